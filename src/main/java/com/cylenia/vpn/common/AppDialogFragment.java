/*
 * Base class for the app's dialog fragments, giving them attachment tracking, an RxController that
 * is cleared on destroy, screen-view analytics on start and a reusable progress dialog. Service
 * getters reach the composition roots through the host activity, which must be an AppActivity that
 * has finished onCreate. Subclasses can override showIfReady, dismissIfShowing and isAlive, whose
 * defaults delegate to the final progress-dialog and reference helpers.
 */
package com.cylenia.vpn.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.a_2;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.color.utilities.k_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.dialogs.ConfigurationChangedDialog;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.PerAppSettingsRecommendationDialog;
import com.cylenia.vpn.dialogs.VipRequiredDialog;
import com.cylenia.vpn.fragment.AdLoadingFragment;
import com.cylenia.vpn.fragment.RedeemTokenDialog;
import com.cylenia.vpn.fragment.billing.GBillingDialog;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.debounce.FragmentDebouncer;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.utils.rx.RxController;

import java.util.Optional;

import java.lang.ref.WeakReference;

public class AppDialogFragment extends DialogFragment {
    public static final int DEFAULT_REQUEST_CODE = 0;
    public AlertDialog alertDialog = null;
    public WeakReference<Fragment> dialogRef;
    /**
     * Set in onAttach and cleared in onDetach; volatile so a read from another thread sees the
     * latest value.
     */
    public volatile boolean attached = false;
    public final RxController rxController = new RxController();
    public final FragmentDebouncer fragmentDebouncer = new FragmentDebouncer();

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null until onCreate, and in that case isReferenceAlive reports false.
        dialogRef = new WeakReference<>(this);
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

    @Override
    public void onResume() {
        super.onResume();
        a_2.y(0, Optional.ofNullable(fragmentDebouncer));
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = new Bundle();
        // Each start logs a screen-view event keyed by getScreenName and writes the same name to
        // the crash log.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, getScreenName());
        FirebaseAnalytics.getInstance(AppClass.instance).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        AppLogger.logToCrashlytics("onStart: ".concat(getScreenName()));
    }

    public void showIfReady() {
        showDialog();
    }

    public void dismissIfShowing() {
        dismissDialog();
    }

    public boolean isAlive() {
        return isReferenceAlive();
    }

    /**
     * Returns false when dialogRef is null, that is before onCreate; otherwise the result comes
     * from the two mapping steps applied to the reference.
     */
    public final boolean isReferenceAlive() {
        return (Boolean) Optional.ofNullable(dialogRef)
                .map(new k_2(24))
                .map(new k_2(25))
                .orElse(Boolean.FALSE);
    }

    /**
     * Throws ClassCastException if the host is not an AppActivity, and NullPointerException when
     * the fragment has no activity.
     */
    public final ActivityCompositionRoot getActivityCompositionRoot() {
        return ((AppActivity) getActivity()).activityCompositionRoot;
    }

    public final ApiPreferences getApiPreferences() {
        return getActivityCompositionRoot().appCompositionRoot.getApiPreferences();
    }

    public final AppCompositionRoot getAppCompositionRoot() {
        return ((AppActivity) getActivity()).appCompositionRoot;
    }

    public final AdsLoader getAdsLoader() {
        return getActivityCompositionRoot().getAdsLoader();
    }

    public final DialogFactory getDialogFactory() {
        return getActivityCompositionRoot().getDialogFactory();
    }

    /**
     * Listed subclasses get a fixed name; checks run in order and stop at the first match, and any
     * other class falls back to its simple class name.
     */
    public final String getScreenName() {
        String screenName;
        if (this instanceof AdLoadingFragment) {
            screenName = "AdLoadingFragment";
        } else if (this instanceof GBillingDialog) {
            screenName = "GBillingDialog";
        } else if (this instanceof RedeemTokenDialog) {
            screenName = "RedeemTokenDialog";
        } else if (this instanceof VipRequiredDialog) {
            screenName = "VipRequiredDialog";
        } else if (this instanceof PerAppSettingsRecommendationDialog) {
            screenName = "PerAppSettingsRecommendationDialog";
        } else if (this instanceof ConfigurationChangedDialog) {
            screenName = "ConfigurationChangedDialog";
        } else {
            screenName = getClass().getSimpleName();
        }
        return screenName;
    }

    public final void dismissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Returns the DeviceInfo Android TV check, creating DeviceInfo on the app root if needed.
     */
    public final boolean isDeviceInfoReady() {
        return getActivityCompositionRoot().appCompositionRoot.getDeviceInfo().isAndroidTv();
    }

    /**
     * Builds the progress dialog once through the activity's AlertDialogUtil and reuses it;
     * dismissDialog hides it but keeps the instance for the next call.
     */
    public final void showDialog() {
        if (alertDialog == null) {
            alertDialog = getActivityCompositionRoot().getAlertDialogUtil().buildProgressDialog();
        }
        alertDialog.show();
    }
}
