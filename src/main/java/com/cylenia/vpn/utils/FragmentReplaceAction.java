package com.cylenia.vpn.utils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.fragment.RegionsList;
import com.cylenia.vpn.fragment.Settings;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionFragment;

import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;

import cylenia.vpn.R;

/**
 * Replaces the fragment in containerId when run.
 */
public final class FragmentReplaceAction implements Action {

    public final int containerId;
    public final AppCompatActivity activity;
    public final String tag;
    public final Fragment fragment;

    public FragmentReplaceAction(int containerId, AppCompatActivity activity, AppFragment fragment, String tag) {
        this.activity = activity;
        this.tag = tag;
        this.fragment = fragment;
        this.containerId = containerId;
    }

    @Override
    public void run() {
        FragmentManager fm = activity.h();
        String tag = this.tag;
        fm.U(tag);
        Fragment fragment = this.fragment;
        // For the three top-level screens, every back stack entry whose name is not one of their
        // tags is passed to fm.U.
        if (fragment instanceof ConnectionFragment || fragment instanceof RegionsList || fragment instanceof Settings) {
            ArrayList backStackEntries = fm.d;
            // A null list counts as zero entries, so the loop is skipped.
            int count = backStackEntries != null ? backStackEntries.size() : 0;
            for (int i = 0; i < count; i++) {
                String fragmentBackTag = ((FragmentManager.BackStackEntry) fm.d.get(i)).getName();
                if (!fragmentBackTag.equals(ConnectionFragment.logTag) && !fragmentBackTag.equals(RegionsList.defaultSearch) &&
                        !fragmentBackTag.equals(Settings.logTag))
                    fm.U(((FragmentManager.BackStackEntry) fm.d.get(i)).getName());
            }
        }
        FragmentTransaction ft = fm.d();
        ft.b = R.anim.slide_right;
        ft.c = R.anim.fade_out;
        ft.d = 0;
        ft.e = 0;
        ft.k(containerId, fragment);
        // With a null tag the ft.c call is skipped, although fm.U above still receives the null.
        if (tag != null) {
            ft.c(tag);
        }
        ft.d();
    }
}
