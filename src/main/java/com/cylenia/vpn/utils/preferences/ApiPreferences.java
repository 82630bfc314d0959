package com.cylenia.vpn.utils.preferences;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.action.reponse.action.adsession.AdSession;
import com.cylenia.vpn.items.AvailableService;
import com.cylenia.vpn.utils.AppProvidersUtil;
import com.cylenia.vpn.utils.AvailableServiceFactory;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.json.Json;

import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiPreferences {

    public DeviceNetworkInfoUtil networkInfo;

    /**
     * Picks which network order entry to use. Empty or unparsable stored JSON gives 0. A leading 0
     * is kept only when isGmsAvailable() is true or there is no second entry. Otherwise the second
     * entry wins, so [0,2] without GMS gives 2.
     */
    public static int getNetworkOrderIndex() {
        JSONArray array;
        try {
            array = new JSONArray(Preferences.getString("network_order"));
        } catch (JSONException e) {
            e.printStackTrace();
            array = new JSONArray();
        }
        if (array.length() == 0) {
            return 0;
        }
        // optInt also yields 0 for a non-numeric first element, so that case takes this branch
        // too.
        if (array.optInt(0) == 0) {
            if (AppProvidersUtil.isGmsAvailable() || array.length() <= 1) {
                return array.optInt(0);
            }
            return array.optInt(1);
        }
        return array.optInt(0);
    }

    public static AvailableService getMobileDataService() {
        String str = Preferences.getString("active_vpn_mobile_data");
        JSONObject object;
        try {
            object = new JSONObject(str);
        } catch (JSONException e) {
            object = new JSONObject();
        }
        // Missing or unparsable JSON gives an empty object. An id of 0 means the stored default
        // service is returned instead.
        AvailableService service = new AvailableService(object);
        if (service.id == 0)
            return Preferences.getDefaultMobileDataService();
        return service;
    }

    public static AvailableService getWifiService() {
        String str = Preferences.getString("active_vpn_wifi");
        JSONObject object;
        try {
            object = new JSONObject(str);
        } catch (JSONException e) {
            object = new JSONObject();
        }
        // Same fallback as the mobile data service: an id of 0 returns the default Wi-Fi service.
        AvailableService service = new AvailableService(object);
        if (service.id == 0)
            return Preferences.getDefaultWifiService();
        return service;
    }

    public static AdSession getVipAdSession(String str) {
        // The key is "vip_ad_session_for_type_" plus the type. A null from Json.fromJson becomes a
        // new empty AdSession.
        return (AdSession) Optional.ofNullable((AdSession) Json.fromJson(AdSession.class, Preferences.getString(String.format("%s_%s", "vip_ad_session_for_type", str)))).orElse(new AdSession());
    }

    public final AvailableService getActiveService() {
        // Mobile data is chosen only when network info exists and mobile data is connected. Every
        // other case, including no info, uses Wi-Fi.
        if (networkInfo.hasNetworkInfo() && DeviceNetworkInfoUtil.isMobileDataConnected(AppClass.instance))
            return getMobileDataService();
        else
            return getWifiService();
    }

    public static void saveVipAdSession(AdSession adSession) {
        // Stored under the session's label, so a later lookup must pass that same label as its
        // type.
        Preferences.putString(String.format("%s_%s", "vip_ad_session_for_type", adSession.label), Json.toJson(adSession));
    }

    public static List getServicesList() {
        JSONArray array = Statics.parseJsonArray(Preferences.getString("services_list"));
        // One service per array element, in stored order; an empty array gives an empty list.
        return IntStream.range(0, array.length())
                .mapToObj(new AvailableServiceFactory(array, 3))
                .collect(Collectors.toList());
    }

    /**
     * Always returns true.
     */
    public static boolean clearVipProfile() {
        Preferences.putBoolean("is_vip_profile", false);
        return true;
    }
}
