/*
 * App-wide dependency container that creates device, network, preference, API and VPN status
 * helpers on first request and caches them in its public fields. Getters build their dependencies
 * through the other getters, so the first getApiComms call may in turn create preferences, device
 * info, network info and the VPN status util. The application field must be set before any getter
 * runs, since the helpers receive it as their context.
 */
package com.cylenia.vpn.common;

import android.app.Application;

import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.DeviceInfo;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.ping.PingServerUseCase;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.vpn.VpnStatusUtil;
import com.cylenia.vpn.vpn.wg.AppTunnel;

public class AppCompositionRoot {
    public Application application;
    public ApiPreferences apiPreferences;
    public UtilityComposition utilityComposition;
    public DeviceIdProvider deviceIdProvider;
    public DeviceInfo deviceInfo;
    public ApiComms apiComms;
    public DeviceNetworkInfoUtil deviceNetworkInfoUtil;
    public PingServerUseCase pingServerUseCase;

    /**
     * Built once from four other lazily created services; later calls return the cached instance.
     */
    public final ApiComms getApiComms() {
        if (apiComms == null) {
            apiComms = new ApiComms(
                    application,
                    getDeviceInfo(),
                    getApiPreferences(),
                    getDeviceNetworkInfoUtil(),
                    getVpnStatusUtil());
        }
        return apiComms;
    }

    public final ApiPreferences getApiPreferences() {
        if (apiPreferences == null) {
            DeviceNetworkInfoUtil networkInfoUtil = getDeviceNetworkInfoUtil();
            ApiPreferences preferences = new ApiPreferences();
            preferences.deviceNetworkInfoUtil = networkInfoUtil;
            apiPreferences = preferences;
        }
        return apiPreferences;
    }

    public final DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            DeviceInfo info = new DeviceInfo();
            info.context = application;
            deviceInfo = info;
        }
        return deviceInfo;
    }

    public final DeviceNetworkInfoUtil getDeviceNetworkInfoUtil() {
        if (deviceNetworkInfoUtil == null) {
            DeviceNetworkInfoUtil util = new DeviceNetworkInfoUtil();
            util.context = application;
            deviceNetworkInfoUtil = util;
        }
        return deviceNetworkInfoUtil;
    }

    /**
     * The VPN status util lives inside a UtilityComposition that is itself created on demand with
     * the application context.
     */
    public final VpnStatusUtil getVpnStatusUtil() {
        if (utilityComposition == null) {
            UtilityComposition newComposition = new UtilityComposition();
            newComposition.context = application;
            utilityComposition = newComposition;
        }
        UtilityComposition composition = utilityComposition;
        if (composition.vpnStatusUtil == null) {
            VpnStatusUtil util = new VpnStatusUtil();
            util.context = composition.context;
            // The tunnel is a static field shared by all VpnStatusUtil instances, so it is created
            // and named only once per process, before init runs on the new util.
            if (VpnStatusUtil.tunnel == null) {
                VpnStatusUtil.tunnel = new AppTunnel();
                VpnStatusUtil.tunnel.name = "cylenia_vpn";
            }
            util.init();
            composition.vpnStatusUtil = util;
        }
        return composition.vpnStatusUtil;
    }
}
