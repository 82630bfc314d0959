/*
 * Click listener on the region container that logs the click and opens the regions list through
 * NavigationManager, casting the host activity to AppCompatActivity.
 */
package com.cylenia.vpn.fragment.connectionfragment;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.logs.AppLogger;

/**
 * Opens the regions screen when the region container is clicked.
 */
class RegionsButtonClickListener implements View.OnClickListener {
    public final ConnectionFragment fragment;

    public RegionsButtonClickListener(final ConnectionFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AppLogger.logToCrashlytics("Regions button click");
        NavigationManager.showRegionsList((AppCompatActivity) fragment.getActivity());
    }
}
