/*
 * Processes the server's reply to a VPN config request. Replies that a newer request has replaced
 * are dropped. Otherwise the reply goes through a fixed order of early exits: API error or
 * maintenance, connection queue, integrity nonce, captcha, nested error and a bad reply id. Only
 * after these does it store the config for the service the server named. Results pass on through
 * Preferences keys and fields of AppClass.instance rather than return values, so the order of the
 * checks decides which prompt or notice the user gets. Several outcomes are reported back through
 * the owning ApiComms.
 */
package com.cylenia.vpn.utils.network;

import android.content.Intent;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.dialogs.MultiFunction;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.items.wireguard.Key;
import com.cylenia.vpn.items.wireguard.KeyFormatException;
import com.cylenia.vpn.items.wireguard.KeyPair;
import com.cylenia.vpn.network.NetRequests;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.vpn.ovpn.ApiOpenVpnConfig;
import com.cylenia.vpn.vpn.sstp.ApiSstpConfig;
import com.cylenia.vpn.vpn.wg.ApiWireguardConfig;

import io.reactivex.rxjava3.functions.Action;

import java.util.Optional;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built with everything one reply needs, so run() reads only these fields plus shared app state.
 */
public final class ConfigResponseAction implements Action {
    /**
     * Compared with the stored config_request_id to tell whether this reply is still the one
     * awaited.
     */
    public final String configRequestId;
    public final JSONObject response;
    public final ApiComms owner;
    /**
     * Only read to add network debug info to the log once the count exceeds 1.
     */
    public final int retryCount;
    public final String requestId;

    /**
     * Only the VIP_CONNECTION entry is read; the value "1" selects the balance-based expiration
     * below.
     */
    public final Map headers;

    public ConfigResponseAction(ApiComms owner, JSONObject response, String requestId, String configRequestId,
                                int retryCount, Map headers) {
        this.owner = owner;
        this.response = response;
        this.requestId = requestId;
        this.configRequestId = configRequestId;
        this.retryCount = retryCount;
        this.headers = headers;
    }

    @Override
    public void run() {

        String responseString = response.toString();
        ApiComms comms = this.owner;

        // The queue entry is removed before any branch, so it is gone whichever exit is taken.
        AppClass.instance.apiQueue.removeAction(requestId);
        String configRequestId = this.configRequestId;
        AppLogger.logToCrashlytics("Got config " + configRequestId);
        Preferences.putString("last_config_response", Statics.getCurrentTimeString() + " " + responseString);
        // A reply for an older request is discarded; for example, if a second connect stored id B,
        // a late reply carrying id A returns here without touching any state.
        if (!Preferences.getString("config_request_id").equals(configRequestId)) {
            AppClass.instance.apiQueue.removeAction(requestId);
            AppLogger.logToCrashlytics("canceled request " + configRequestId);
            return;
        }
        // Clearing the stored id means a second delivery of the same reply, with a non-empty id,
        // no longer matches and is dropped.
        Preferences.putString("config_request_id", "");

        JSONObject payload = NetRequests.parseJson(responseString);

        // optJSONObject yields null when "data" is missing or not an object; the line below swaps
        // in an empty object so later optX calls just return their defaults.
        JSONObject data = payload.optJSONObject(RequestParams.DATA);
        ApiComms.clearSessionIfInvalid(NetRequests.parseJson(responseString).optJSONObject(RequestParams.CLIENT));
        ApiComms.clearSessionIfInvalid(NetRequests.parseJson(responseString).optJSONObject(RequestParams.DATA));
        if (data == null) data = new JSONObject();

        payload = NetRequests.parseJson(responseString);
        // A top-level error ends processing. "MAINTENANCE" switches to maintenance mode, and any
        // other string is passed on unchanged.
        if (payload.has(RequestParams.ERROR)) {
            String error = payload.optString(RequestParams.ERROR);
            if (error.equals("MAINTENANCE")) {
                comms.showMaintenanceMode();
            } else {
                comms.notifyConfigDownloaded(payload.optString(RequestParams.ERROR));
            }
            return;
        }
        // The boot flag is read and cleared together, so it affects this one reply only.
        boolean fromBoot = Preferences.getBoolean("connection_from_boot", false);
        Preferences.putBoolean("connection_from_boot", false);
        // A queue time means no config this round. After a boot-started connection with a live
        // controller, the connection is stopped instead of queued.
        if (data.has(RequestParams.QUEUE_TIME)) {
            if (fromBoot) {
                VpnController vpnController = AppClass.vpnController;
                if (vpnController != null) {
                    vpnController.stopConnection();
                    return;
                }
            }
            // The server value is in seconds and is stored in milliseconds; for example, 30
            // becomes 30000.
            Preferences.putLong(data.optLong(RequestParams.QUEUE_TIME) * 1000L, "connection_ad_queue_time");
            comms.showConnectionQueued();
            return;
        }

        // A nonce stops processing until the integrity action runs. Without one, all three
        // integrity keys are emptied so no earlier nonce, token or error carries over.
        if (payload.has(RequestParams.DATA) && (payload.opt(RequestParams.DATA) instanceof JSONObject) && payload.optJSONObject(RequestParams.DATA).has(RequestParams.INTEGRITY_NONCE)) {
            Preferences.putString("google_integrity_nonce", payload.optJSONObject(RequestParams.DATA).optString(RequestParams.INTEGRITY_NONCE));
            AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_GET_GOOGLE_INTEGRITY);
            return;
        } else {
            Preferences.putString("google_integrity_nonce", "");
            Preferences.putString("google_integrity_token", "");
            Preferences.putString("google_integrity_error", "");
        }

        // The captcha string is written to the app's files directory, replacing any earlier file,
        // before captcha_ready is set and the dialog is requested. The broadcast is sent only when
        // MainActivity.instance exists.
        if (payload.has(RequestParams.DATA) && (payload.opt(RequestParams.DATA) instanceof JSONObject) && payload.optJSONObject(RequestParams.DATA).has(RequestParams.CAPTCHA)) {
            String file = Statics.getFileName("");
            String fileStr = payload.optJSONObject(RequestParams.DATA).optString(RequestParams.CAPTCHA);
            String path = Statics.getFilesPath(comms.context);
            File dir = new File(path);
            dir.mkdirs();
            File finalFile = new File(dir.toString() + "/" + file);

            if (finalFile.exists()) {
                finalFile.delete();
            }
            Statics.writeToFile(comms.context, fileStr, finalFile);
            Preferences.putBoolean("captcha_ready", true);
            comms.context.startActivity(MainActivity.n(comms.context, "show_captcha_dialog", false));
            if (MainActivity.instance != null) {
                comms.context.sendBroadcast(MainActivity.n(comms.context, "show_captcha_dialog", true));
            }
            return;
        } else {
            // With no captcha, its state is reset and a package-restricted "show_captcha_dialog"
            // broadcast goes only to this app's receivers.
            Preferences.putBoolean("captcha_ready", false);
            Preferences.putString("captcha_result", "");
            Intent i = new Intent("show_captcha_dialog");
            i.setPackage(comms.context.getPackageName());
            comms.context.sendBroadcast(i);
        }

        if (payload.has(RequestParams.DATA) && (payload.opt(RequestParams.DATA) instanceof JSONObject) && payload.optJSONObject(RequestParams.DATA).has(RequestParams.TRACKED_VALUE)) {
            // The value is dropped when no tracker exists.
            if (AppClass.connectionTracker != null) {
                AppClass.connectionTracker.trackedValue = payload.optJSONObject(RequestParams.DATA).optInt(RequestParams.TRACKED_VALUE);
            }
        }

        if (payload.has(RequestParams.CLIENT) && (payload.opt(RequestParams.CLIENT) instanceof JSONObject)) {
            String ip = payload.optJSONObject(RequestParams.CLIENT).optString(RequestParams.EXTERNAL_IP);
            // An address that fails validation is stored as an empty string, the same as when
            // "client" is absent.
            Preferences.putString("external_ip_before_connect", Statics.isValidIpAddress(ip) ? ip : "");
        } else {
            Preferences.putString("external_ip_before_connect", "");
        }

        // Stored before the nested error check; optInt gives 0 when the field is absent.
        Preferences.putInt(data.optInt(RequestParams.AUTO_REGION_ID), "auto_region_id");
        if (data.has(RequestParams.ERROR)) {
            comms.notifyConfigDownloaded(data.optString(RequestParams.ERROR));
            return;
        }
        String service = data.optString(RequestParams.SERVICE);
        if (retryCount > 1) {
            AppLogger.logToCrashlytics(DeviceNetworkInfoUtil.getNetworkDebugInfo(comms.context) + " config. Retry count: " + retryCount);
        }

        // The first bad reply id, with pendingRetries at 0, zeroes both timestamps and queues an
        // update followed by a new connect. A second consecutive failure resets the counter and
        // reports INVALID_REPLY_ID, so there is at most one automatic retry.
        if (!ApiComms.isEvenHexValue(data.optString(RequestParams.REPLY_ID))) {
            AppLogger.logToCrashlytics("Connect reply id error. Reply id: " + data.optString(RequestParams.REPLY_ID));
            AppClass.instance.apiQueue.removeAction(requestId);
            if (AppClass.instance.pendingRetries == 0) {
                AppClass.instance.pendingRetries++;
                Preferences.putLong(0L, "tsv1");
                Preferences.putLong(0L, "last_services_update");
                AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_CONNECT);
            } else {
                AppClass.instance.pendingRetries = 0;
                comms.notifyConfigDownloaded("INVALID_REPLY_ID");
            }
            return;
        }
        // A valid reply resets the counter, so a later bad id gets its own retry.
        AppClass.instance.pendingRetries = 0;

        ApiComms.applyVipStatus(data.optJSONObject(RequestParams.VIP));
        // VIP connections with ads enabled use the stored balance as the expiration. Otherwise the
        // expiration is seconds from now: 3600 at time T gives T + 3,600,000 ms.
        if (this.headers.containsKey(RequestParams.VIP_CONNECTION) && this.headers.get(RequestParams.VIP_CONNECTION).equals("1") && Preferences.getBoolean("vip_connection_ads_enabled", false)) {
            long balance = Preferences.getLong("vip_connection_balance");
            Preferences.putLong(balance, "connection_expiration_config_time");
        } else if (data.has(RequestParams.EXPIRATION)) {
            long timeScale = System.currentTimeMillis();
            Preferences.putLong(data.optLong(RequestParams.EXPIRATION) * 1000L + timeScale, "connection_expiration_config_time");
        }
        // Stored as 0 when absent.
        Preferences.putLong(data.optLong(RequestParams.MIPA), "mipa");
        // The stored flag falls back to false when the mapping yields null.
        Preferences.putBoolean("is_vip_connection", (Boolean) Optional.ofNullable(data)
                .map(new MultiFunction(21))
                .orElse(Boolean.FALSE));

        // optString gives "" for a missing service, which falls to the default branch.
        switch (service) {
            case "wireguard":
                if (data.has(RequestParams.ERROR)) {
                    comms.notifyConfigDownloaded(data.optString(RequestParams.ERROR));
                } else if (data.toString().isEmpty()) {
                    comms.notifyConfigDownloaded("EMPTY_RESPONSE");
                } else {
                    // A server-supplied private key replaces the stored pair, with the public key
                    // derived from it. On a format error the earlier keys are kept.
                    if (!data.optString(RequestParams.PRIVATE_KEY).isEmpty()) {
                        AppLogger.logToCrashlytics("Wireguard preconfig");
                        try {
                            Key key = null;
                            key = Key.fromBase64(data.optString(RequestParams.PRIVATE_KEY));
                            KeyPair keyPair = new KeyPair(key);
                            String privateKey = key.toBase64();
                            Preferences.putString("app_public_key", keyPair.publicKey.toBase64());
                            Preferences.putString("app_private_key", privateKey);
                        } catch (KeyFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // Bytes 6 and 7 of this value arrive swapped and are put back in order
                    byte[] wireguardResponse = data.optString(RequestParams.ENCODED_VALUE).getBytes(StandardCharsets.UTF_8);
                    // The swap is done only when there are at least 8 bytes; shorter values are
                    // left as they are.
                    if (wireguardResponse.length > 7) {
                        byte temp = wireguardResponse[6];
                        wireguardResponse[6] = wireguardResponse[7];
                        wireguardResponse[7] = temp;
                        try {
                            data.put(RequestParams.ENCODED_VALUE, new String(wireguardResponse));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The key pair is copied into the config and then emptied in Preferences, so
                    // afterward it is held only inside wg_config.
                    String appPublicKey = Preferences.getString("app_public_key");
                    String appPrivateKey = Preferences.getString("app_private_key");
                    ApiWireguardConfig wgConf = new ApiWireguardConfig();
                    wgConf.dns = "";
                    wgConf.mtu = 0;
                    wgConf.network = data.optString("network", "");
                    wgConf.port = data.optInt("port", 0);
                    wgConf.publicKey = data.optString("public_key", "");
                    wgConf.publicIp = data.optString("public_ip", "");
                    wgConf.localIp = data.optString("local_ip", "");
                    wgConf.appPrivateKey = appPrivateKey;
                    wgConf.appPublicKey = appPublicKey;
                    Preferences.putString("app_public_key", "");
                    Preferences.putString("app_private_key", "");
                    // Each service branch stores its own config and empties the other two keys, so
                    // only one config is kept at a time.
                    Preferences.putString("wg_config", wgConf.toString());
                    Preferences.putString("ovpn_config", "");
                    Preferences.putString("sstp_config", "");
                    comms.notifyConfigReceivedEmpty();

                }
                break;
            case "ovpn":
                if (data.has(RequestParams.ERROR)) {
                    comms.notifyConfigDownloaded(data.optString(RequestParams.ERROR));
                } else if (data.toString().isEmpty()) {
                    comms.notifyConfigDownloaded("EMPTY_RESPONSE");
                } else {
                    // The OpenVPN config is parsed from data, and each certificate part is stored
                    // only when its field is present.
                    ApiOpenVpnConfig ovpnConf = new ApiOpenVpnConfig();
                    ovpnConf.parseJson(data);
                    Preferences.putString("ovpn_config", ovpnConf.toString());
                    Preferences.putString("wg_config", "");
                    Preferences.putString("sstp_config", "");
                    if (data.has("ca")) {
                        Preferences.putString("ovp_certificate_ca", data.optString(RequestParams.CA));
                    }
                    if (data.has("crt")) {
                        Preferences.putString("ovp_certificate_crt", data.optString(RequestParams.CRT));
                    }
                    if (data.has("key")) {
                        Preferences.putString("ovp_certificate_key", data.optString(RequestParams.CERT_KEY));
                    }

                    comms.notifyConfigReceivedEmpty();
                }
                break;
            case "sstp":
                if (data.has(RequestParams.ERROR)) {
                    comms.notifyConfigDownloaded(data.optString(RequestParams.ERROR));
                } else if (data.toString().isEmpty()) {
                    comms.notifyConfigDownloaded("EMPTY_RESPONSE");
                } else {
                    // SSTP works like OpenVPN but stores only a CA certificate.
                    ApiSstpConfig sstpConf = new ApiSstpConfig();
                    sstpConf.parseJson(data);
                    Preferences.putString("sstp_config", sstpConf.toString());
                    Preferences.putString("ovpn_config", "");
                    Preferences.putString("wg_config", "");
                    if (data.has("ca")) {
                        Preferences.putString("sstp_certificate_ca", data.optString(RequestParams.CA));
                    }
                    comms.notifyConfigReceivedEmpty();
                }
                break;
            default:
                // An unknown service with a VIP field marks the profile as non-VIP, zeroes
                // last_app_info_update and queues an update before requesting the "vip_required"
                // screen. Without a VIP field the result is SERVICE_UNAVAILABLE.
                if (data.has(RequestParams.VIP)) {
                    Preferences.putBoolean("is_vip_profile", false);
                    Preferences.putLong(0L, "last_app_info_update");
                    AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                    comms.context.startActivity(MainActivity.n(comms.context, "vip_required", false));
                    if (MainActivity.instance != null) {
                        comms.context.sendBroadcast(MainActivity.n(comms.context, "vip_required", true));
                    }
                } else {
                    comms.notifyConfigDownloaded("SERVICE_UNAVAILABLE");
                }

                break;
        }

        // Runs after every service branch. The stored expiration may come from an earlier reply,
        // because it is read from Preferences and not from this data.
        if (Preferences.getLong("connection_expiration_config_time") > 0L) {
            Preferences.putString("connection_expiration_config_hash", Statics.getConfigHash());
        }
    }
}
