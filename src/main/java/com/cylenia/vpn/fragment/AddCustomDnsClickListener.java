/*
 * Click listener for the add-custom-DNS screen. Action 0 pops the back stack, and any other value
 * hands validation and saving of the entered address to DispatchRunnable status 5 through
 * ThreadPoster.
 */
package com.cylenia.vpn.fragment;

import android.view.View;

import com.cylenia.vpn.utils.executor.ThreadPoster;

public final class AddCustomDnsClickListener implements View.OnClickListener
{
    public final int action;
    public final AddCustomDnsFragment fragment;

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0: {
                int defaultId = AddCustomDnsFragment.DEFAULT_ID;
                fragment.getActivity().getSupportFragmentManager().popBackStack();
                break;
            }

            default: {
                int defaultId = AddCustomDnsFragment.DEFAULT_ID;

                // The input check, database insert and back-stack pop run through ThreadPoster
                // rather than directly in the click handler. The toasts that result are posted
                // back to the main looper.
                ThreadPoster threadPoster = ThreadPoster.getInstance();
                Runnable runnable = new DispatchRunnable(fragment, 5);
                threadPoster.execute(runnable);
            }
        }
    }

    public AddCustomDnsClickListener(AddCustomDnsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
