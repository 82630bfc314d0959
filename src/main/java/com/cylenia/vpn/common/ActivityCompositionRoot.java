/*
 * Per-activity dependency container that builds the ad loader, alert dialog helper and dialog
 * factory on first request and caches them in its public fields. It pulls app-wide services from
 * the linked AppCompositionRoot, so activity and appCompositionRoot must be set before any getter
 * runs, as AppActivity.onCreate does. The getters call each other, so asking for the ad loader
 * also creates the dialog factory that later callers share.
 */
package com.cylenia.vpn.common;

import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.dialogs.AlertDialogUtil;
import com.cylenia.vpn.dialogs.DialogDismissListener;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.PriorityDialogType;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.vpn.VpnStatusUtil;

public class ActivityCompositionRoot {
    public AppCompatActivity activity;
    public AppCompositionRoot appCompositionRoot;

    public AdsLoader adsLoader;
    public AlertDialogUtil alertDialogUtil;
    public DialogFactory dialogFactory;

    /**
     * Builds the AdsLoader once from app-wide services plus this activity's dialog factory; a
     * missing DeviceIdProvider is created and stored on the app root, so every activity reuses the
     * same one.
     */
    public final AdsLoader getAdsLoader() {
        if (adsLoader == null) {
            if (appCompositionRoot.deviceIdProvider == null) {
                DeviceIdProvider provider = new DeviceIdProvider();
                provider.context = appCompositionRoot.application;
                appCompositionRoot.deviceIdProvider = provider;
            }
            DeviceIdProvider deviceIdProvider = appCompositionRoot.deviceIdProvider;
            ApiPreferences apiPreferences = appCompositionRoot.getApiPreferences();
            ApiComms apiComms = appCompositionRoot.getApiComms();
            DialogFactory factory = getDialogFactory();
            VpnStatusUtil vpnStatusUtil = appCompositionRoot.getVpnStatusUtil();
            adsLoader = new AdsLoader(activity,
                    deviceIdProvider,
                    apiPreferences,
                    apiComms,
                    factory,
                    vpnStatusUtil);
        }
        return adsLoader;
    }

    /**
     * Creates the helper with no current dialog and type TYPE_NONE, then wires it to this activity
     * and the cached DialogFactory, so it and the ad loader use one factory instance.
     */
    public final AlertDialogUtil getAlertDialogUtil() {
        if (alertDialogUtil == null) {
            DialogFactory factory = getDialogFactory();
            AlertDialogUtil util = new AlertDialogUtil();
            util.currentDialogType = PriorityDialogType.TYPE_NONE;
            util.currentDialog = null;
            util.dismissListener = new DialogDismissListener(util, 0);
            util.activity = activity;
            util.dialogFactory = factory;
            alertDialogUtil = util;
        }
        return alertDialogUtil;
    }

    public final DialogFactory getDialogFactory() {
        if (dialogFactory == null) {
            ApiPreferences apiPreferences = appCompositionRoot.getApiPreferences();
            dialogFactory = new DialogFactory(activity, apiPreferences);
        }
        return dialogFactory;
    }

}
