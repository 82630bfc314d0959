/*
 * Opens a new Settings screen in the main fragment container on click, unless Settings is already
 * the shown fragment, so repeated clicks do not stack copies.
 */
package com.cylenia.vpn;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cylenia.vpn.fragment.Settings;
import com.cylenia.vpn.utils.NavigationManager;

class SettingsClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public SettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Fragment fragment = this.activity.getSupportFragmentManager().findFragmentById(cylenia.vpn.R.id.fragment_container);
        if (fragment == null || !(fragment instanceof Settings)) {

            Bundle bundle = new Bundle();
            Fragment fragment2 = new Settings();
            fragment2.l0(bundle);
            // Opened under Settings.logTag in the same container that MainActivity reads the shown
            // screen from.
            NavigationManager.openFragment(cylenia.vpn.R.id.fragment_container, this.activity, fragment2, Settings.logTag);

        }
    }
}
