/*
 * Click listener for the ad-loading screen's retry controls. Both branches call scheduleAdShow on
 * the fragment, so every action code has the same effect.
 */
package com.cylenia.vpn.fragment;

import android.view.View;

public final class AdLoadingRetryListener implements View.OnClickListener
{
    public final int action;
    public final AdLoadingFragment fragment;

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0: {
                int defaultFlags = AdLoadingFragment.DEFAULT_CODE;

                fragment.scheduleAdShow();
                break;
            }

            default: {
                int defaultFlags = AdLoadingFragment.DEFAULT_CODE;
                fragment.scheduleAdShow();
            }
        }
    }

    public AdLoadingRetryListener(AdLoadingFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
