/*
 * Opens the settings tab through NavigationManager on click. MainActivity's onCreate attaches it
 * to the settings button of the bottom bar.
 */
package com.cylenia.vpn;

import android.view.View;

import com.cylenia.vpn.utils.NavigationManager;

class SecondNavigationClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public SecondNavigationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NavigationManager.showSettings(this.activity);
    }
}
