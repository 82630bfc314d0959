package com.cylenia.vpn.utils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cylenia.vpn.fragment.RegionsList;
import com.cylenia.vpn.fragment.Settings;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionFragment;

import io.reactivex.rxjava3.functions.Action;

import cylenia.vpn.R;

/**
 * Replaces the fragment in containerId when run.
 */
public final class FragmentReplaceAction implements Action {

    public final int containerId;
    public final AppCompatActivity activity;
    public final String tag;
    public final Fragment fragment;

    public FragmentReplaceAction(int containerId, AppCompatActivity activity, Fragment fragment, String tag) {
        this.activity = activity;
        this.tag = tag;
        this.fragment = fragment;
        this.containerId = containerId;
    }

    @Override
    public void run() {
        FragmentManager fm = activity.getSupportFragmentManager();
        String tag = this.tag;
        // The screens' tags are hidden strings that stay blank in this build; popping by a blank tag
        // would pop every screen, so only a tag with text pops its earlier entry.
        if (tag != null && !"".equals(tag)) fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fragment = this.fragment;
        // For the three top-level screens, every back stack entry whose name is not one of their
        // tags is popped as well.
        if (fragment instanceof ConnectionFragment || fragment instanceof RegionsList || fragment instanceof Settings) {
            int count = fm.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                String fragmentBackTag = fm.getBackStackEntryAt(i).getName();
                if (!fragmentBackTag.equals(ConnectionFragment.logTag) && !fragmentBackTag.equals(RegionsList.logTag) &&
                        !fragmentBackTag.equals(Settings.logTag))
                    fm.popBackStack(fm.getBackStackEntryAt(i).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_right, R.anim.fade_out, 0, 0);
        ft.replace(containerId, fragment);
        // With a null tag addToBackStack is skipped, and popBackStack above is not called,
        // so the earlier back stack entries stay.
        if (tag != null) {
            ft.addToBackStack(tag);
        }
        ft.commit();
    }
}
