/*
 * Stores an info action. After the common base checks, it writes the profile fields to
 * Preferences. It replaces the network order only while the VPN is disconnected and may turn off
 * TV auto-start. Ads and cfg are passed to InfoSaveConsumer when present.
 */
package com.cylenia.vpn.utils.network.usecase;

import android.os.Build;

import com.cylenia.vpn.action.reponse.action.BaseAction;
import com.cylenia.vpn.action.reponse.action.info.InfoAction;
import com.cylenia.vpn.utils.DeviceInfo;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.vpn.VpnStatusUtil;

import app.info.InfoSaveConsumer;

import java.util.Optional;

public class InfoSaveUseCase extends BaseSavingUseCase<InfoAction> {
    /**
     * The constructor does not set deviceInfo or vpnStatus; save() reads both, so they must be
     * assigned before it is called.
     */
    public DeviceInfo deviceInfo;
    public VpnStatusUtil vpnStatus;

    public InfoSaveUseCase(ApiPreferences preferences) {
        super(preferences);
    }

    public void save(InfoAction action) {
        super.saveAction(action);
        Preferences.putBoolean("is_vip_profile", action.vip);
        Preferences.putLong(action.subscriptionEnd, "info_subscription_end");
        Preferences.putInt(action.profileId, "info_profile_id");
        Preferences.putString("username", action.username);
        // This path always writes update_recommended as false.
        Preferences.putBoolean("update_recommended", false);
        if (!vpnStatus.isVpnConnected()) {
            Preferences.putString("network_order", action.networkOrder.toString());
        }
        // The TV auto-start setting stays as it is only on a TV where clearVipProfile() is true
        // and the API level is below 29.
        if (!deviceInfo.isAndroidTv() || !ApiPreferences.clearVipProfile() || Build.VERSION.SDK_INT >= 29) {
            Preferences.putBoolean("setting_enable_auto_start_for_tv", false);
        }
        // Ads use mode 1 and cfg uses mode 2; each is skipped when null.
        Optional.ofNullable(action.ads).ifPresent(new InfoSaveConsumer(this, 1));
        Optional.ofNullable(action.cfg).ifPresent(new InfoSaveConsumer(this, 2));
    }

    // Saving goes through save(); calling this directly is not supported.
    @Override
    public final void saveAction(BaseAction action) {
        throw null;
    }
}
