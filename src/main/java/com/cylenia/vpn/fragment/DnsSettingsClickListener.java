/*
 * Click handler for the DNS settings screen that closes it by popping the activity's fragment back
 * stack; both selector values do the same.
 */
package com.cylenia.vpn.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

public final class DnsSettingsClickListener implements View.OnClickListener {

    public final int selector;
    public final DnsSettingsFragment fragment;

    public DnsSettingsClickListener(DnsSettingsFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int selector = this.selector;
        DnsSettingsFragment thisFragment = this.fragment;
        switch (selector) {
            case 0:
                String TAG = DnsSettingsFragment.TAG;

                // Needs the fragment to be attached: getActivity() returns null otherwise and the
                // next call would throw a NullPointerException.
                FragmentActivity activity = thisFragment.getActivity();
                activity.getSupportFragmentManager().popBackStack();
                break;
            default:
                String tag = DnsSettingsFragment.TAG;

                FragmentActivity activity1 = thisFragment.getActivity();
                activity1.getSupportFragmentManager().popBackStack();
                break;
        }
    }
}
