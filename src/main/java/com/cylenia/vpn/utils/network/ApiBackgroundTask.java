/*
 * Runs one of three jobs, chosen by mode, on whatever thread executes it. Mode 0 takes a JSONArray
 * of DNS entries and mode 1 a JSONArray of regions. Each is merged into the database, keeping the
 * local uid and user flags of stored rows with a matching id, and rows whose ids were not in the
 * reply are then deleted. Mode 0 broadcasts "updated_dns_list" itself, while mode 1 posts
 * ApiNotifyTask mode 1 to the main thread. Any other mode treats the payload as a String tag and
 * builds the parameter map for a config request for the active service. It then either sends that
 * map through ApiComms.makeConfigRequest or drops the queued action and shows the
 * queued-connection state.
 */
package com.cylenia.vpn.utils.network;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.items.AvailableService;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.RQControll;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Immutable holder of the job's arguments; the payload's expected type depends on mode, and a
 * mismatch throws ClassCastException when run.
 */
public final class ApiBackgroundTask implements Runnable {
    /**
     * 0 selects the DNS merge, 1 the region merge, and any other value the config request.
     */
    public final int mode;
    public final ApiComms comms;
    public final Object payload;

    public ApiBackgroundTask(ApiComms comms, Object payload, int mode) {
        this.mode = mode;
        this.comms = comms;
        this.payload = payload;
    }

    @Override
    public final void run() {
        ApiComms comms = this.comms;
        Object payload = this.payload;

        switch (mode) {
            case 0:
                // Unlike mode 1 there is no null check, so a null payload throws
                // NullPointerException at result.length().
                JSONArray result = (JSONArray) payload;
                JSONObject obj;
                ArrayList<Integer> current_ids = new ArrayList<>();
                for (int i = 0; i < result.length(); i++) {
                    obj = result.optJSONObject(i);
                    // Defaults are set before parsing, so an array element that is not an object
                    // yields an entry with id 0, which the id check below skips.
                    DnsEntry dnsEntry = new DnsEntry(0);
                    dnsEntry.uid = 0;
                    dnsEntry.id = 0;
                    dnsEntry.name = "";
                    dnsEntry.description = "";
                    dnsEntry.address = "";
                    dnsEntry.addressAlt = "";
                    dnsEntry.isDefault = false;
                    dnsEntry.selected = false;
                    dnsEntry.isCustom = false;
                    if (obj != null) {
                        // optInt returns 0 for a missing or non-numeric id, so such entries are
                        // skipped as well.
                        dnsEntry.id = obj.optInt("id");
                        dnsEntry.name = obj.optString("name");
                        dnsEntry.description = obj.optString("description");
                        dnsEntry.address = obj.optString("address");
                        dnsEntry.addressAlt = obj.optString("address_alt");
                        dnsEntry.isDefault = obj.optBoolean("isdefault");
                        dnsEntry.isCustom = obj.optBoolean("iscustom");
                    }
                    // Only entries with a nonzero id are stored and counted as current, so they
                    // alone survive the deletion after the loop.
                    if (dnsEntry.id != 0) {
                        // Keep local state of an entry already stored
                        DnsEntry fetched_entry = AppClass.getDatabase().dataDao().getDnsEntryById(dnsEntry.id);
                        if (fetched_entry != null) {
                            // Copying the stored uid and selected flag carries the existing row's
                            // identity and the user's choice into the entry being inserted.
                            dnsEntry.uid = fetched_entry.uid;
                            dnsEntry.selected = fetched_entry.selected;
                        }
                        current_ids.add(dnsEntry.id);
                        AppClass.getDatabase().dataDao().insertDnsEntry(dnsEntry);
                    }
                }
                // Called even for an empty array, in which case it receives an empty list of ids
                // to keep.
                AppClass.getDatabase().dataDao().deleteDnsEntriesExcept(current_ids);
                comms.broadcastInProgress("updated_dns_list");
                break;
            case 1:
                JSONArray regions_array = (JSONArray) payload;
                JSONObject jsonObject;
                // A null array skips both the merge and the deletion, but the notify task below
                // still runs.
                if (regions_array != null) {
                    ArrayList<Integer> current_region_ids = new ArrayList<>();
                    for (int i = 0; i < regions_array.length(); i++) {
                        jsonObject = regions_array.optJSONObject(i);
                        VpnRegion newVpnRegion = new VpnRegion(0);
                        newVpnRegion.uid = 0;
                        newVpnRegion.id = 0;
                        newVpnRegion.name = "";
                        newVpnRegion.countryCode = "";
                        newVpnRegion.android = false;
                        newVpnRegion.ios = false;
                        newVpnRegion.wireguard = false;
                        newVpnRegion.openvpn = false;
                        newVpnRegion.sstp = false;
                        newVpnRegion.vip = false;
                        newVpnRegion.free = false;
                        newVpnRegion.favorite = false;
                        newVpnRegion.selected = false;
                        newVpnRegion.x = 0;
                        newVpnRegion.y = 0;
                        newVpnRegion.useVip = false;
                        if (jsonObject != null) {
                            newVpnRegion.name = jsonObject.optString("name");
                            // Unlike DNS entries, regions are looked up, stored and kept even when
                            // their id is 0 (missing, or the element is not an object).
                            newVpnRegion.id = jsonObject.optInt("id", 0);
                            newVpnRegion.countryCode = jsonObject.optString("country_code");
                            // Flags arrive as integers and only the value 1 counts as true, so 2,
                            // a missing key or a non-numeric string all give false.
                            newVpnRegion.android = jsonObject.optInt("android", 0) == 1;
                            newVpnRegion.ios = jsonObject.optInt("ios", 0) == 1;
                            newVpnRegion.wireguard = jsonObject.optInt("wireguard", 0) == 1;
                            newVpnRegion.openvpn = jsonObject.optInt("openvpn", 0) == 1;
                            newVpnRegion.sstp = jsonObject.optInt("sstp", 0) == 1;
                            newVpnRegion.vip = jsonObject.optInt("vip", 0) == 1;
                            newVpnRegion.free = jsonObject.optInt("free", 0) == 1;
                            newVpnRegion.x = jsonObject.optInt("x");
                            newVpnRegion.y = jsonObject.optInt("y");
                        }
                        // Keep local state of a region already stored
                        VpnRegion local_region = AppClass.getDatabase().dataDao().getRegionById(newVpnRegion.id);
                        // favorite, selected and useVip are not in the reply and come from the
                        // stored row; useVip later decides region_vip and region_fr in the config
                        // request.
                        if (local_region != null) {
                            newVpnRegion.uid = local_region.uid;
                            newVpnRegion.favorite = local_region.favorite;
                            newVpnRegion.selected = local_region.selected;
                            newVpnRegion.useVip = local_region.useVip;
                        }
                        current_region_ids.add(newVpnRegion.id);
                        AppClass.getDatabase().dataDao().saveRegion(newVpnRegion);
                    }
                    AppClass.getDatabase().dataDao().deleteRegionsExcept(current_region_ids);
                }
                // The broadcast is posted to the main thread through ApiNotifyTask mode 1, after
                // the database writes above have completed on this thread.
                Statics.runOnMainThread(new ApiNotifyTask(comms, 1));
                break;
            default:
                // The tag names the queued action; it is either handed to makeConfigRequest or
                // removed from apiQueue below.
                String tag = (String) payload;
                AvailableService currentService = comms.apiPreferences.getActiveService();
                LinkedHashMap<String, String> request_parameters = new LinkedHashMap<>();
                if (currentService.protocol.equals("wireguard")) {
                    // When "smaller_packet" is on (the default), wg_mss is 1280; when it is off,
                    // it is 1420.
                    request_parameters.put(RequestParams.wg_mss, Preferences.getBoolean("smaller_packet", true) ? "1280" : "1420");
                } else {
                    if (currentService.protocol.equals("ovpn")) {
                        // For ovpn, certificate_na is sent as "1" when any of the three stored
                        // certificate parts is empty. For sstp, only the CA is checked, and other
                        // protocols add nothing here.
                        boolean ignore_certificate = false;
                        if (Preferences.getString("ovp_certificate_crt").isEmpty()) {
                            ignore_certificate = true;
                        }
                        if (Preferences.getString("ovp_certificate_ca").isEmpty()) {
                            ignore_certificate = true;
                        }
                        if (Preferences.getString("ovp_certificate_key").isEmpty())
                            ignore_certificate = true;
                        if (ignore_certificate)
                            request_parameters.put(RequestParams.certificate_na, "1");
                    } else if (currentService.protocol.equals("sstp")) {
                        boolean ignore_certificate = false;
                        if (Preferences.getString("sstp_certificate_ca").isEmpty()) {
                            ignore_certificate = true;
                        }
                        if (ignore_certificate)
                            request_parameters.put(RequestParams.certificate_na, "1");
                    }
                }
                // The indexed keys "[0]" and "[1]" keep both api_version values as separate map
                // entries.
                request_parameters.put(RequestParams.api_version + "[0]", RequestParams.api_call_version_check);
                request_parameters.put(RequestParams.api_version + "[1]", RequestParams.api_call_version);

                request_parameters.put(RequestParams.protocol_id, String.valueOf(currentService.id));
                VpnRegion selectedRegion = AppClass.getDatabase().dataDao().getSelectedRegion();
                // The name is written even when no region is selected, as an empty string, so an
                // earlier selection's name is not left behind.
                Preferences.putString("selected_country_name", selectedRegion != null ? selectedRegion.name : "");
                if (selectedRegion != null) {
                    request_parameters.put(RequestParams.region, String.valueOf(selectedRegion.id));
                    // For a selected region, region_vip and region_fr are always opposite: with
                    // useVip false this sends vip "0" and fr "1".
                    request_parameters.put(RequestParams.region_vip, selectedRegion.useVip ? "1" : "0");
                    request_parameters.put(RequestParams.region_fr, selectedRegion.useVip ? "0" : "1");
                } else {
                    request_parameters.put(RequestParams.region, "0");
                    // Without a selected region the two values come from separate preferences and
                    // can both be "1" or both "0"; the defaults give vip "0" and fr "1".
                    request_parameters.put(RequestParams.region_vip, Preferences.getBoolean("user_prefer_auto_vip", false) ? "1" : "0");
                    request_parameters.put(RequestParams.region_fr, Preferences.getBoolean("user_prefer_auto_free", true) ? "1" : "0");
                }
                // The log line and last_config_request are recorded before the time and generated
                // values are added, so those are not part of the saved text.
                AppLogger.logToCrashlytics("getConfigFromServer: " + request_parameters);
                Preferences.putString("last_config_request", Statics.getCurrentTimeString() + " " + request_parameters.toString());
                Preferences.putLong(System.currentTimeMillis(), "connect_start");
                // The same seconds value is sent as times and passed to generateParams mode 4; the
                // other two generated values use 0.
                long time = RequestInfoHelper.currentTimeSeconds();
                request_parameters.put(RequestParams.times, String.valueOf(time));
                request_parameters.put(RequestParams.length, Statics.encode(RQControll.generateParams(4, time)));
                request_parameters.put(RequestParams.length_check, Statics.encode(RQControll.generateParams(3, 0L)));
                request_parameters.put(RequestParams.start_check, Statics.encode(RQControll.generateParams(2, 0L)));

                // Device info is always added, while the session id, integrity token, integrity
                // error and captcha result are added only when their stored strings are non-empty.
                RequestInfoHelper.addDeviceInfo(request_parameters);
                RequestInfoHelper.addSessionId(request_parameters);
                if (!Preferences.getString("google_integrity_token").isEmpty())
                    request_parameters.put(RequestParams.google_integrity_token_key, Preferences.getString("google_integrity_token"));
                if (!Preferences.getString("google_integrity_error").isEmpty())
                    request_parameters.put(RequestParams.google_integrity_error_key, Preferences.getString("google_integrity_error"));
                if (!Preferences.getString("captcha_result").isEmpty())
                    request_parameters.put(RequestParams.captcha_result_key, Preferences.getString("captcha_result"));
                request_parameters.put(RequestParams.connectivity_type_key, DeviceNetworkInfoUtil.getConnectivityType(comms.networkInfoUtil.context));

                boolean server_add_display_enabled = Preferences.getBoolean("display_free_server_add", false);
                boolean no_vip_profile = !ApiPreferences.clearVipProfile();

                // These read the literal key "prefer_vip" from the map built above; when no
                // parameter has that key, both are false and user_has_no_preference is true.
                boolean user_prefer_free_server = request_parameters.containsKey("prefer_vip") && request_parameters.get("prefer_vip").equals("0");
                boolean user_prefer_vip_server = request_parameters.containsKey("prefer_vip") && request_parameters.get("prefer_vip").equals("1");
                boolean user_has_no_preference = !user_prefer_free_server && !user_prefer_vip_server;
                // The balance counts as expired when its stored time is at or before now. For
                // example, a stored 0 gives max(0, -now) = 0, so it is expired.
                boolean vip_connection_balance_expired = Math.max(0L, Preferences.getLong("vip_connection_balance") - System.currentTimeMillis()) == 0L;

                // && binds tighter than ||, so a VIP preference only qualifies when the balance
                // has expired. Example: display enabled, clearVipProfile false and no preference
                // means the request is not sent.
                if (server_add_display_enabled && no_vip_profile && (user_has_no_preference || user_prefer_free_server || user_prefer_vip_server && vip_connection_balance_expired)) {
                    // The action is removed here because no request is made for this tag on this
                    // path.
                    AppClass.instance.apiQueue.removeAction(tag);
                    AppLogger.logToCrashlytics("Free server connection ad view required.");
                    comms.showConnectionQueued();
                } else {
                    // App data is added only on the sending path, after the decision above.
                    RequestInfoHelper.addAppData(request_parameters);
                    comms.makeConfigRequest(tag, 1, request_parameters, "");
                }

                break;
        }
    }
}
