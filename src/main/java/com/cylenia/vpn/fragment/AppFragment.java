/*
 * Base fragment that, on each start, passes its screen name to FirebaseHelper and
 * Statics.writeToInnerLog, tells MainActivity which fragment is active, and then opens at most one
 * prompt: the founders dialog, the configuration-changed dialog or the per-app settings
 * recommendation. It also keeps one reusable ProgressDialog for subclasses and a check on whether
 * the fragment can still touch its UI.
 */
package com.cylenia.vpn.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cylenia.vpn.MainActivity;
import cylenia.vpn.R;
import com.cylenia.vpn.dialogs.AlertDialogUtil;
import com.cylenia.vpn.dialogs.PerAppSettingsRecommendationDialog;
import com.cylenia.vpn.utils.FirebaseHelper;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.TimeCounter;

import cylenia.tapjoy.AdProvidersController;

public class AppFragment extends Fragment {
    /**
     * Created on first show and kept afterwards; hideProgressDialog dismisses it but never clears
     * the field, so later calls reuse the same instance.
     */
    public ProgressDialog pd = null;

    @Override
    public void onStart() {
        super.onStart();
        FirebaseHelper.reportScreenView(getFragmentName());
        Statics.writeToInnerLog(getContext(), "onStart: " + getFragmentName());
        // Passes the fully qualified class name, not getFragmentName, and is skipped when the host
        // is any other activity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setActiveFragmentForNavigation(this.getClass().getName());

        }
        // The founders dialog needs a nonzero license check time, the gift flag, and more than
        // 86,400,000 ms (24 h) since it was last shown; e.g. 25 h gives 90,000,000 ms, so dialog 9
        // opens and neither other prompt does.
        if (Preferences.getLong("license_check_time") != 0 && Preferences.getBoolean("info_founders_gift_available")
                && (System.currentTimeMillis() - Preferences.getLong("founders_dialog_showed")
                > 24 * 60 * 60 * 1000 // 24h
        )) {
            AlertDialogUtil.getInstance(getActivity()).showDialog(9);
        } else {
            if (isConfigurationChanged()) {
                NavigationManager.showConfigurationChangedDialog(MainActivity.instance);
            } else {
                showAppRecommendationDialog();
            }
        }
    }

    /**
     * True only within 300,000 ms (5 min) of the last app info update and when the ad provider
     * controller reports no match for the stored provider number.
     */
    public final boolean isConfigurationChanged() {
        return System.currentTimeMillis() - Preferences.getLong("last_app_info_update") < 5 * 60 * 1000
                && !AdProvidersController.getInstance().providerMatch(Preferences.getAdProviderNumber());
    }

    public final void showAppRecommendationDialog() {
        //не показывать диалог рекомендации приложений если диалог уже показан
        //не показывать диалог рекомендации приложений если рекомендуемые приложения (исключенные и включенные в определенных регионах) добавлены уже
        //не показывать если показан диалог фаундеров
        String tag = PerAppSettingsRecommendationDialog.TAG;
        boolean isRegistered = Preferences.getLong("license_check_time") != 0;
        long lastFounderDialogShown = System.currentTimeMillis() - Preferences.getLong("founders_dialog_showed");
        boolean foundersDeviceAvailable = Preferences.getBoolean("info_founders_gift_available");
        if (Preferences.getBoolean("allowed_application_settings_recommendation_displayed"))
            return;

        // Offered only while the included and excluded app lists are both empty and a license
        // check time is stored.
        if (Preferences.getIncludedApps().size() == 0 && Preferences.getExcludedApps().size() == 0) {
            if (isRegistered) {
                // Blocks the recommendation for 21,600,000 ms (6 h) after the founders dialog;
                // e.g. 2 h ago gives 7,200,000 ms and the method returns, while between 6 h and 24
                // h onStart skips the founders dialog, so the recommendation can open here.
                if (foundersDeviceAvailable && lastFounderDialogShown < 6 * 60 * 60 * 1000L) {
                    Log.d(tag, "showAppRecommendationDialog: founders dialog showed  " +
                            TimeCounter.getTimeLeftString(System.currentTimeMillis()
                                    - Preferences.getLong("founders_dialog_showed")));
                    return;
                }
                NavigationManager.showAppSettingRecommendationDialog((AppCompatActivity) getActivity());
            } else {
                Log.d(tag, "showAppRecommendationDialog: " + "not showing recommendation dialog - not registered");
            }
        }
    }


    /**
     * Literal names for the listed subclasses, checked in order with the first match winning; a
     * subclass of a listed fragment gets that listed name, and anything else falls back to its
     * runtime simple class name.
     */
    public final String getFragmentName() {
        if (this instanceof AboutFragment) return "AboutFragment";
        if (this instanceof AddCustomDnsFragment) return "AddCustomDnsFragment";
        if (this instanceof ConnectionFragment) return "ConnectionFragment";
        if (this instanceof CustomDnsFragment) return "CustomDnsFragment";
        if (this instanceof DataCollectionFragment) return "DataCollectionFragment";
        if (this instanceof DnsSettingsFragment) return "DnsSettingsFragment";
        if (this instanceof FragmentAllowedApplicationsList) return "FragmentAllowedApplicationsList";
        if (this instanceof IntroductionFragment) return "IntroductionFragment";
        if (this instanceof IntroductionPageFragment) return "IntroductionPageFragment";
        if (this instanceof IntroductionPolicyFragment) return "IntroductionPolicyFragment";
        if (this instanceof KillSwitchFragment) return "KillSwitchFragment";
        if (this instanceof LanguageSelectFragment) return "LanguageSelectFragment";
        if (this instanceof PrivacyPolicyFragment) return "PrivacyPolicyFragment";
        if (this instanceof ProtocolSelectFragment) return "ProtocolSelectFragment";
        if (this instanceof RegionsList) return "RegionsList";
        if (this instanceof Settings) return "Settings";
        if (this instanceof SupportFragment) return "SupportFragment";
        if (this instanceof LoadErrorFragment) return "LoadErrorFragment";
        if (this instanceof NetworkTestFragment) return "NetworkTestFragment";
        if (this instanceof RegisterFragment) return "RegisterFragment";
        if (this instanceof LoginFragment) return "LoginFragment";
        if (this instanceof FollowUsFragment) return "FollowUsFragment";
        if (this instanceof DeleteAccountFragment) return "DeleteAccountFragment";
        if (this instanceof ProfileSettings) return "ProfileSettings";

        return this.getClass().getSimpleName();
    }


    public void showProgressDialog() {
        // Dismisses any showing dialog first so a second call does not stack; the no-argument form
        // keeps whatever message an earlier call set on the reused dialog.
        hideProgressDialog();
        if (pd == null) {
            pd = new ProgressDialog(getActivity());
        }

        pd.show();
    }

    public void showProgressDialog(String message) {
        hideProgressDialog();
        if (pd == null) {
            pd = new ProgressDialog(getActivity());
        }

        pd.setMessage(message);
        pd.show();

    }

    public void hideProgressDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * True when any check fails: requireContext throws, the activity, context or resources are
     * null, the fragment is not visible, or getString fails; an attached but hidden fragment
     * therefore also counts as not attached.
     */
    public boolean isNotAttached() {
        Context context = null;
        try {
            context = requireContext();
        } catch (IllegalStateException e) {
        }
        boolean stringAvailable = false;
        try {
            getString(R.string.app_name);
            stringAvailable = true;
        } catch (Exception ignored) {
        }
        return context == null
                || getActivity() == null
                || getContext() == null
                || getResources() == null
                || !isVisible()
                || !stringAvailable;
    }
}
