/*
 * Click listener for the introduction pager. Action 0 finishes the introduction, and codes 1 and 2
 * move the pager to pages 0 and 1. Any other value moves it to page 2.
 */
package com.cylenia.vpn.fragment;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;

public final class IntroductionNavigationListener implements View.OnClickListener
{
    public final IntroductionFragment fragment;
    public final int action;

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0: {
                int defaultPageIndex = IntroductionFragment.DEFAULT_PAGE_INDEX;
                fragment.getActivity().getSupportFragmentManager().popBackStack();

                // The introduction_done flag is stored between popping the introduction and
                // showing the connection screen.
                Preferences.putBoolean("introduction_done", true);

                // The host activity must be an AppCompatActivity for this cast.
                NavigationManager.showConnectionFragment((AppCompatActivity) fragment.getActivity());
                break;
            }

            case 1: {
                fragment.viewPager.setCurrentItem(0);
                break;
            }

            case 2: {
                fragment.viewPager.setCurrentItem(1);
                break;
            }

            // Every code other than 0, 1 and 2 lands here, including negative values, so all of
            // them select page 2.
            default: {
                fragment.viewPager.setCurrentItem(2);
                break;
            }
        }
    }

    public IntroductionNavigationListener(IntroductionFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
