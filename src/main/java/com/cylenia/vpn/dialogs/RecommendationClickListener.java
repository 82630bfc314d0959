/*
 * Handles the two buttons of a PerAppSettingsRecommendationDialog, picked by the mode fixed at
 * construction. Mode 0 only dismisses the dialog. Any other mode opens the allowed-applications
 * list screen and then dismisses the dialog. Either way, the dialog is closed once the tap has
 * been handled.
 */
package com.cylenia.vpn.dialogs;

import android.os.Bundle;
import android.view.View;

import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.fragment.FragmentAllowedApplicationsList;
import com.cylenia.vpn.utils.NavigationManager;

import cylenia.vpn.R;

public final class RecommendationClickListener implements View.OnClickListener {

    public final int mode;
    public final PerAppSettingsRecommendationDialog dialog;

    public RecommendationClickListener(PerAppSettingsRecommendationDialog perAppSettingsRecommendationDialog, int mode) {
        this.mode = mode;
        this.dialog = perAppSettingsRecommendationDialog;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        PerAppSettingsRecommendationDialog perAppSettingsRecommendationDialog = this.dialog;
        switch (mode) {
            case 0:
                String dialogTag = PerAppSettingsRecommendationDialog.DIALOG_TAG;
                perAppSettingsRecommendationDialog.dismiss();
                return;
            default:
                String recommendationTag = PerAppSettingsRecommendationDialog.DIALOG_TAG;
                perAppSettingsRecommendationDialog.getClass();
                // The list screen is placed in the activity held by MainActivity.instance, not
                // looked up from the dialog's own host.
                MainActivity activity = MainActivity.instance;
                String listTag = FragmentAllowedApplicationsList.TAG;
                Bundle bundle = new Bundle();
                // The new list fragment gets an empty argument Bundle. It replaces whatever is in
                // R.id.fragment_container, under FragmentAllowedApplicationsList.TAG.
                FragmentAllowedApplicationsList allowedApplicationsList = new FragmentAllowedApplicationsList();
                allowedApplicationsList.setArguments(bundle);
                NavigationManager.replaceFragment(R.id.fragment_container, activity, allowedApplicationsList, FragmentAllowedApplicationsList.TAG);
                // The dismissal comes after the navigation call, so the dialog closes in this mode
                // too.
                perAppSettingsRecommendationDialog.dismiss();
                return;
        }
    }
}
