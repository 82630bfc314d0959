/*
 * Processes one API reply, run as an RxJava Action. Each known top-level section that is present
 * (init, services, dns, regions, info, purchase check, cooldown) is checked, written to
 * Preferences or handed to a background task, and then broadcast. One error string runs through
 * all the sections: once a section sets it, later sections skip their reply-id checks and list
 * storage but still check the session and broadcast. At the end, the in-progress flags are reset
 * for every section named in requestedIds, and a non-empty error is reported. The request is then
 * removed from the app's API queue.
 */
package com.cylenia.vpn.utils.network;

import android.os.Build;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.action.reponse.action.info.Cfg;
import com.cylenia.vpn.action.reponse.action.info.Notification;
import com.cylenia.vpn.dialogs.MultiFunction;
import com.cylenia.vpn.network.NetRequests;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import io.reactivex.rxjava3.functions.Action;

import java.util.Optional;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiReplyHandler implements Action {
    public final ApiComms comms;
    /**
     * run() compares the values of this map, not its keys, with the section names to decide which
     * in-progress flags to reset.
     */
    public final Map requestedIds;
    public final JSONObject reply;
    /**
     * run() removes this id from the API queue as its last step, for both successful and failed
     * replies.
     */
    public final String requestId;

    public ApiReplyHandler(ApiComms comms, JSONObject reply, Map requestedIds, String requestId) {
        this.comms = comms;
        this.reply = reply;
        this.requestedIds = requestedIds;
        this.requestId = requestId;
    }

    @Override // io.reactivex.rxjava3.functions.Action
    public final void run() {
        String error;
        ApiComms apiCommsRequest = this.comms;
        JSONObject reply = this.reply;
        String replyText = reply.toString();
        // The reply is turned back into text and parsed with NetRequests.parseJson, and every
        // section below reads from that result.
        JSONObject response = NetRequests.parseJson(replyText);
        if (response.has(RequestParams.ERROR)) {
            String responseError = response.optString(RequestParams.ERROR);
            // Later sections only overwrite error while it is empty, so a MAINTENANCE error also
            // reaches the final check, and showMaintenanceMode runs there as well.
            if (response.optString(RequestParams.ERROR).equals("MAINTENANCE")) {
                apiCommsRequest.showMaintenanceMode();
            }
            error = responseError;
        } else {
            // An empty string means no error. Every later check calls isEmpty(), so error must
            // stay non-null.
            error = "";
        }
        // The session check runs even when a top-level error is already set; only the reply-id
        // check and the profile handling are skipped.
        if (response.has(RequestParams.INIT) && (response.opt(RequestParams.INIT) instanceof JSONObject)) {
            ApiComms.clearSessionIfInvalid(response.optJSONObject("init"));
            if (error.isEmpty()) {
                // An init block whose reply id fails isEvenHexValue gives BAD_REPLY_ID, and none
                // of its fields are stored.
                if (ApiComms.isEvenHexValue(response.optJSONObject(RequestParams.INIT).optString(RequestParams.REPLY_ID))) {
                    String initError = response.optJSONObject(RequestParams.INIT).optString(RequestParams.ERROR);
                    JSONObject init = response.optJSONObject(RequestParams.INIT);
                    // In timestamp verify mode, the server timestamp is stored under tsv1.
                    if (init.optString(RequestParams.VERIFY_MODE).equalsIgnoreCase(RequestParams.VERIFY_MODE_TIMESTAMP)) {
                        Preferences.putLong(init.optLong(RequestParams.TIMESTAMP), "tsv1");
                    }
                    Preferences.putBoolean("have_profile", init.optInt(RequestParams.HAVE_PROFILE) == 1);
                    // If a profile exists but there is no session id, a license fetch, a login and
                    // an update are queued in that order. If there is no profile, or a session id
                    // is already stored, the stored license data and signature are cleared
                    // instead.
                    if (Preferences.getBoolean("have_profile", false) && Preferences.getString("sid").isEmpty()) {
                        // LinkedHashMap keeps the license data ahead of the signature in parameter
                        // order.
                        Map loginParams = new LinkedHashMap();
                        if (Preferences.hasLicenseData()) {
                            loginParams.put(RequestParams.LICENSE_DATA, Preferences.getString("license_data"));
                            loginParams.put(RequestParams.LICENSE_SIGNATURE, Preferences.getString("license_signature"));
                        }
                        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_GET_LICENSE);
                        AppClass.instance.apiQueue.enqueueAction(ApiQueueAction.ACTION_LOGIN, loginParams);
                        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                    } else {
                        Preferences.putString("license_signature", "");
                        Preferences.putString("license_data", "");
                    }
                    // The init block's own error (empty when absent) becomes the reply error, so
                    // the handling at the end of run() sees it.
                    error = initError;
                } else {
                    error = "BAD_REPLY_ID";
                }
            }
        }
        if (response.has(RequestParams.SERVICES) && (response.opt(RequestParams.SERVICES) instanceof JSONObject)) {
            JSONObject services = response.optJSONObject(RequestParams.SERVICES);
            ApiComms.clearSessionIfInvalid(services);
            // Only the first error is kept; once error is non-empty, the reply ids of this section
            // and later ones are not validated.
            if (error.isEmpty()) {
                error = ApiComms.validateReplyId(services);
            }
            if (error.isEmpty() && services.has(RequestParams.LIST) && (services.opt(RequestParams.LIST) instanceof JSONArray)) {
                Preferences.putString("services_list", services.optJSONArray(RequestParams.LIST).toString());
            }
            // This broadcast is sent whether or not the list was stored.
            apiCommsRequest.broadcastInProgress("updated_services_list");
        }
        if (response.has(RequestParams.DNS) && (response.opt(RequestParams.DNS) instanceof JSONObject)) {
            JSONObject dns = response.optJSONObject(RequestParams.DNS);
            ApiComms.clearSessionIfInvalid(dns);
            if (error.isEmpty()) {
                error = ApiComms.validateReplyId(dns);
            }
            if (error.isEmpty() && dns.has(RequestParams.LIST) && (dns.opt(RequestParams.LIST) instanceof JSONArray)) {
                ApiComms apiComms = apiCommsRequest;
                JSONArray dnsList = dns.optJSONArray(RequestParams.LIST);
                // A valid DNS list goes to a background task in mode 0, and no broadcast is sent
                // here. Otherwise the DNS update broadcast is sent straight away.
                ThreadPoster.getInstance().execute(new ApiBackgroundTask(apiComms, dnsList, 0));
            } else {
                apiCommsRequest.broadcastInProgress("updated_dns_list");
            }
        }
        if (response.has(RequestParams.REGIONS) && (response.opt(RequestParams.REGIONS) instanceof JSONObject)) {
            JSONObject regions = response.optJSONObject(RequestParams.REGIONS);
            ApiComms.clearSessionIfInvalid(regions);
            if (error.isEmpty()) {
                error = ApiComms.validateReplyId(regions);
            }
            if (error.isEmpty() && regions.has(RequestParams.LIST) && (regions.opt(RequestParams.LIST) instanceof JSONArray)) {
                ApiComms apiComms2 = apiCommsRequest;
                JSONArray regionsList = regions.optJSONArray(RequestParams.LIST);
                // This works like the DNS branch, but uses mode 1 for the regions list.
                ThreadPoster.getInstance().execute(new ApiBackgroundTask(apiComms2, regionsList, 1));
            } else {
                apiCommsRequest.broadcastInProgress("updated_regions_list");
            }
        }
        // Unlike the other sections, info is read without a reply-id check and does not depend on
        // error.
        if (response.has(RequestParams.INFO)) {
            JSONObject info = response.optJSONObject(RequestParams.INFO);
            AppLogger.logToCrashlytics("Info: " + info);
            Preferences.putBoolean("is_vip_profile", info.optBoolean(RequestParams.IS_VIP));
            Preferences.putLong(info.optLong(RequestParams.SUBSCRIPTION_END), "info_subscription_end");
            Preferences.putInt(info.optInt(RequestParams.PROFILE_ID), "info_profile_id");
            Preferences.putString("username", info.optString(RequestParams.USERNAME));
            Preferences.putBoolean("update_recommended", info.optInt(RequestParams.UPDATE_RECOMMENDED, 0) == 1);
            // Network order is left unchanged while the VPN is connected.
            if (!apiCommsRequest.vpnStatusUtil.isVpnConnected()) {
                Preferences.putString("network_order", info.optString(RequestParams.NETWORK_ORDER));
            }
            // The TV auto-start setting is turned off unless all three conditions hold: the device
            // is a TV, clearVipProfile() returns true, and the API level is below 29.
            if (!apiCommsRequest.deviceInfo.isAndroidTv() || !ApiPreferences.clearVipProfile() || Build.VERSION.SDK_INT >= 29) {
                Preferences.putBoolean("setting_enable_auto_start_for_tv", false);
            }
            JSONObject vipStatus = info.optJSONObject(RequestParams.VIP_STATUS);
            AppLogger.logDebug("SEND_LOGS " + info.optBoolean(RequestParams.SEND_LOGS));
            // Logs are sent in the background only when the server asks for them and
            // app_data_enabled (default true) allows it.
            if (info.optBoolean(RequestParams.SEND_LOGS) && Preferences.getBoolean("app_data_enabled", true)) {
                ThreadPoster.getInstance().execute(new ApiNotifyTask(apiCommsRequest, 0));
            }
            ApiComms.applyVipStatus(vipStatus);
            // If the config object is present, MultiFunction(22) maps it to a string, which is
            // parsed as Cfg. A missing config becomes an empty string, and a null parse result
            // skips the consumer.
            Optional.ofNullable((Cfg) Json.fromJson(Cfg.class, (String) Optional.ofNullable(info.optJSONObject(RequestParams.CONFIG)).map(new MultiFunction(22)).orElse(""))).ifPresent(new ApiResponseConsumer(apiCommsRequest, 1));
            // String.valueOf gives the text "null" when there are no notifications. The consumer
            // runs only if fromJsonList returns a non-null value.
            Optional.ofNullable(Json.fromJsonList(String.valueOf(info.optJSONArray(RequestParams.NOTIFICATIONS)), Notification.class)).ifPresent(new ApiResponseConsumer(apiCommsRequest, 2));
            ApiComms.clearSessionIfInvalid(response.optJSONObject(RequestParams.INFO));
            // This flag is cleared here before the broadcast, and cleared again below if info was
            // among the requested sections.
            ApiComms.appInfoUpdateInProgress = false;
            apiCommsRequest.broadcastInProgress("updated_app_info");
        }
        if (response.has(RequestParams.PURCHASE_CHECK) && (response.opt(RequestParams.PURCHASE_CHECK) instanceof JSONObject)) {
            JSONObject purchase = response.optJSONObject(RequestParams.PURCHASE_CHECK);
            ApiComms.clearSessionIfInvalid(purchase);
            if (error.isEmpty()) {
                // The purchase check's error replaces the reply error only when none is set yet.
                // TOKEN_INVALID also clears the stored subscription token.
                error = purchase.optString(RequestParams.ERROR);
                AppLogger.logToCrashlytics("purchase check invalid token");
                if (error.equals("TOKEN_INVALID")) {
                    Preferences.putString("google_active_subscription_token", "");
                }
            }
            // A relogin request is acted on whatever the error is, but only when the reply id
            // passes isEvenHexValue.
            if (ApiComms.isEvenHexValue(purchase.optString(RequestParams.REPLY_ID)) && purchase.optInt(RequestParams.RELOGIN) == 1) {
                AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_GET_LICENSE);
                AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_LOGIN);
                AppLogger.logToCrashlytics("Login call on purchase");
            }
            ApiComms.purchaseStatusCheckInProgress = false;
            apiCommsRequest.broadcastInProgress("google_purchase_status_updated");
        }
        if (response.has(RequestParams.COOLDOWN) && (response.opt(RequestParams.COOLDOWN) instanceof JSONObject)) {
            JSONObject cooldown = response.optJSONObject(RequestParams.COOLDOWN);
            if (cooldown.optInt(RequestParams.COOLDOWN) == 1) {
                // Example: a 30-second cooldown stores the current time plus 30000 ms. Any
                // cooldown flag other than 1 clears the deadline to 0.
                Preferences.setCooldownUntil(System.currentTimeMillis() + cooldown.optInt(RequestParams.COOLDOWN_SECONDS) * 1000);
            } else {
                Preferences.setCooldownUntil(0L);
            }
        }
        Map map = this.requestedIds;
        // Flags are reset according to what was requested, not what came back, so a reply that
        // lacks a section still clears that section's flag.
        if (map.containsValue(RequestParams.INIT)) {
            ApiComms.initialStateSent = false;
            // init_info_updated and initial_state are set only when the whole reply finished with
            // no error.
            if (error.isEmpty()) {
                apiCommsRequest.broadcastInProgress("init_info_updated");
                Preferences.putBoolean("initial_state", true);
            }
        }
        if (map.containsValue(RequestParams.DNS)) {
            ApiComms.dnsUpdateInProgress = false;
        }
        if (map.containsValue(RequestParams.REGIONS)) {
            ApiComms.regionsUpdateInProgress = false;
        }
        if (map.containsValue(RequestParams.SERVICES)) {
            ApiComms.servicesUpdateInProgress = false;
        }
        if (map.containsValue(RequestParams.INFO)) {
            ApiComms.appInfoUpdateInProgress = false;
        }
        if (map.containsValue(RequestParams.PURCHASE_CHECK)) {
            ApiComms.purchaseStatusCheckInProgress = false;
        }
        if (map.containsValue(RequestParams.COOLDOWN)) {
            ApiComms.reportInProgress = false;
        }
        // MAINTENANCE shows the maintenance screen. Any other error goes to
        // notifyConfigDownloaded.
        if (!error.isEmpty()) {
            if (error.equals("MAINTENANCE")) {
                apiCommsRequest.showMaintenanceMode();
            } else {
                apiCommsRequest.notifyConfigDownloaded(error);
            }
        }
        AppClass.instance.apiQueue.removeAction(this.requestId);
    }
}
