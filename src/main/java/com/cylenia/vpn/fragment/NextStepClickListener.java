/*
 * Handles the introduction's next-step button using the IntroductionFragment's currentPage. On
 * pages 0 and 1 it moves the pager forward one page. On page 2 it pops the introduction, stores
 * introduction_done as true and shows the connection screen.
 */
package com.cylenia.vpn.fragment;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;

class NextStepClickListener implements View.OnClickListener {
    public final IntroductionFragment fragment;

    public NextStepClickListener(IntroductionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (fragment.currentPage) {
            case 0:
            case 1:
                // currentPage is bumped before setCurrentItem, and the page callback later writes
                // the same value again. From page 1 this moves the pager to page 2.
                fragment.currentPage += 1;
                fragment.viewPager.setCurrentItem(fragment.currentPage);
                break;
            case 2:
                // The pop comes before the flag is stored and the connection screen is shown,
                // matching the order used in IntroductionPolicyFragment.
                fragment.getActivity().getSupportFragmentManager().popBackStack();
                Preferences.putBoolean("introduction_done", true);
                NavigationManager.showConnectionFragment((AppCompatActivity) fragment.getActivity());
                break;
        }
    }
}
