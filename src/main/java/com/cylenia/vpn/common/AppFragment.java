/*
 * Base class for the app's screen fragments, which reach shared services through the host
 * AppActivity's composition roots and so assume that activity's onCreate has set them. It tracks
 * attachment, owns an RxController created in onCreate and cleared in onDestroy, and keeps one
 * progress dialog for reuse. On an Android TV device hosted by MainActivity, onResume installs a
 * navigation input listener and onPause removes it. Each onStart logs the screen, syncs the bottom
 * navigation tab, may show a ConfigurationChangedDialog or PerAppSettingsRecommendationDialog, and
 * requests an ad.
 */
package com.cylenia.vpn.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.inputmethod.b_2;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.color.utilities.k_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.dialogs.ConfigurationChangedDialog;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.PerAppSettingsRecommendationDialog;
import com.cylenia.vpn.fragment.AboutFragment;
import com.cylenia.vpn.fragment.AddCustomDnsFragment;
import com.cylenia.vpn.fragment.AdvancedSettingsFragment;
import com.cylenia.vpn.fragment.CustomDnsFragment;
import com.cylenia.vpn.fragment.DataCollectionFragment;
import com.cylenia.vpn.fragment.DeleteAccountFragment;
import com.cylenia.vpn.fragment.DnsSettingsFragment;
import com.cylenia.vpn.fragment.FollowUsFragment;
import com.cylenia.vpn.fragment.FragmentAllowedApplicationsList;
import com.cylenia.vpn.fragment.IntroductionFragment;
import com.cylenia.vpn.fragment.IntroductionPageFragment;
import com.cylenia.vpn.fragment.IntroductionPolicyFragment;
import com.cylenia.vpn.fragment.LanguageSelectFragment;
import com.cylenia.vpn.fragment.LoadErrorFragment;
import com.cylenia.vpn.fragment.LoginFragment;
import com.cylenia.vpn.fragment.NetworkTestFragment;
import com.cylenia.vpn.fragment.ProfileSettings;
import com.cylenia.vpn.fragment.RegionsList;
import com.cylenia.vpn.fragment.RegisterFragment;
import com.cylenia.vpn.fragment.Settings;
import com.cylenia.vpn.fragment.SupportFragment;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionFragment;
import com.cylenia.vpn.fragment.protocolselect.ProtocolSelectFragment;
import com.cylenia.vpn.items.navigation.ActiveNavigationTab;
import com.cylenia.vpn.items.navigation.NavigationDirection;
import com.cylenia.vpn.items.navigation.NavigationLineController;
import com.cylenia.vpn.items.navigation.NavigationResult;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.utils.rx.RxController;

import java.util.Optional;

import java.lang.ref.WeakReference;

import cylenia.tapjoy.AdProvider;
import cylenia.tapjoy.AdProvidersController;
import cylenia.tapjoy.admob.AdmobProvider;
import cylenia.tapjoy.ironsource.IronSourceProvider;
import cylenia.tapjoy.local.LocalAdProvider;
import cylenia.vpn.R;

public class AppFragment extends Fragment {
    public static final int DEFAULT_REQUEST_CODE = 0;
    public AlertDialog dialog = null;
    public WeakReference<Fragment> fragmentRef;
    public volatile boolean attached = false;
    /**
     * Created in onCreate, so onDestroy depends on onCreate having run first.
     */
    public RxController rxController;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentRef = new WeakReference<>(this);
        rxController = new RxController();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rxController.disposables.clear();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        attached = false;
    }

    /**
     * Undoes the listener registration made in onResume so a paused fragment no longer receives
     * navigation input.
     */
    @Override
    public void onPause() {
        super.onPause();
        clearMainActivityCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On an Android TV device hosted by MainActivity, the activity's navigation input listener
        // is replaced with one built from b_2 for this fragment.
        if (isDeviceInfoReady()) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).navigationInputListener = new b_2(this, 27);
            }
        }

        // Ad provider setup is skipped when the app root is missing; getAdsLoader creates the
        // loader on its first call.
        if (((AppActivity) getActivity()).appCompositionRoot == null || getActivityCompositionRoot().getAdsLoader() == null) {
            return;
        }
        getActivityCompositionRoot().getAdsLoader().setupAdProvider();
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        // Each start logs a screen-view event and a crash-log line under the name from
        // getScreenName.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, getScreenName());
        FirebaseAnalytics.getInstance(AppClass.instance).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        AppLogger.logToCrashlytics("onStart: ".concat(getScreenName()));

        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            // The full class name is looked up in the controller's connection, regions and
            // settings sets in that order, so a name found in several sets gets the first matching
            // tab.
            String name = getClass().getName();
            NavigationLineController controller = mainActivity.navigationLineController;
            if (controller.connectionScreens.contains(name)) {
                controller.activeTab = ActiveNavigationTab.CONNECTION;
            } else if (controller.regionsScreens.contains(name)) {
                controller.activeTab = ActiveNavigationTab.REGIONS;
            } else if (controller.settingsScreens.contains(name)) {
                controller.activeTab = ActiveNavigationTab.SETTINGS;
            } else {
                controller.activeTab = ActiveNavigationTab.NONE;
            }
            int ordinal = controller.activeTab.ordinal();
            // Ordinal 0 hides the bottom navigation; ordinals 1 to 3 show it, tint the main root
            // view with the matching theme color and select only the matching tab.
            if (ordinal != 0) {
                View containerView = controller.rootView;
                if (ordinal == 1) {
                    containerView.findViewById(R.id.main_root_view)
                            .setBackgroundColor(ViewUtils.getThemeColor(R.attr.bottomNavigationConnectionBackground,
                                    containerView.getContext()));
                    controller.setNavigationVisible(true);
                    controller.setConnectionSelected(true);
                    controller.setRegionsSelected(false);
                    controller.setSettingsSelected(false);
                } else if (ordinal == 2) {
                    containerView.findViewById(R.id.main_root_view)
                            .setBackgroundColor(ViewUtils.getThemeColor(R.attr.bottomNavigationRegionsBackground,
                                    containerView.getContext()));
                    controller.setNavigationVisible(true);
                    controller.setConnectionSelected(false);
                    controller.setRegionsSelected(true);
                    controller.setSettingsSelected(false);
                } else if (ordinal == 3) {
                    containerView.findViewById(R.id.main_root_view)
                            .setBackgroundColor(ViewUtils.getThemeColor(R.attr.bottomNavigationSettingsBackground,
                                    containerView.getContext()));
                    controller.setNavigationVisible(true);
                    controller.setConnectionSelected(false);
                    controller.setRegionsSelected(false);
                    controller.setSettingsSelected(true);
                }
            } else {
                controller.setNavigationVisible(false);
            }
        }

        // The ad-network check runs only within 300000 ms (five minutes) of the last app-info
        // update; an update 120000 ms ago gives 120000 < 300000 and runs it, while one 400000 ms
        // ago skips it.
        long timeSinceAppInfoUpdate = System.currentTimeMillis() - Preferences.getLong("last_app_info_update");
        long fiveMinutesInMilliseconds = 300000L;
        if (timeSinceAppInfoUpdate < fiveMinutesInMilliseconds && getActivityCompositionRoot() != null) {
            // Called for its side effect of creating the AdsLoader if it does not exist yet.
            getActivityCompositionRoot().getAdsLoader();
            int adsNetworkId = getApiPreferences().getNetworkOrderIndex();
            AdProvider provider = AdProvidersController.getInstance().provider;

            // The ad network changed since the current provider was set up
            if (provider != null
                    && (adsNetworkId == 2 && !(provider instanceof IronSourceProvider)
                    || adsNetworkId == 3 && !(provider instanceof LocalAdProvider)
                    || adsNetworkId != 1 && adsNetworkId != 2 && adsNetworkId != 3 && !(provider instanceof AdmobProvider))
                    && MainActivity.instance != null) {
                FragmentActivity hostActivity = getDialogFactory().activity;
                FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
                // Any fragment already under the same tag is removed and dismissed in the same
                // transaction before the new one is committed, so only one copy is shown.
                Fragment fragment = hostActivity.getSupportFragmentManager()
                        .findFragmentByTag(Statics.decode("Q29uZmlndXJhdGlvbkNoYW5nZWREaWFsb2c"));
                if (fragment != null) {
                    transaction.remove(fragment);
                    if (fragment instanceof DialogFragment) {
                        ((DialogFragment) fragment).dismiss();
                    }
                }
                DialogFactory.commitFragment(new ConfigurationChangedDialog(), transaction,
                        Statics.decode("Q29uZmlndXJhdGlvbkNoYW5nZWREaWFsb2c"));
                // After the dialog is committed an ad is requested and onStart returns early, so
                // the recommendation check below is skipped on this start.
                getActivityCompositionRoot().getAdsLoader().requestAd("free");
                return;
            }
        }

        String perAppSettingsTag = PerAppSettingsRecommendationDialog.DIALOG_TAG;

        // A zero license check time means the licence check has not completed.
        boolean globalLicenceCheckFinished = Preferences.getLong("license_check_time") != 0L;

        // The recommendation dialog is shown only when every guard passes: not shown before,
        // allowed-app list never used and at most one allowed app, licence checked, and tsv1 set
        // within the last 7200000 ms (two hours); each failing guard only logs its reason.
        if (Preferences.getBoolean("allowed_application_settings_recommendation_displayed", false)) {
            AppLogger.logDebug("showAppRecommendationDialog: recommendation dialog was displayed");
        } else if (Preferences.getBoolean("used_allowed_app_list", false) || Preferences.getAllowedApps().size() > 1) {
            AppLogger.logDebug("showAppRecommendationDialog: allowed applications are in use");
        } else if (!globalLicenceCheckFinished) {
            AppLogger.logDebug("showAppRecommendationDialog: licence not checked");
        } else if (Preferences.getLong("tsv1") == 0L || System.currentTimeMillis() - Preferences.getLong("tsv1") > 7200000L) {
            AppLogger.logDebug("showAppRecommendationDialog: less than 2 hours from init");
        } else {
            FragmentActivity hostActivity = getDialogFactory().activity;
            FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
            FragmentManager manager = hostActivity.getSupportFragmentManager();
            Fragment fragment = manager.findFragmentByTag(perAppSettingsTag);
            if (fragment != null) {
                transaction.remove(fragment);
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismiss();
                }
            }
            DialogFactory.commitFragment(
                    new PerAppSettingsRecommendationDialog(),
                    transaction,
                    perAppSettingsTag);
        }

        // Reached on every path except the early return after the configuration dialog, so each
        // start requests an ad with the argument "free".
        getActivityCompositionRoot().getAdsLoader().requestAd("free");
    }

    /**
     * Ignores the direction and returns DEFAULT_EVENT; subclasses may override this to handle
     * directional input themselves.
     */
    public NavigationResult handleNavigation(NavigationDirection navigationDirection) {
        return NavigationResult.DEFAULT_EVENT;
    }

    /**
     * Removes the navigation input callback from the main activity.
     */
    public final void clearMainActivityCallback() {
        // Uses the same Android TV and MainActivity guard as onResume, so the listener is cleared
        // only where it could have been set.
        if (isDeviceInfoReady()
                && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).navigationInputListener = null;
        }
    }

    /**
     * False when fragmentRef is null, that is before onCreate; otherwise the result comes from the
     * two mapping steps applied to the reference.
     */
    public final boolean isFragmentAlive() {
        return (Boolean) Optional.ofNullable(fragmentRef)
                .map(new k_2(26))
                .map(new k_2(27))
                .orElse(Boolean.FALSE);
    }

    /**
     * Returns the DeviceInfo Android TV check, which onResume and clearMainActivityCallback use to
     * decide whether to touch the navigation listener.
     */
    public final boolean isDeviceInfoReady() {
        return getActivityCompositionRoot().appCompositionRoot.getDeviceInfo().isAndroidTv();
    }

    /**
     * Throws ClassCastException if the host is not an AppActivity, and NullPointerException once
     * the fragment has no activity.
     */
    public final ActivityCompositionRoot getActivityCompositionRoot() {
        return ((AppActivity) getActivity()).activityCompositionRoot;
    }

    public final ApiPreferences getApiPreferences() {
        return ((AppActivity) getActivity()).appCompositionRoot.getApiPreferences();
    }

    /**
     * Returns true if the context, activity or view is missing, if the fragment is not added, or
     * if reading a string resource throws; both lookups catch their exceptions, so the check
     * itself does not throw from them.
     */
    public final boolean isInvalidState() {
        Context context = null;

        try {
            context = requireContext();
        } catch (IllegalStateException illegalStateException) {
            // Suppress
        }
        boolean dataResolved = false;
        try {
            getString(R.string.app_name);
            dataResolved = true;
        } catch (Exception exception) {
            // Suppress
        }
        return context == null || getActivity() == null || getContext() == null || getView() == null || !isAdded() || !dataResolved;
    }


    public final DialogFactory getDialogFactory() {
        return getActivityCompositionRoot().getDialogFactory();
    }

    /**
     * Listed subclasses get a fixed name, checked in order with the first match winning;
     * AdvancedSettingsFragment reports as KillSwitchFragment, and unlisted classes fall back to
     * their simple class name.
     */
    public final String getScreenName() {
        String screenName;
        if (this instanceof AboutFragment) {
            screenName = "AboutFragment";
        } else if (this instanceof AddCustomDnsFragment) {
            screenName = "AddCustomDnsFragment";
        } else if (this instanceof ConnectionFragment) {
            screenName = "ConnectionFragment";
        } else if (this instanceof CustomDnsFragment) {
            screenName = "CustomDnsFragment";
        } else if (this instanceof DataCollectionFragment) {
            screenName = "DataCollectionFragment";
        } else if (this instanceof DnsSettingsFragment) {
            screenName = "DnsSettingsFragment";
        } else if (this instanceof FragmentAllowedApplicationsList) {
            screenName = "FragmentAllowedApplicationsList";
        } else if (this instanceof IntroductionFragment) {
            screenName = "IntroductionFragment";
        } else if (this instanceof IntroductionPageFragment) {
            screenName = "IntroductionPageFragment";
        } else if (this instanceof IntroductionPolicyFragment) {
            screenName = "IntroductionPolicyFragment";
        } else if (this instanceof AdvancedSettingsFragment) {
            screenName = "KillSwitchFragment";
        } else if (this instanceof LanguageSelectFragment) {
            screenName = "LanguageSelectFragment";
        } else if (this instanceof ProtocolSelectFragment) {
            screenName = "ProtocolSelectFragment";
        } else if (this instanceof RegionsList) {
            screenName = "RegionsList";
        } else if (this instanceof Settings) {
            screenName = "Settings";
        } else if (this instanceof SupportFragment) {
            screenName = "SupportFragment";
        } else if (this instanceof LoadErrorFragment) {
            screenName = "LoadErrorFragment";
        } else if (this instanceof NetworkTestFragment) {
            screenName = "NetworkTestFragment";
        } else if (this instanceof RegisterFragment) {
            screenName = "RegisterFragment";
        } else if (this instanceof LoginFragment) {
            screenName = "LoginFragment";
        } else if (this instanceof FollowUsFragment) {
            screenName = "FollowUsFragment";
        } else if (this instanceof DeleteAccountFragment) {
            screenName = "DeleteAccountFragment";
        } else if (this instanceof ProfileSettings) {
            screenName = "ProfileSettings";
        } else {
            screenName = getClass().getSimpleName();
        }
        return screenName;
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses any showing progress dialog, then reuses the single instance built by
     * AlertDialogUtil, creating it only on the first call.
     */
    public final void showDialog() {
        dismissDialog();
        if (dialog == null) {
            dialog = getActivityCompositionRoot().getAlertDialogUtil().buildProgressDialog();
        }
        dialog.show();
    }
}
