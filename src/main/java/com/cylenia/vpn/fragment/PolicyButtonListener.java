/*
 * Click listener for the privacy-policy step of the introduction. Action 0 accepts: it records the
 * answer and the acceptance time, queues an update on the ApiQueue, and lets the fragment
 * continue. Any other value declines: it records the answer and finishes the host activity.
 */
package com.cylenia.vpn.fragment;

import android.view.View;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.Preferences;

public final class PolicyButtonListener implements View.OnClickListener
{
    public final int action;
    public final IntroductionPolicyFragment fragment;

    @Override
    public final void onClick(View view) {
        switch(action) {
            case 0: {
                String defaultTag = IntroductionPolicyFragment.TAG;

                Preferences.markPrivacyPolicyAnswered();

                // This call takes the value first and the key second, storing the current epoch
                // milliseconds under privacy_policy_accepted_time.
                Preferences.putLong(
                        System.currentTimeMillis(),
                        "privacy_policy_accepted_time"
                );

                // The update action is queued before proceedIfInitialized, so it is in the queue
                // whether or not the fragment can move on immediately.
                AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                fragment.proceedIfInitialized();
                break;
            }

            default: {
                String defaultTag = IntroductionPolicyFragment.TAG;

                // Declining still marks the policy as answered, then closes the whole activity
                // rather than only this fragment.
                Preferences.markPrivacyPolicyAnswered();

                fragment.getActivity().finish();
            }
        }
    }

    public PolicyButtonListener(IntroductionPolicyFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
