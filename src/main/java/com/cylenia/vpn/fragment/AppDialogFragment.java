/*
 * Base dialog class whose onStart passes a screen name to FirebaseHelper.reportScreenView and
 * writes "onStart: " plus that name through Statics.writeToLog each time the dialog starts.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cylenia.vpn.dialogs.ConfigurationChangedDialog;
import com.cylenia.vpn.dialogs.PerAppSettingsRecommendationDialog;
import com.cylenia.vpn.dialogs.VipRequiredDialog;
import com.cylenia.vpn.utils.FirebaseHelper;
import com.cylenia.vpn.utils.Statics;

public class AppDialogFragment extends DialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseHelper.reportScreenView(getFragmentName());
        Statics.writeToLog(getContext(), "onStart: " + getFragmentName());
    }

    /**
     * Checks run in order and the first matching instanceof wins, so a subclass of a listed dialog
     * reports the listed name, and any other dialog falls back to its runtime simple class name.
     */
    public final String getFragmentName() {
        if (this instanceof AdLoadingFragment) return "AdLoadingFragment";
        if (this instanceof GBillingDialog) return "GBillingDialog";
        if (this instanceof RedeemTokenDialog) return "RedeemTokenDialog";
        if (this instanceof VipRequiredDialog) return "VipRequiredDialog";
        if (this instanceof PerAppSettingsRecommendationDialog) return "PerAppSettingsRecommendationDialog";
        if (this instanceof ConfigurationChangedDialog) return "ConfigurationChangedDialog";

        return this.getClass().getSimpleName();
    }
}
