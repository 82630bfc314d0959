/*
 * Click listener shared by the About screen's views, where the action code given at construction
 * picks the effect. Code 0 pops the host activity's back stack. Code 1 copies the device id to the
 * clipboard. Any other value swaps a new FollowUsFragment into fragment_container.
 */
package com.cylenia.vpn.fragment;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Statics;

import cylenia.vpn.R;

public final class AboutClickListener implements View.OnClickListener
{
    public final int action;
    public final AboutFragment fragment;

    @Override
    public final void onClick(View view) {
        AppCompatActivity appCompatActivity;
        int actionViewId;
        Fragment navigatedFragment;
        String fragmentTag;
        switch(this.action) {
            case 0: {
                String defaultLogTag = AboutFragment.LOG_TAG;
                // Popping returns to whatever entry sat below the About screen on the back stack.
                fragment.getActivity().getSupportFragmentManager().popBackStack();
                break;
            }

            case 1: {
                String defaultLogTag = AboutFragment.LOG_TAG;
                DeviceIdProvider deviceIdProvider = new DeviceIdProvider();
                // The id is taken from the host activity, and getActivity returns null once the
                // fragment is detached, so a click is expected only while the fragment is
                // attached.
                String deviceId = deviceIdProvider.getDeviceId(fragment.getActivity());

                Statics.copyToClipboard(deviceId);
                break;
            }

            default: {
                String defaultLogTag = AboutFragment.LOG_TAG;

                actionViewId = R.id.fragment_container;
                // The cast requires the host to be an AppCompatActivity. NavigationManager gets
                // the container id, the activity, the new fragment and its tag, in that order.
                appCompatActivity = (AppCompatActivity) fragment.getActivity();
                navigatedFragment = new FollowUsFragment();
                fragmentTag = FollowUsFragment.TAG;
                NavigationManager.replaceFragment(actionViewId, appCompatActivity, navigatedFragment, fragmentTag);
                break;
            }
        }
    }

    public AboutClickListener(AboutFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
