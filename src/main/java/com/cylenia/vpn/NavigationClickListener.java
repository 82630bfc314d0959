/*
 * Opens the regions list tab of the given MainActivity on click. MainActivity's onCreate attaches
 * it to the locations button.
 */
package com.cylenia.vpn;

import android.view.View;

import com.cylenia.vpn.utils.NavigationManager;

class NavigationClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public NavigationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NavigationManager.showRegionsList(this.activity);
    }
}
