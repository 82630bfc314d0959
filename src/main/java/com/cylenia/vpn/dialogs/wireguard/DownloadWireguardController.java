/*
 * Holds what the WireGuard download dialog needs for its background work: the view to report to,
 * the RxController that runs jobs, and a DownloadConfigUseCase built from the API, preference, VPN
 * status and device helpers.
 */
package com.cylenia.vpn.dialogs.wireguard;

import com.cylenia.vpn.adapters.download.DownloadConfigUseCase;
import com.cylenia.vpn.utils.DeviceInfo;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.utils.rx.RxController;
import com.cylenia.vpn.vpn.VpnStatusUtil;

public class DownloadWireguardController {

    public final RxController rxController;
    public final DownloadConfigUseCase configUseCase;
    public final DownloadWireguardView view;

    public DownloadWireguardController(DownloadWireguardView view,
                                       RxController rxController,
                                       ApiComms apiComms,
                                       ApiPreferences apiPreferences,
                                       VpnStatusUtil vpnStatusUtil,
                                       DeviceInfo deviceInfo
    ) {
        this.view = view;
        this.rxController = rxController;
        // Built once per controller, so each dialog instance keeps a single use case across region
        // clicks.
        this.configUseCase = new DownloadConfigUseCase(apiComms, apiPreferences, vpnStatusUtil, deviceInfo);
    }

}
