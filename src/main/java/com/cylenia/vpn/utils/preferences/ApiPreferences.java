package com.cylenia.vpn.utils.preferences;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.action.reponse.action.adsession.AdSession;
import com.cylenia.vpn.action.reponse.dto.AvailableVipAdType;
import com.cylenia.vpn.items.AvailableService;
import com.cylenia.vpn.network.resolve.ResolveMethodResult;
import com.cylenia.vpn.utils.AppProvidersUtil;
import com.cylenia.vpn.utils.AvailableServiceFactory;
import com.cylenia.vpn.utils.AvailableServiceFilter;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.json.Json;

import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiPreferences {

    public DeviceNetworkInfoUtil deviceNetworkInfoUtil;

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
            return getDefaultMobileDataService();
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
            return getDefaultWifiService();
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
        if (deviceNetworkInfoUtil.hasNetworkInfo() && DeviceNetworkInfoUtil.isMobileDataConnected(AppClass.instance))
            return getMobileDataService();
        else
            return getWifiService();
    }

    public static void saveVipAdSession(AdSession adSession) {
        // Stored under the session's label, so a later lookup must pass that same label as its
        // type.
        Preferences.putString(String.format("%s_%s", "vip_ad_session_for_type", adSession.label), Json.toJson(adSession));
    }

    public static List getAvailableServices() {
        JSONArray array = Statics.parseJsonArray(Preferences.getString("services_list"));
        // One service per array element, in stored order; an empty array gives an empty list.
        return (List) IntStream.range(0, array.length())
                .mapToObj(new AvailableServiceFactory(array, 3))
                .collect(Collectors.toList());
    }

    /**
     * Whether the profile is VIP, as last saved from the server's info reply. Despite its name it
     * only reads the flag and changes nothing.
     */
    public static boolean clearVipProfile() {
        return Preferences.getBoolean("is_vip_profile", false);
    }


    /**
     * The service marked as the Wi-Fi default in the stored services list (bit 0x1 of its
     * "defaults" flags), or an empty service when none is marked.
     */
    public static AvailableService getDefaultWifiService() {
        JSONArray array = Statics.parseJsonArray(Preferences.getString("services_list"));
        return (AvailableService) IntStream.range(0, array.length())
                .filter(new AvailableServiceFilter(array, 1))
                .mapToObj(new AvailableServiceFactory(array, 1))
                .findFirst()
                .orElse(new AvailableService(null));
    }

    /**
     * The service marked as the mobile data default in the stored services list (bit 0x2 of its
     * "defaults" flags), or an empty service when none is marked.
     */
    public static AvailableService getDefaultMobileDataService() {
        JSONArray array = Statics.parseJsonArray(Preferences.getString("services_list"));
        return (AvailableService) IntStream.range(0, array.length())
                .filter(new AvailableServiceFilter(array, 0))
                .mapToObj(new AvailableServiceFactory(array, 0))
                .findFirst()
                .orElse(new AvailableService(null));
    }

    public final long getLong(String key) {
        return Preferences.getLong(key);
    }

    public final boolean getBoolean(String key) {
        return Preferences.getBoolean(key, false);
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return Preferences.getBoolean(key, defaultValue);
    }

    /**
     * Takes the value first and the key second, like Preferences.putLong.
     */
    public final void putLong(long value, String key) {
        Preferences.putLong(value, key);
    }

    public final void putString(String key, String value) {
        Preferences.putString(key, value);
    }

    public final void putBoolean(String key, boolean value) {
        Preferences.putBoolean(key, value);
    }

    /**
     * Version of the current user agreement: its update time as the server last sent it, 0 before
     * one was received. This is the value sent back when the user accepts it.
     */
    public final long getUserAgreementVersion() {
        return Preferences.getLong("user_agreement_update_time");
    }

    /**
     * Version of the user agreement the user accepted last, 0 when none was accepted yet.
     */
    public final long getAcceptedAgreementVersion() {
        return Preferences.getLong("user_agreement_accepted_version");
    }

    /**
     * True once the user accepted the user agreement and no newer version has arrived since.
     */
    public final boolean isUserAgreementAccepted() {
        long accepted = getAcceptedAgreementVersion();
        return accepted > 0 && accepted >= getUserAgreementVersion();
    }

    /**
     * True when a user agreement the user accepted earlier has been replaced by a newer version,
     * which must be accepted again. A user who never accepted one is not asked here.
     */
    public static boolean isUserAgreementRequired() {
        long accepted = Preferences.getLong("user_agreement_accepted_version");
        return accepted > 0 && accepted < Preferences.getLong("user_agreement_update_time");
    }

    /**
     * Version of the current privacy policy: its update time as the server last sent it, 0 before
     * one was received. This is the value sent back when the user accepts it.
     */
    public static long getPrivacyPolicyVersion() {
        return Preferences.getLong("privacy_policy_update_time");
    }

    /**
     * Version of the privacy policy the user accepted last, 0 when none was accepted yet. Above 0
     * the policy screen shows the "updated" title.
     */
    public static long getPrivacyPolicyUpdate() {
        return Preferences.getLong("privacy_policy_accepted_version");
    }

    /**
     * True once the user accepted the privacy policy and no newer version has arrived since.
     */
    public final boolean isPrivacyPolicyAccepted() {
        long accepted = getPrivacyPolicyUpdate();
        return accepted > 0 && accepted >= getPrivacyPolicyVersion();
    }

    /**
     * True when a privacy policy the user accepted earlier has been replaced by a newer version,
     * which must be accepted again. A user who never accepted one is not asked here.
     */
    public final boolean isPrivacyPolicyRequired() {
        long accepted = getPrivacyPolicyUpdate();
        return accepted > 0 && accepted < getPrivacyPolicyVersion();
    }

    /**
     * True when both the user agreement and the privacy policy are accepted in their current
     * versions, so the start can go straight to the main screen.
     */
    public final boolean isSetupComplete() {
        return isUserAgreementAccepted() && isPrivacyPolicyAccepted();
    }

    /**
     * Makes the app info due again, so the next ACTION_UPDATE asks the server for it
     * (sendPeriodicUpdates only adds parts whose last update is old enough).
     */
    public final void markForUpdate() {
        Preferences.putLong(0L, "last_app_info_update");
    }

    /**
     * Profile id from the server's info or login reply, 0 before one is known.
     */
    public final int getUserId() {
        return Preferences.getInt("info_profile_id");
    }

    /**
     * Numeric id the server gave this device, 0 before one is known.
     */
    public final int getDeviceId() {
        return Preferences.getInt("info_device_id");
    }

    /**
     * Records that the server reported the VIP profile as decrypted.
     */
    public final void setVipProfileDecrypted() {
        Preferences.putBoolean("vip_profile_decrypted", true);
    }

    /**
     * The VIP ad types the last info reply offered, each of which has its own stored ad session
     * (see getVipAdSession). Empty when none are stored.
     */
    @SuppressWarnings("unchecked")
    public final List<AvailableVipAdType> getVipAdsSessions() {
        List<AvailableVipAdType> types = (List<AvailableVipAdType>) Json.fromJsonList(Preferences.getString("available_ad_types"), AvailableVipAdType.class);
        return Optional.ofNullable(types).orElse(new ArrayList<>());
    }

    /**
     * The stored result of the last resolve test (host, address and resolver that worked), or
     * null when none is stored.
     */
    public final ResolveMethodResult getDnsMethod() {
        return (ResolveMethodResult) Json.fromJson(ResolveMethodResult.class, Preferences.getString("dns_method"));
    }
}
