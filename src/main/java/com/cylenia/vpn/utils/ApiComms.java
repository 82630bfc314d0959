/*
 * Sends the app's API calls and applies their answers. Most request methods build an ordered
 * LinkedHashMap of form parameters: an action value under actionKey, a seconds timestamp with a
 * signature from the native genparams, device fields, and the session id or stored license data.
 * Each sets a static in-progress flag and passes the map to ApiRequest together with response and
 * error handlers. The handlers write results into Prefs, clear their flag, broadcast intents and
 * call taskManager.finishTask with the caller's request id. requestConfig fetches an OpenVPN,
 * WireGuard or SSTP configuration and reports through notifyConfigReady or notifyConfigDownloaded,
 * while startUpdates combines several refresh actions into one indexed request.
 */
package com.cylenia.vpn.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.emoji2.text.f_2;

import com.android.billingclient.api.Purchase;
import com.android.volley.VolleyError;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.items.wireguard.KeyFormatException;
import com.cylenia.vpn.services.BackgroundVpnChange;

import f.p;

import api.ApiRequest;

import billing.BillingHelper;

import crash.CrashReporter;

import curve.Curve25519Math;

import errors.ErrorMessages;

import helpers.AppUtils;
import helpers.DeviceUtils;
import helpers.Prefs;

import keys.WireguardKey;

import license.LicenseChecker;

import network.NetworkUtils;

import openvpn.OpenVpnConfig;

import sstp.SstpConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import r2.h_2;
import r2.k_2;

public class ApiComms {

    /**
     * Request parameter names and action values, each produced by AppUtils.decodeString when the
     * class is initialized. Request maps use them as keys, and the action constants also as values
     * stored under actionKey. Response handlers look up sections of the JSON reply by the same
     * constants.
     */
    public static final class RequestKeys {

        /**
         * Key that names a request's action. startUpdates appends "[n]" to it so that one request
         * can carry several actions, for example actionKey[0] and actionKey[1].
         */
        public static final String actionKey = AppUtils.decodeString("");

        public static final String initAction = AppUtils.decodeString("");
        public static final String licenseTypeKey = AppUtils.decodeString("");
        public static final String requestedLicenseType = AppUtils.decodeString("");
        public static final String servicesAction = AppUtils.decodeString("");
        public static final String dnsAction = AppUtils.decodeString("");
        public static final String regionsAction = AppUtils.decodeString("");
        public static final String appInfoAction = AppUtils.decodeString("");
        public static final String purchaseStatusAction = AppUtils.decodeString("");
        public static final String purchaseTokenKey = AppUtils.decodeString("");
        public static final String signatureKey = AppUtils.decodeString("");
        public static final String timestampKey = AppUtils.decodeString("");

        public static final String deviceIdKey = AppUtils.decodeString("");
        public static final String appVersionKey = AppUtils.decodeString("");
        public static final String installerKey = AppUtils.decodeString("");
        public static final String platformKey = AppUtils.decodeString("");
        public static final String unusedParamQ = AppUtils.decodeString("");
        public static final String unusedParamR = AppUtils.decodeString("");
        public static final String unusedParamS = AppUtils.decodeString("");
        public static final String sessionIdKey = AppUtils.decodeString("");
        public static final String vipProfileKey = AppUtils.decodeString("");

        public static final String subscriptionEndKey = AppUtils.decodeString("");
        public static final String sessionStateKey = AppUtils.decodeString("");
        public static final String profileIdKey = AppUtils.decodeString("");
        public static final String foundersGiftKey = AppUtils.decodeString("");
        public static final String vipUrlKey = AppUtils.decodeString("");

        public static final String vipTitleKey = AppUtils.decodeString("");
        public static final String vipMessageKey = AppUtils.decodeString("");
        public static final String vipMessageEnabledKey = AppUtils.decodeString("");
        public static final String replyIdKey = AppUtils.decodeString("");
        public static final String licenseDataKey = AppUtils.decodeString("");
        public static final String licenseSignatureKey = AppUtils.decodeString("");
        public static final String publicKeyKey = AppUtils.decodeString("");
        public static final String unusedKeyH = AppUtils.decodeString("");
        public static final String unusedKeyI = AppUtils.decodeString("");
        public static final String networkInfoKey = AppUtils.decodeString("");
        public static final String configKey = AppUtils.decodeString("");
        public static final String unusedKeyL = AppUtils.decodeString("");
        public static final String userNameKey = AppUtils.decodeString("");

        static {
            AppUtils.decodeString("");
        }

        public static final String autoRegionKey = AppUtils.decodeString("");
        public static final String gatewayKeyA = AppUtils.decodeString("");
        public static final String gatewayKeyB = AppUtils.decodeString("");

        public static final String unusedKeyQ = AppUtils.decodeString("");
        public static final String unusedKeyR = AppUtils.decodeString("");
        public static final String captchaImageKey = AppUtils.decodeString("");
        public static final String responseStatusKey = AppUtils.decodeString("");
        public static final String nonceKey = AppUtils.decodeString("");
        public static final String redeemActionKey = AppUtils.decodeString("");
        public static final String unusedKeyW = AppUtils.decodeString("");
        public static final String protocolKey = AppUtils.decodeString("");
        public static final String disconnectActionKey = AppUtils.decodeString("");

        public static final String externalIpKey = AppUtils.decodeString("");
        public static final String statusActionKey = AppUtils.decodeString("");
        public static final String difficultyKey = AppUtils.decodeString("");
        public static final String loginActionKey = AppUtils.decodeString("");
        public static final String authActionKey = AppUtils.decodeString("");
        public static final String registerActionKey = AppUtils.decodeString("");
        public static final String unusedKeyF0 = AppUtils.decodeString("");
        public static final String unusedKeyG0 = AppUtils.decodeString("");
        public static final String caCertKey = AppUtils.decodeString("");
        public static final String preconfigKey = AppUtils.decodeString("");
        public static final String payloadKey = AppUtils.decodeString("");
        public static final String crtKey = AppUtils.decodeString("");
        public static final String keyKey = AppUtils.decodeString("");
        public static final String arrayKey = AppUtils.decodeString("");
        public static final String unusedKeyN0 = AppUtils.decodeString("");
        /**
         * Compared case-insensitively with the licenseTypeKey field of the init reply in
         * startUpdates. Only on a match is the reply's timestamp stored in "tsv1", which unlocks
         * the other periodic updates.
         */
        public static final String licenseTypeValue = AppUtils.decodeString("");
        /**
         * Read from the init reply in startUpdates, where a value of exactly 1 sets the
         * "have_profile" preference to true.
         */
        public static final String vipFlagKey = AppUtils.decodeString("");
    }


    public final String logTag = getClass().getName();

    /**
     * Used for Prefs-independent work: package manager lookups, broadcasts, building ApiRequest
     * objects and the native genparams call.
     */
    public Context context;
    /**
     * These flags are static, so they are shared by every ApiComms instance. While one is true,
     * the matching step in startUpdates is skipped, so two refreshes of the same list cannot
     * overlap. startUpdates sets them before sending, and its response handler clears them.
     */
    public static boolean regionsUpdating;
    public static boolean servicesUpdating;
    public static boolean dnsUpdating;
    public static boolean appInfoUpdating;
    public static boolean initUpdating;
    /**
     * The "vpn_network_ip" value that fetchExternalIp last acted on. An empty string means no
     * lookup has been made yet.
     */
    public static String lastNetworkIp = "";
    /**
     * Set just before requestDisconnect sends its request and cleared in both its response and
     * error handlers.
     */
    public static boolean disconnecting;
    public static boolean sessionBusy;
    /**
     * While true, reportConnectionStatus returns at once without sending anything and without
     * finishing the caller's task.
     */
    public static boolean statusReporting;
    /**
     * While true, requestLogin returns immediately. It is set only after all early exits of
     * requestLogin have passed.
     */
    public static boolean loginInProgress;
    public static boolean registerInProgress;
    public static boolean jsonRequestBusy;
    public static boolean authInProgress;
    /**
     * Guards checkGoogleSubscription. Both billing callbacks reset it, so a failed query does not
     * block later checks.
     */
    public static boolean subscriptionCheckInProgress;
    /**
     * Set when startUpdates adds the purchase-status action. It is reset either in the
     * purchase-status section of the reply or by the final data.containsValue check.
     */
    public static boolean purchaseCheckInProgress;
    /**
     * Guards redeemGiftToken. It is set just before the "redeem_token_in_progress" broadcast.
     */
    public static boolean giftRedeemInProgress;
    /**
     * This flag is per instance, unlike the static flags above, so a separate ApiComms object can
     * run its own license check at the same time.
     */
    public boolean licenseCheckInProgress = false;

    /**
     * Only stores the context. No request or preference work happens until a method is called.
     */
    public ApiComms(Context context) {
        this.context = context;
    }

    /**
     * Reports connection status to the server with a mode-4 signature. The base fields go in first
     * and the caller's params are merged last, so a caller value replaces any default under the
     * same key. A null params map logs the connection state and ends the task without sending
     * anything.
     */
    public final void reportConnectionStatus(String requestId, Map<String, String> params) {

        if (statusReporting) {
            return;
        }

        if (params == null) {
            AppUtils.debugLog(context, "Connection status report data is null. " + Prefs.connectionStateInfo());
            Prefs.connectionStateInfo();
            // Finishing the task on this path stops the task manager from waiting for a response
            // that will never arrive.
            AppClass.instance.taskManager.finishTask(requestId);
            return;
        }
        Map<String, String> data = new LinkedHashMap<>();

        data.put(RequestKeys.actionKey, RequestKeys.statusActionKey);

        // The same seconds value goes into both the signature and the timestamp field. This lets
        // the two be checked against each other.
        long timestamp = currentTimeSeconds();
        String signature = buildStatusSignature(timestamp);
        data.put(RequestKeys.timestampKey, String.valueOf(timestamp));
        data.put(RequestKeys.signatureKey, signature);
        addDeviceParams(data);
        addSessionId(data);
        data.putAll(params);
        data.toString();
        // This check runs after the merge, so a difficultyKey of "0" supplied by the caller
        // cancels the report and only finishes the task. For example, params {difficultyKey: "0"}
        // sends nothing.
        if (data.containsKey(RequestKeys.difficultyKey) && data.get(RequestKeys.difficultyKey).equals("0")) {
            AppClass.instance.taskManager.finishTask(requestId);
            return;
        }

        // The flag is raised only after every early return, so none of those exits leaves
        // statusReporting set.
        statusReporting = true;
        ApiRequest request = new ApiRequest(context);
        request.send(data, new helpers.d_2(this, requestId, 1), new helpers.c_2(this), RequestKeys.statusActionKey);
    }

    /**
     * Adds the stored "sid" only when it is non-empty and returns the same map. Once
     * clearSidIfInvalid empties "sid", later requests are sent without a session field.
     */
    public final Map<String, String> addSessionId(Map<String, String> data) {
        if (!Prefs.getString("sid").isEmpty())
            data.put(RequestKeys.sessionIdKey, Prefs.getString("sid"));
        return data;
    }

    /**
     * Copies "license_data" and "license_signature" into the map only when Prefs.hasLicense() is
     * true. Otherwise the map is returned unchanged.
     */
    public final Map<String, String> addLicenseParams(Map<String, String> data) {
        if (Prefs.hasLicense()) {
            data.put(RequestKeys.licenseDataKey, Prefs.getString("license_data"));
            data.put(RequestKeys.licenseSignatureKey, Prefs.getString("license_signature"));
        }
        return data;
    }

    /**
     * Adds device id, app version, installer package and platform name to the map and returns the
     * same map. If the version lookup fails, the version key is simply left out. If the installer
     * lookup throws or returns null, an empty string is sent instead.
     */
    public final Map<String, String> addDeviceParams(Map<String, String> data) {
        DeviceIdProvider deviceIdProvider = new DeviceIdProvider();
        data.put(RequestKeys.deviceIdKey, deviceIdProvider.getDeviceId(context));
        try {

            PackageInfo pInfo = null;
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            data.put(RequestKeys.appVersionKey, version);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        String installerPackageName = "";
        try {
            installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            installerPackageName = "";
        }

        data.put(RequestKeys.installerKey, installerPackageName != null ? installerPackageName : "");

        data.put(RequestKeys.platformKey, DeviceUtils.platformName());

        return data;
    }

    /**
     * Fetches a VPN configuration. An empty requestId starts a new download under a fresh UUID
     * tag. A non-empty requestId is a retry of that tag, and it stops at once unless the tag still
     * matches "config_request_id". For example, a retry carrying U is dropped after a newer call
     * has stored V.
     */
    public final void requestConfig(final Map<String, String> data, final String taskId, final int retryCount, final String requestId) {
        if (!requestId.isEmpty() && !Prefs.getString("config_request_id").equals(requestId)) {
            return;
        }

        // Resets the stored connection start time to 0 before any download begins.
        Prefs.putLong("vpn_connection_start_time", 0);
        NetworkUtils.getNetworkDescription(context);


        String tmpRequestId = Prefs.getString("config_request_id");

        // A fresh call that finds an older id still stored cancels that id through the request
        // tracker. Only the newest download can then complete normally.
        if (!tmpRequestId.isEmpty() && requestId.isEmpty()) {

            AppClass.instance.getRequestTracker().cancel(tmpRequestId);
        }


        final String tag = requestId.isEmpty() ? UUID.randomUUID().toString() : requestId;
        // The tag is stored before the request is queued at the end of the method. The response
        // handler compares against this value, so it must be in place before any reply can arrive.
        Prefs.putString("config_request_id", tag);

        String digest = "";

        // The digest is used only in the debug log. It is the SHA-1 of the public key's UTF-8
        // bytes, written as hex with its length. A 20-byte hash gives "Length: (20) Data: "
        // followed by 40 hex digits. If hashing throws, the empty starting array gives "Length:
        // (0) Data: ".
        if (data.get(RequestKeys.publicKeyKey) != null) {
            String publicKey = data.get(RequestKeys.publicKeyKey);
            byte[] hash = new byte[0];
            try {
                MessageDigest instance = MessageDigest.getInstance("SHA-1");
                byte[] bytes = publicKey.getBytes("UTF-8");
                instance.update(bytes, 0, bytes.length);
                hash = instance.digest();
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            if (hash == null) {
                digest = "null";
            } else {
                StringBuilder stringBuffer = new StringBuilder();
                for (int i = 0; i < hash.length; i++) {
                    stringBuffer.append(String.format("%02x", hash[i]));
                }
                digest = "Length: (" + hash.length + ") Data: " + stringBuffer.toString();
            }
        }

        AppUtils.debugLog(context, "Get config:  " + tag + "\n " + data + " sha pkey: " + digest);

        ApiRequest request = new ApiRequest(context);

        // Handles the config reply, with the body passed as a String. The steps run in this order:
        // record the reply, drop it if stale, handle a top-level status, handle an integrity
        // nonce, handle a captcha, apply difficulty and external IP, check the config status,
        // check the reply id, then store the configuration for the chosen protocol.
        k_2.b_2 callback =
                new k_2.b_2() {
                    @Override
                    public void e(Object response) {
                        String responseString = (String) response;
                        AppClass.instance.taskManager.finishTask(taskId);

                        // The raw reply is saved with a timestamp label before the stale check, so
                        // even replies that are then discarded can still be inspected.
                        Prefs.putString("last_config_response", AppUtils.timestampLabel() + " " + responseString);

                        // A tag mismatch means a newer requestConfig call has replaced this one,
                        // so the reply is ignored.
                        if (!Prefs.getString("config_request_id").equals(tag)) {
                            AppClass.instance.taskManager.finishTask(taskId);
                            AppUtils.debugLog(context, "canceled request");
                            return;
                        }

                        // Clearing the id marks that no download is pending. A later retry
                        // carrying this tag will fail the check at the top of requestConfig.
                        Prefs.putString("config_request_id", "");
                        JSONObject config = ApiRequest.parseJson(responseString).optJSONObject(RequestKeys.configKey);


                        clearSidIfInvalid(ApiRequest.parseJson(responseString).optJSONObject(RequestKeys.networkInfoKey));
                        clearSidIfInvalid(ApiRequest.parseJson(responseString).optJSONObject(RequestKeys.configKey));

                        // An absent or non-object config section becomes an empty object. The optX
                        // calls below then return their defaults, such as 0 or "", instead of
                        // failing on null.
                        if (config == null) {
                            config = new JSONObject();
                        }
                        JSONObject root = ApiRequest.parseJson(responseString);
                        // Any top-level status ends processing here. "MAINTENANCE" opens the
                        // maintenance dialog, and every other value is reported as a download
                        // error.
                        if (root.has(RequestKeys.responseStatusKey)) {
                            String error = root.optString(RequestKeys.responseStatusKey);
                            if (error.equals("MAINTENANCE")) {
                                showMaintenanceMode();
                            } else
                                notifyConfigDownloaded(root.optString(RequestKeys.responseStatusKey));
                            return;
                        }

                        // A nonce in the config section is stored and task 4 is started, and this
                        // reply is not applied as a configuration. Without a nonce, the three
                        // integrity preferences are cleared so old values are not reused.
                        if (root.has(RequestKeys.configKey) && root.opt(RequestKeys.configKey) instanceof JSONObject &&
                                root.optJSONObject(RequestKeys.configKey).has(RequestKeys.nonceKey)) {
                            Prefs.putString("google_integrity_nonce", root.optJSONObject(RequestKeys.configKey).optString(RequestKeys.nonceKey));

                            AppClass.instance.taskManager.runTask(4);

                            return;
                        } else {
                            Prefs.putString("google_integrity_nonce", "");
                            Prefs.putString("google_integrity_token", "");
                            Prefs.putString("google_integrity_error", "");
                        }


                        // A captcha image string is written to a fresh file in the captcha
                        // directory, replacing any earlier file. Then "captcha_ready" is set and
                        // the dialog broadcast is sent, and the reply stops here.
                        if (root.has(RequestKeys.configKey) && root.opt(RequestKeys.configKey) instanceof JSONObject &&
                                root.optJSONObject(RequestKeys.configKey).has(RequestKeys.captchaImageKey)
                        ) {
                            String captchaFileName = AppUtils.decodeString("");
                            String captchaImage = root.optJSONObject(RequestKeys.configKey).optString(RequestKeys.captchaImageKey);
                            File captchaDir = new File(AppUtils.getCaptchaDir(context));
                            captchaDir.mkdirs();
                            File outputFile = new File(captchaDir.toString() + "/" + captchaFileName);
                            if (outputFile.exists()) {
                                outputFile.delete();
                            }
                            AppUtils.writeFile(context, outputFile, captchaImage);
                            Prefs.putBoolean("captcha_ready", true);

                            context.sendBroadcast(new Intent("show_captcha_dialog").setPackage(context.getPackageName()));
                            return;
                        } else {
                            Prefs.putBoolean("captcha_ready", false);
                            Prefs.putString("captcha_result", "");
                        }
                        // This broadcast is also sent when there is no captcha. In that case
                        // "captcha_ready" has just been set to false, and receivers can read that
                        // flag.
                        context.sendBroadcast(new Intent("show_captcha_dialog").setPackage(context.getPackageName()));
                        if (root.has(RequestKeys.configKey) && root.opt(RequestKeys.configKey) instanceof JSONObject &&
                                root.optJSONObject(RequestKeys.configKey).has(RequestKeys.difficultyKey)
                        ) {
                            // The difficulty is copied only when AppClass.captchaTask exists.
                            // Otherwise the value is dropped.
                            if (AppClass.captchaTask != null) {
                                AppClass.captchaTask.difficulty = root.optJSONObject(RequestKeys.configKey).optInt(RequestKeys.difficultyKey);
                            }

                        }


                        AppUtils.debugLog(context, "Got config " + tag + "\n" + responseString);


                        if (root.has(RequestKeys.networkInfoKey) && root.opt(RequestKeys.networkInfoKey) instanceof JSONObject) {

                            String externalIp = root.optJSONObject(RequestKeys.networkInfoKey).optString(RequestKeys.externalIpKey);
                            // Only an address accepted by AppUtils.isValidIp is kept. Anything
                            // else, or a missing network section, stores an empty string.
                            Prefs.putString("external_ip_before_connect", !AppUtils.isValidIp(externalIp) ? "" : externalIp);

                        } else {
                            Prefs.putString("external_ip_before_connect", "");
                        }


                        // optInt returns 0 when the key is absent, so a reply without an auto
                        // region stores 0.
                        Prefs.putInt("auto_region_id", config.optInt(RequestKeys.autoRegionKey));

                        if (config.has(RequestKeys.responseStatusKey)) {
                            notifyConfigDownloaded(config.optString(RequestKeys.responseStatusKey));
                            return;
                        }


                        String protocol = config.optString(RequestKeys.protocolKey);

                        if (retryCount > 1) {
                            AppUtils.debugLog(context, NetworkUtils.getNetworkDescription(context) + " config. Retry count: " + retryCount);
                        }

                        // A reply id passes only if it is an even hexadecimal number (see
                        // isReplyIdValid). On the first failure in a row, the code resets "tsv1"
                        // and the services timestamp and runs tasks 1 and 2. On the next failure
                        // it resets the counter and reports INVALID_REPLY_ID. So each streak of
                        // failures gets one automatic refresh.
                        if (!isReplyIdValid(config.optString(RequestKeys.replyIdKey))) {
                            AppUtils.debugLog(context, "Connect reply id error. Reply id: " + config.optString(RequestKeys.replyIdKey));
                            AppClass.instance.taskManager.finishTask(taskId);

                            if (AppClass.instance.replyIdRetryCount == 0) {
                                AppClass.instance.replyIdRetryCount += 1;

                                // cleared tsv1
                                Prefs.putLong("tsv1", 0);
                                Prefs.putLong("last_services_update", 0);
                                AppClass.instance.taskManager.runTask(1);
                                AppClass.instance.taskManager.runTask(2);
                                return;
                            } else {
                                AppClass.instance.replyIdRetryCount = 0;
                                notifyConfigDownloaded("INVALID_REPLY_ID");
                            }
                            return;
                        }
                        // The counter is reset after a good reply id, so a later failure again
                        // gets its one refresh attempt.
                        AppClass.instance.replyIdRetryCount = 0;


                        // Each protocol branch stores its own configuration and blanks the other
                        // two, so only one protocol config is kept in Prefs at a time. Any other
                        // protocol string, including an empty one, reports SERVICE_UNAVAILABLE and
                        // calls Prefs.clear().
                        switch (protocol) {
                            case "ovpn":

                                if (config.has(RequestKeys.responseStatusKey)) {
                                    notifyConfigDownloaded(config.optString(RequestKeys.responseStatusKey));
                                    return;
                                }

                                if (config.toString().isEmpty()) {

                                    notifyConfigDownloaded("EMPTY_RESPONSE");
                                    return;
                                }

                                // The OpenVPN configuration is stored as the string form of
                                // OpenVpnConfig built from the config object. Certificate strings
                                // are saved to their own preferences only when present.
                                Prefs.putString("ovpn_config", new OpenVpnConfig(config).toString());
                                Prefs.putString("wg_config", "");
                                Prefs.putString("sstp_config", "");


                                if (config.has("ca")) {
                                    Prefs.putString("ovp_certificate_ca", config.optString(RequestKeys.caCertKey));
                                }

                                if (config.has("crt")) {
                                    Prefs.putString("ovp_certificate_crt", config.optString(RequestKeys.crtKey));
                                }

                                if (config.has("key")) {
                                    Prefs.putString("ovp_certificate_key", config.optString(RequestKeys.keyKey));
                                }
                                notifyConfigReady();
                                break;
                            case "wireguard":

                                if (config.has(RequestKeys.responseStatusKey)) {
                                    notifyConfigDownloaded(config.optString(RequestKeys.responseStatusKey));
                                    return;
                                }

                                if (config.toString().isEmpty()) {

                                    notifyConfigDownloaded("EMPTY_RESPONSE");
                                    return;
                                }

                                // A preconfig value is a base64 private key. The code derives the
                                // Curve25519 public key into key2 and stores both keys for use
                                // below. The private key's own base64, held in the variable named
                                // publicKeyB64, is what ends up as "app_private_key".
                                if (!config.optString(RequestKeys.preconfigKey).isEmpty()) {
                                    AppUtils.debugLog(context, "Wireguard preconfig");


                                    try {
                                        WireguardKey key = WireguardKey.fromBase64(config.optString(RequestKeys.preconfigKey));

                                        byte[] key2 = new byte[32];
                                        Curve25519Math.derivePublicKey(key2, Arrays.copyOf(key.bytes, key.bytes.length));
                                        key2 = Arrays.copyOf(key2, 32);
                                        final String publicKeyB64 = key.toBase64();
                                        final char[] result = new char[44];
                                        int i = 0;
                                        // The key is base64-encoded in 3-byte groups. For 32
                                        // bytes, the loop runs 10 times, covering bytes 0 to 29
                                        // and writing characters 0 to 39, and leaves i at 10.
                                        // Bytes 30 and 31 are then encoded with a zero third byte
                                        // into characters 40 to 43. Character 43 is replaced by
                                        // '=', giving the usual 44-character padded form.
                                        for (i = 0; i < key2.length / 3; i++) {
                                            WireguardKey.encodeBase64(key2, i * 3, result, i * 4);
                                        }
                                        byte[] buffer = new byte[3];
                                        buffer[0] = key2[i * 3];
                                        buffer[1] = key2[i * 3 + 1];
                                        buffer[2] = 0;
                                        WireguardKey.encodeBase64(buffer, 0, result, i * 4);

                                        result[43] = '=';
                                        Prefs.putString("app_public_key", new String(result));

                                        Prefs.putString("app_private_key", publicKeyB64);
                                    } catch (KeyFormatException ex) {
                                        ex.printStackTrace();
                                    }

                                }

                                // For payloads of at least 8 bytes, bytes 6 and 7 are swapped and
                                // the result is written back into config. For example, "abcdefgh"
                                // becomes "abcdefhg". Shorter payloads are left as they are.
                                byte[] conf = config.optString(RequestKeys.payloadKey).getBytes(StandardCharsets.UTF_8);

                                // swap bytes 6 and 7 of the payload
                                if (conf.length > 7) {
                                    byte c = conf[6];
                                    conf[6] = conf[7];
                                    conf[7] = c;

                                    try {
                                        config.put(RequestKeys.payloadKey, new String(conf));
                                    } catch (JSONException jsonException) {
                                        jsonException.printStackTrace();
                                    }
                                }

                                // The app keys are read and then cleared from Prefs right away, so
                                // afterwards they are kept only inside "wg_config". Missing server
                                // fields fall back to "" or port 0.
                                String wgPublicKey = Prefs.getString("app_public_key");
                                String wgPrivateKey = Prefs.getString("app_private_key");

                                String wgNetwork = config.optString("network", "");
                                int wgPort = config.optInt("port", 0);
                                String wgServerPublicKey = config.optString("public_key", "");
                                String wgRemoteIp = config.optString("public_ip", "");
                                String wgLocalIp = config.optString("local_ip", "");


                                Prefs.putString("app_public_key", "");
                                Prefs.putString("app_private_key", "");


                                // The WireGuard configuration is stored as a JSON string with
                                // empty "dns" and "dns2" entries. A JSONException while filling it
                                // leaves whatever fields were already put.
                                JSONObject wgConfig = new JSONObject();
                                try {
                                    wgConfig.put("network", wgNetwork);
                                    wgConfig.put("port", wgPort);
                                    wgConfig.put("public_key", wgServerPublicKey);
                                    wgConfig.put("public_ip", wgRemoteIp);
                                    wgConfig.put("local_ip", wgLocalIp);
                                    wgConfig.put("appPrivateKey", wgPrivateKey);
                                    wgConfig.put("appPublicKey", wgPublicKey);
                                    wgConfig.put("dns", "");
                                    wgConfig.put("dns2", "");

                                } catch (JSONException jsonException) {

                                }


                                Prefs.putString("wg_config", wgConfig.toString());
                                Prefs.putString("ovpn_config", "");
                                Prefs.putString("sstp_config", "");

                                notifyConfigReady();
                                break;
                            case "sstp":

                                if (config.has(RequestKeys.responseStatusKey)) {
                                    notifyConfigDownloaded(config.optString(RequestKeys.responseStatusKey));
                                    return;
                                }

                                if (config.toString().isEmpty()) {

                                    notifyConfigDownloaded("EMPTY_RESPONSE");
                                    return;
                                }
                                // SSTP works like the OpenVPN branch: the configuration string
                                // goes to "sstp_config" and the CA certificate is saved only when
                                // present.
                                Prefs.putString("sstp_config", new SstpConfig(config).toString());
                                Prefs.putString("ovpn_config", "");
                                Prefs.putString("wg_config", "");

                                if (config.has("ca")) {
                                    Prefs.putString("sstp_certificate_ca", config.optString(RequestKeys.caCertKey));

                                }

                                notifyConfigReady();
                                break;
                            default:
                                notifyConfigDownloaded("SERVICE_UNAVAILABLE");
                                Prefs.clear();
                                break;
                        }
                    }
                };
        // Handles a VolleyError for the config request. When error.l is non-null, it reports
        // SERVER_ERROR without retrying. Otherwise, while retryCount is below 9, error.m is below
        // 100 and a network is available, it starts a helpers.a_2 thread with the same data and
        // tag. It then returns without clearing "config_request_id" or finishing the task.
        k_2.a_2 err =
                new k_2.a_2() {
                    @Override
                    public void a(VolleyError error) {
                        NetworkUtils.getNetworkDescription(context);
                        AppUtils.debugLog(context, NetworkUtils.getNetworkDescription(context));
                        AppUtils.debugLog(context, describeError(error, "connect") + " retry: " + retryCount + " Url: https://api.vpn-provider.example/api/v2/");
                        String errorCode = "APP_NO_NETWORK";

                        if (error.l != null) {
                            errorCode = "SERVER_ERROR";
                        } else {
                            if (retryCount < 9 && error.m < 100 && NetworkUtils.isNetworkAvailable(context)) {
                                // retry

                                new Thread(
                                        new helpers.a_2(
                                                ApiComms.this,
                                                retryCount,
                                                data, taskId, tag)).start();
                                return;
                            }
                            errorCode = "APP_NO_NETWORK";
                        }
                        // This is reached only when no retry is started. Clearing the id makes any
                        // later reply or retry for this tag stale.
                        Prefs.putString("config_request_id", "");

                        notifyConfigDownloaded(errorCode);
                        AppClass.instance.taskManager.finishTask(taskId);

                    }
                };
        // The handlers reach the request only through the ResponseHolder and ParamsRequest
        // wrappers. The request is added to the queue last, after the tag has been stored, so even
        // a quick reply passes the stale check.
        ApiRequest.ParamsRequest paramsRequest =
                new ApiRequest.ParamsRequest(err, data);
        ApiRequest.ResponseHolder onResponse = new ApiRequest.ResponseHolder(callback);
        new api.f_2(data, 1);

        r2.i_2 jsonRequest = new api.d_2(
                request, 1, "https://api.vpn-provider.example/api/v2/", onResponse, paramsRequest,
                data);
        jsonRequest.t = false;
        jsonRequest.w = new r2.c_2(20000, 0);
        jsonRequest.y = tag;

        request.queue.a(jsonRequest);
    }

    /**
     * Looks up active store purchases, but not for signed-in or VIP users or when Google services
     * are unavailable. The stored token is cleared before the query. If no qualifying purchase is
     * found, the token stays empty and startUpdates will not send a purchase-status action.
     */
    public final void checkGoogleSubscription(String requestId) {
        if (Prefs.isSignedIn() || Prefs.isVip() ||
                !AppUtils.isGoogleServicesAvailable()

        ) {
            AppUtils.debugLog(context, logTag + String.format(" getActiveGoogleSubscription: user is signed: %b, vip: %b, google services available: %b"
                    , Prefs.isSignedIn()
                    , Prefs.isVip(),
                    AppUtils.isGoogleServicesAvailable()
            ));


            AppClass.instance.taskManager.finishTask(requestId);
            return;
        }

        if (subscriptionCheckInProgress) {
            AppUtils.debugLog(context, "getActiveGoogleSubscription: in progress");

            AppClass.instance.taskManager.finishTask(requestId);
            return;
        }
        subscriptionCheckInProgress = true;
        Prefs.putString("google_active_subscription_token", "");
        BillingHelper.getInstance(context).queryActivePurchases(new BillingHelper.PurchasesListener() {
            @Override
            public void onPurchasesReceived(List<Purchase> purchases) {
                if (purchases != null && purchases.size() > 0) {
                    // Every purchase whose c() returns true stores its b() value and runs task 1.
                    // With several such purchases, task 1 runs once per purchase and the last
                    // stored value remains.
                    for (int i = 0; i < purchases.size(); i++) {
                        if (purchases.get(i).c()) {
                            Prefs.putString("google_active_subscription_token", purchases.get(i).b());
                            AppClass.instance.taskManager.runTask(1);
                        }
                    }
                } else {
                    AppUtils.debugLog(context, "onPurchasesReceived: no active purchases");
                }

                // The check time is recorded on success and on error. startUpdates uses it for its
                // six-hour recheck.
                Prefs.putLong("last_google_purchase_check", System.currentTimeMillis());
                subscriptionCheckInProgress = false;
                AppClass.instance.taskManager.finishTask(requestId);
            }

            @Override
            public void onError(int error) {
                AppUtils.debugLog(context, ErrorMessages.billingErrorMessage(error));
                ErrorMessages.billingErrorMessage(error);

                Prefs.putLong("last_google_purchase_check", System.currentTimeMillis());
                subscriptionCheckInProgress = false;
                AppClass.instance.taskManager.finishTask(requestId);
            }
        });
    }

    /**
     * Parses the id as base-16 and accepts only even values. For example, "1a" (26) is valid and
     * "1b" (27) is not. Empty or non-hex strings, and values too large for a long such as
     * "ffffffffffffffff", throw and return false. A negative even value such as "-2" passes.
     */
    public final boolean isReplyIdValid(String replyId) {
        try {
            if (Long.parseLong(replyId, 16) % 2 == 0) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Requests network information once per VPN network IP. It returns if the IP in
     * "vpn_network_ip" matches lastNetworkIp, or if "external_ip" is longer than 3 characters. The
     * notify methods set "external_ip" to "-", which is 1 character, so each config download
     * allows a new lookup.
     */
    public final void fetchExternalIp() {
        NetworkUtils.getNetworkDescription(context);
        if (!lastNetworkIp.isEmpty()) {
            if (lastNetworkIp.equals(Prefs.getString("vpn_network_ip"))) {
                return;
            } else {
                lastNetworkIp = Prefs.getString("vpn_network_ip");
            }
        }

        if (Prefs.getString("external_ip").length() > 3) {
            return;
        }
        // lastNetworkIp is updated before the request is sent, so the same IP is not queried again
        // even if this request fails.
        lastNetworkIp = Prefs.getString("vpn_network_ip");
        if (lastNetworkIp.isEmpty()) {
            return;
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put(RequestKeys.actionKey, RequestKeys.networkInfoKey);
        NetworkUtils.getNetworkDescription(context);
        ApiRequest request = new ApiRequest(context);
        // Sends only the action field, with helpers.c_2 and q0.b_2 as handlers and the current
        // "vpn_network_ip" as the last argument.
        request.send(data, new helpers.c_2(this), new q0.b_2(this, 17), Prefs.getString("vpn_network_ip"));
    }

    /**
     * Sets the static maintenance flag on MainActivity, asks the UI to show the maintenance
     * dialog, and stops the VPN when a manager instance exists.
     */
    public final void showMaintenanceMode() {
        MainActivity.maintenanceMode = true;
        context.sendBroadcast(new Intent("show_maintenance_mode_dialog").setPackage(context.getPackageName()));
        if (AppClass.vpnManager != null) {
            AppClass.vpnManager.stop();
        }
    }


    /**
     * Integer division truncates, so 12999 ms gives 12 seconds.
     */
    public final long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Uses native mode 4. The status report and requestDisconnect sign with it.
     */
    public final String buildStatusSignature(long timestamp) {
        return AppUtils.encodeBytes(generateParams(context, 4, timestamp));
    }

    /**
     * Uses native mode 0. Login, register, authentication, gift redeem and startUpdates sign with
     * it.
     */
    public final String buildRequestSignature(long timestamp) {
        return AppUtils.encodeBytes(generateParams(context, 0, timestamp));
    }

    /**
     * Calls the native genparams with the given mode and timestamp. The modes used in this class
     * are 0 and 4 for signatures, 1 for reply checks, and 2 and 3 for disconnect fields with
     * timestamp 0. On UnsatisfiedLinkError or any Exception, it sets AppClass.nativeLibError,
     * records the crash and returns an empty array, which AppUtils.encodeBytes then encodes.
     */
    public final byte[] generateParams(Context context, int mode, long timestamp) {
        byte[] params = new byte[0];
        String errMessage = "";
        String stackTrace = "";
        try {
            params = genparams(context, mode, timestamp);
        } catch (UnsatisfiedLinkError e) {
            AppClass.nativeLibError = true;
            errMessage = e.getMessage();
            if (e.getStackTrace() != null) {
                StringBuilder stackTraceStringBuilder = new StringBuilder();
                for (int i = 0; i < e.getStackTrace().length; i++) {
                    stackTraceStringBuilder.append(e.getStackTrace()[i].toString());
                    stackTraceStringBuilder.append("\n");
                }
                stackTrace = stackTraceStringBuilder.toString();
            }
            CrashReporter.getInstance().recordException(e);
        } catch (Exception e) {
            AppClass.nativeLibError = true;
            errMessage = e.getMessage();
            if (e.getStackTrace() != null) {
                StringBuilder stackTraceStringBuilder = new StringBuilder();
                for (int i = 0; i < e.getStackTrace().length; i++) {
                    stackTraceStringBuilder.append(e.getStackTrace()[i].toString());
                    stackTraceStringBuilder.append("\n");
                }
                stackTrace = stackTraceStringBuilder.toString();
            }
            CrashReporter.getInstance().recordException(e);
        }
        // The report depends on the static AppClass.nativeLibError flag, which is not reset here.
        // Once it is set, every later call also sends a report, and on successful calls that
        // report has an empty message and stack trace.
        if (AppClass.nativeLibError) {
            AppUtils.reportError(context, String.format("%s\n%s\nCode:%d", errMessage, stackTrace, mode));
        }
        return params;
    }

    /**
     * Implemented in a native library. The UnsatisfiedLinkError catch above handles the case where
     * that library or symbol cannot be linked.
     */
    private native byte[] genparams(Context context, int mode, long timestamp);


    /**
     * Logs in with the stored license data, or with caller params when given. Caller params are
     * merged last and override the default fields. With null params, a stored license error of
     * 291, 4 or 9955 schedules "login_retry_time" 5 minutes ahead (300000 ms) and ends the task.
     * Missing license data or signature also ends it.
     */
    public final void requestLogin(String requestId, Map<String, String> params) {
        if (loginInProgress) {
            return;
        }

        if (params == null) {
            if (Prefs.getInt("license_check_error") == 291 ||
                    Prefs.getInt("license_check_error") == 4 ||
                    Prefs.getInt("license_check_error") == 9955
            ) {
                // startUpdates checks this time, and once it has passed it runs checkLicense for
                // users who are not free users.
                Prefs.putLong("login_retry_time", System.currentTimeMillis() + 1000 * 60 * 5);
                AppUtils.debugLog(context, "licensig error, retry login. " + Prefs.getInt("license_check_error"));
                Prefs.getInt("license_check_error");
                AppClass.instance.taskManager.finishTask(requestId);
                return;
            }
            if (Prefs.getString("license_data").isEmpty() || Prefs.getString("license_signature").isEmpty()) {
                AppUtils.debugLog(context, "Login data is null");
                AppClass.instance.taskManager.finishTask(requestId);
                return;
            }
            params = new LinkedHashMap<>();
            params.put(RequestKeys.licenseDataKey, Prefs.getString("license_data"));
            params.put(RequestKeys.licenseSignatureKey, Prefs.getString("license_signature"));
        }
        Map<String, String> data = new LinkedHashMap<>();

        data.put(RequestKeys.actionKey, RequestKeys.loginActionKey);
        long timestamp = currentTimeSeconds();
        data.put(RequestKeys.signatureKey, buildRequestSignature(timestamp));
        data.put(RequestKeys.timestampKey, String.valueOf(timestamp));
        addDeviceParams(data);
        data.putAll(params);


        loginInProgress = true;
        // The retry time is cleared before sending, so startUpdates will not trigger another
        // license check for this attempt.
        Prefs.putLong("login_retry_time", 0);
        ApiRequest request = new ApiRequest(context);
        request.send(data, new helpers.b_2(this, requestId, 3), new helpers.e_2(this, requestId, data), "login"
        );
    }

    /**
     * Marks the external IP as pending with "-", broadcasts the download event without an error
     * extra, and notifies the callback. The callback must also implement
     * BackgroundVpnChange.ConfigListener, or the cast throws ClassCastException.
     */
    public final void notifyConfigReady() {
        Prefs.putString("external_ip", "-");
        context.sendBroadcast(new Intent("action_config_downloaded").setPackage(context.getPackageName()));

        if (callback != null) {
            ((BackgroundVpnChange.ConfigListener) callback).onConfigReady();
        }
    }

    /**
     * Same as notifyConfigReady, but the error string is put in the broadcast extras under
     * responseStatusKey and passed to ConfigCallback.onConfigDownloaded. startUpdates also reports
     * its errors through this method.
     */
    public final void notifyConfigDownloaded(String error) {
        Prefs.putString("external_ip", "-");
        context.sendBroadcast((new Intent("action_config_downloaded")).setPackage(context.getPackageName()).putExtra(RequestKeys.responseStatusKey, error));

        if (callback != null) {
            callback.onConfigDownloaded(error);
        }
    }

    /**
     * An empty error string sends "login_result" with no "error" extra. sendRegisterResult below
     * follows the same rule.
     */
    public final void sendLoginResult(String error) {
        Intent intent = new Intent("login_result");
        intent.setPackage(context.getPackageName());
        if (!error.isEmpty()) {
            intent.putExtra("error", error);
        }
        context.sendBroadcast(intent);
    }

    public final void sendRegisterResult(String error) {
        Intent intent = new Intent("register_result");
        intent.setPackage(context.getPackageName());
        if (!error.isEmpty()) {
            intent.putExtra("error", error);
        }
        context.sendBroadcast(intent);
    }

    /**
     * The extras bundle is applied after the "error" extra, so a bundle that also holds "error"
     * overwrites it.
     */
    public final void sendRedeemResult(String error, Bundle extras) {
        Intent intent = new Intent("redeem_token_finished");
        if (!error.isEmpty()) {
            intent.putExtra("error", error);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Receives config download results. notifyConfigReady expects this object to also implement
     * BackgroundVpnChange.ConfigListener.
     */
    public ConfigCallback callback = null;

    /**
     * Asks the license checker for signed license data. It does nothing without Google services or
     * while a check is already running. "license_check_time" is set to 0 at the start, so the
     * hourly test in startUpdates treats the license as stale until a result arrives.
     */
    public final void checkLicense() {
        if (AppUtils.isGoogleServicesAvailable()) {
            if (licenseCheckInProgress) {
                AppUtils.debugLog(context, "License check in progress");
                return;
            }
        } else {
            AppUtils.debugLog(context, "Google services not available. License check");
            return;
        }

        this.licenseCheckInProgress = true;
        Prefs.putLong("license_check_time", 0);

        AppUtils.debugLog(context, "license check");
        AppClass.getLicenseChecker().getAppLicenseData(new LicenseChecker.LicenseCallback() {
            @Override
            public void onLicenseResult(final String responseData, final String signedData, final String signature, final int responseCode) {
                if (responseCode != 256) {

                    AppUtils.debugLog(context, "getAppLicenseData error : " + ErrorMessages.licenseErrorMessage(responseCode));
                }
                // The code, data and signature are stored for every result, including errors.
                // requestLogin reads codes 291, 4 and 9955, and startUpdates reads 201.
                Prefs.putInt("license_check_error", responseCode);
                Prefs.putString("license_data", signedData);
                Prefs.putString("license_signature", signature);
                Prefs.putLong("license_check_time", System.currentTimeMillis());

                licenseCheckInProgress = false;

                // Only code 256 starts tasks 25 and 1, the same two tasks the init reply starts
                // after storing license data.
                if (responseCode == 256) {
                    AppClass.instance.taskManager.runTask(25);
                    AppClass.instance.taskManager.runTask(1);
                }
            }
        });
    }

    /**
     * Returns the section's status text when it has one. Otherwise it compares the reply id with
     * the mode-1 native encoding of the section's timestamp. A mismatch resets "tsv2" to 0 and
     * returns "BAD_REPLY_ID". A match stores the timestamp in "tsv2" with a synchronous commit and
     * returns "".
     */
    public static String checkReplyId(ApiComms apiComms, JSONObject obj) {
        if (!obj.optString(RequestKeys.responseStatusKey).isEmpty()) {
            return obj.optString(RequestKeys.responseStatusKey);
        }

        String error = "";
        String replyId = obj.optString(RequestKeys.replyIdKey);
        long timestamp = obj.optLong(RequestKeys.timestampKey);
        if (!replyId.equals(AppUtils.encodeBytes(apiComms.generateParams(apiComms.context, 1, timestamp)))) {
            Prefs.putLong("tsv2", 0);
            error = "BAD_REPLY_ID";
        } else {
            long ts = obj.optLong(RequestKeys.timestampKey);
            Prefs.prefs().edit().putLong("tsv2", ts).commit();
        }
        return error;
    }

    /**
     * Sends one request that covers every refresh currently due. Each action takes the next index
     * in actionKey[n]. For example, a registered user with "tsv1" at 0 and all timestamps stale
     * sends init at [0], then services, DNS, regions and app info at [1] to [4].
     */
    public final void startUpdates(String requestId) {
        StringBuilder requestName = new StringBuilder();
        Map<String, String> data = new LinkedHashMap<>();

        // A license check runs for registered users whose "tsv1" is 0 when the last check is over
        // an hour old (3600000 ms). It also runs when there is no license and the last result was
        // 201.
        if (Prefs.isRegistered() && Prefs.getLong("tsv1") == 0 && (System.currentTimeMillis() - Prefs.getLong("license_check_time") > 1000 * 60 * 60 || (!Prefs.hasLicense() && Prefs.getInt("license_check_error") == 201))) {
            checkLicense();
        }

        // A passed, non-zero "login_retry_time", set by requestLogin, starts a license check
        // unless the user is a free user.
        boolean licenseCheckNeeded = Prefs.getLong("login_retry_time") != 0 && Prefs.getLong("login_retry_time") < System.currentTimeMillis();
        if (licenseCheckNeeded && !Prefs.isFreeUser()) {
            checkLicense();
        }

        int requestsAdded = 0;
        // get account info
        if (Prefs.isRegistered() && !initUpdating && Prefs.getLong("tsv1") == 0) {

            data.put(RequestKeys.actionKey + "[" + (requestsAdded) + "]", RequestKeys.initAction);
            data.put(RequestKeys.licenseTypeKey, RequestKeys.requestedLicenseType);
            addLicenseParams(data);
            requestsAdded++;
            initUpdating = true;
        }

        // The other refreshes run only when init is queued or "tsv1" is already set. Each also
        // needs its own timestamp to be more than 5 minutes old (300000 ms) and its flag to be
        // clear. The timestamp is written before the request is sent.
        if (requestsAdded > 0 || Prefs.getLong("tsv1") > 0) {
            if (System.currentTimeMillis() - Prefs.getLong("last_services_update") > (1000 * 60 * 5) && !servicesUpdating) {
                data.put(RequestKeys.actionKey + "[" + (requestsAdded) + "]", RequestKeys.servicesAction);
                requestName.append(RequestKeys.servicesAction);
                requestsAdded++;

                Prefs.putLong("last_services_update", System.currentTimeMillis());
                servicesUpdating = true;
                broadcastAction("services_list_update_in_progress");
            }
            if (System.currentTimeMillis() - Prefs.getLong("last_dns_update") > (1000 * 60 * 5) && !dnsUpdating) {
                data.put(RequestKeys.actionKey + "[" + (requestsAdded) + "]", RequestKeys.dnsAction);
                requestName.append(RequestKeys.dnsAction);
                requestsAdded++;

                Prefs.putLong("last_dns_update", System.currentTimeMillis());
                dnsUpdating = true;
                broadcastAction("dns_list_update_in_progress");
            }
            if (System.currentTimeMillis() - Prefs.getLong("last_region_update") > (1000 * 60 * 5) && !regionsUpdating) {
                data.put(RequestKeys.actionKey + "[" + (requestsAdded) + "]", RequestKeys.regionsAction);
                requestName.append(RequestKeys.regionsAction);
                requestsAdded++;

                Prefs.putLong("last_region_update", System.currentTimeMillis());
                regionsUpdating = true;
                broadcastAction("regions_list_update_in_progress");
            }

            if (System.currentTimeMillis() - Prefs.getLong("last_app_info_update") > (1000 * 60 * 5) && !appInfoUpdating) {
                data.put(RequestKeys.actionKey + "[" + (requestsAdded) + "]", RequestKeys.appInfoAction);
                requestName.append(RequestKeys.appInfoAction);
                requestsAdded++;

                Prefs.putLong("last_app_info_update", System.currentTimeMillis());
                appInfoUpdating = true;
                broadcastAction("app_info_update_in_progress");
            }

            // The purchase check needs a stored store token and a user who is neither free nor
            // VIP. It uses the current index without incrementing it, which is safe because it is
            // the last action added.
            if (!Prefs.getString("google_active_subscription_token").isEmpty()
                    && !Prefs.isFreeUser() && !Prefs.isVip()
                    && System.currentTimeMillis() - Prefs.getLong("last_purchase_status_check") > (1000 * 60 * 5) && !purchaseCheckInProgress) {
                data.put(RequestKeys.actionKey + "[" + (requestsAdded) + "]", RequestKeys.purchaseStatusAction);

                data.put(RequestKeys.purchaseTokenKey, Prefs.getString("google_active_subscription_token"));
                requestName.append(RequestKeys.purchaseStatusAction);
                Prefs.putLong("last_google_purchase_check", System.currentTimeMillis());
                purchaseCheckInProgress = true;
                broadcastAction("google_purchase_status_check_in_progress");
            }
        }


        // Every entry added so far belongs to an action, so an empty map means nothing is due. The
        // task is finished without a request.
        if (data.size() == 0) {
            AppClass.instance.taskManager.finishTask(requestId);
            return;
        }


        // When the last store purchase check is over 6 hours old (21600000 ms), task 7 is run.
        // This task is separate from the update request.
        if (!Prefs.isFreeUser() && !Prefs.isVip() && System.currentTimeMillis() - Prefs.getLong("last_google_purchase_check") > (1000 * 60 * 60 * 6)) {
            AppClass.instance.taskManager.runTask(7);
        }


        // The signature fields are added after the actions, using mode 0 and the current seconds.
        addDeviceParams(data);

        long timestamp = currentTimeSeconds();
        data.put(RequestKeys.signatureKey, buildRequestSignature(timestamp));
        data.put(RequestKeys.timestampKey, String.valueOf(timestamp));
        addSessionId(data);


        ApiRequest request = new ApiRequest(context);
        request.send(data,

                new k_2.b_2() {
                    @Override
                    public void e(Object response) {
                        JSONObject root = ApiRequest.parseJson((String) response);
                        String error = "";
                        JSONObject dns;
                        if (root.has(RequestKeys.responseStatusKey)) {
                            error = root.optString(RequestKeys.responseStatusKey);
                            if (root.optString(RequestKeys.responseStatusKey).equals("MAINTENANCE")) {
                                showMaintenanceMode();
                            }
                        }

                        if (root.has(RequestKeys.initAction) && root.opt(RequestKeys.initAction) instanceof JSONObject) {
                            root.optJSONObject(RequestKeys.initAction).toString();

                            clearSidIfInvalid(root.optJSONObject("init"));

                            if (error.isEmpty()) {
                                // A valid init reply stores "tsv1" when the license type matches,
                                // and sets "have_profile" from the VIP flag. With a profile but no
                                // session, it starts tasks 26, 25 (with the license fields) and 1.
                                // Otherwise it clears the stored license data and signature.
                                if (isReplyIdValid(root.optJSONObject(RequestKeys.initAction).optString(RequestKeys.replyIdKey))) {
                                    error = root.optJSONObject(RequestKeys.initAction).optString(RequestKeys.responseStatusKey);

                                    {
                                        JSONObject initInfo = root.optJSONObject(RequestKeys.initAction);

                                        if (initInfo.optString(RequestKeys.licenseTypeKey).equalsIgnoreCase(RequestKeys.licenseTypeValue)) {
                                            Prefs.putLong("tsv1", initInfo.optLong(RequestKeys.timestampKey));
                                        }


                                        Prefs.putBoolean("have_profile", initInfo.optInt(RequestKeys.vipFlagKey) == 1);


                                        if (Prefs.getBoolean("have_profile") && Prefs.getString("sid").isEmpty()) {
                                            Map<String, String> params = new LinkedHashMap<>();
                                            addLicenseParams(params);
                                            AppClass.instance.taskManager.runTask(26);
                                            AppClass.instance.taskManager.runTaskWithParams(25, params);
                                            AppClass.instance.taskManager.runTask(1);
                                        } else {
                                            Prefs.putString("license_signature", "");
                                            Prefs.putString("license_data", "");
                                        }

                                    }
                                } else {
                                    error = "BAD_REPLY_ID";
                                }
                            }
                        }
                        // update services list
                        if (root.has(RequestKeys.servicesAction) && root.opt(RequestKeys.servicesAction) instanceof JSONObject) {
                            JSONObject services = root.optJSONObject(RequestKeys.servicesAction);
                            clearSidIfInvalid(services);
                            if (error.isEmpty()) {
                                error = checkReplyId(ApiComms.this, services);

                            }
                            // The services list is stored as the JSON text of the array only when
                            // no error has been seen. The update broadcast is sent either way.
                            if (error.isEmpty() && services.has(RequestKeys.arrayKey) && services.opt(RequestKeys.arrayKey) instanceof JSONArray) {
                                Prefs.putString("services_list", services.optJSONArray(RequestKeys.arrayKey).toString());
                            }

                            broadcastAction("updated_services_list");
                        }

                        // update dns list
                        if (root.has(RequestKeys.dnsAction) && root.opt(RequestKeys.dnsAction) instanceof JSONObject) {
                            dns = root.optJSONObject(RequestKeys.dnsAction);
                            clearSidIfInvalid(dns);
                            if (error.isEmpty()) {
                                error = checkReplyId(ApiComms.this, dns);
                            }
                            // A valid DNS array is handed to a d0.g_2 thread with the array.
                            // Otherwise "updated_dns_list" is broadcast here. The regions section
                            // below follows the same pattern with the p class.
                            if (error.isEmpty() && dns.has(RequestKeys.arrayKey) && dns.opt(RequestKeys.arrayKey) instanceof JSONArray) {
                                new Thread(new d0.g_2(ApiComms.this, dns.optJSONArray(RequestKeys.arrayKey), 19)).start();
                            } else {
                                broadcastAction("updated_dns_list");
                            }
                        }

                        // update regions list
                        if (root.has(RequestKeys.regionsAction) && root.opt(RequestKeys.regionsAction) instanceof JSONObject) {
                            JSONObject regions = root.optJSONObject(RequestKeys.regionsAction);
                            clearSidIfInvalid(regions);
                            if (error.isEmpty()) {
                                error = checkReplyId(ApiComms.this, regions);
                            }
                            if (error.isEmpty() && regions.has(RequestKeys.arrayKey) && regions.opt(RequestKeys.arrayKey) instanceof JSONArray) {
                                new Thread(new p(ApiComms.this, regions.optJSONArray(RequestKeys.arrayKey), 19)).start();
                            } else {
                                broadcastAction("updated_regions_list");
                            }
                        }

                        // update application info
                        if (root.has(RequestKeys.appInfoAction)) {
                            // Copies the VIP texts, URL, profile flags, subscription end, profile
                            // id, founders' gift availability and user name into Prefs, then
                            // clears the app-info flag.
                            JSONObject appInfo = root.optJSONObject(RequestKeys.appInfoAction);
                            Prefs.putString("vip_title", appInfo.optString(RequestKeys.vipTitleKey));
                            Prefs.putString("vip_message", appInfo.optString(RequestKeys.vipMessageKey));
                            Prefs.putBoolean("vip_message_enabled", appInfo.optBoolean(RequestKeys.vipMessageEnabledKey));
                            Prefs.putString("vip_url", appInfo.optString(RequestKeys.vipUrlKey));
                            Prefs.putBoolean("is_vip_profile", appInfo.optBoolean(RequestKeys.vipProfileKey));
                            Prefs.putLong("info_subscription_end", appInfo.optLong(RequestKeys.subscriptionEndKey));
                            Prefs.putInt("info_profile_id", appInfo.optInt(RequestKeys.profileIdKey));
                            Prefs.putBoolean("info_founders_gift_available", appInfo.optInt(RequestKeys.foundersGiftKey) == 1);


                            Prefs.putString("username", appInfo.optString(RequestKeys.userNameKey));
                            clearSidIfInvalid(root.optJSONObject(RequestKeys.appInfoAction));

                            appInfoUpdating = false;
                            broadcastAction("updated_app_info");
                        }

                        if (root.has(RequestKeys.purchaseStatusAction) && root.opt(RequestKeys.purchaseStatusAction) instanceof JSONObject) {
                            JSONObject purchaseStatus = root.optJSONObject(RequestKeys.purchaseStatusAction);
                            clearSidIfInvalid(purchaseStatus);
                            if (error.isEmpty()) {
                                // A "TOKEN_INVALID" status clears the stored store token, so
                                // startUpdates stops asking for purchase status until
                                // checkGoogleSubscription stores a new token.
                                error = purchaseStatus.optString(RequestKeys.responseStatusKey);
                                AppUtils.debugLog(context, "purchase check invalid token");
                                if (error.equals("TOKEN_INVALID")) {
                                    Prefs.putString("google_active_subscription_token", "");
                                }

                            }

                            // A valid reply id with a status value of 1 starts tasks 26 and 25,
                            // the same follow-up the init section uses for a profile without a
                            // session.
                            if (isReplyIdValid(purchaseStatus.optString(RequestKeys.replyIdKey)) && purchaseStatus.optInt(RequestKeys.statusActionKey) == 1) {
                                AppClass.instance.taskManager.runTask(26);
                                AppClass.instance.taskManager.runTask(25);
                            }
                            purchaseCheckInProgress = false;
                            broadcastAction("google_purchase_status_updated");
                        }
                        // Flags are reset based on which action values the request map held. A
                        // flag is therefore cleared even when the reply lacks that section.
                        // "init_info_updated" is broadcast only when no error was found.
                        if (data.containsValue(RequestKeys.initAction)) {
                            initUpdating = false;
                            if (error.isEmpty())
                                broadcastAction("init_info_updated");
                        }

                        if (data.containsValue(RequestKeys.dnsAction)) {
                            dnsUpdating = false;
                        }
                        if (data.containsValue(RequestKeys.regionsAction)) {
                            regionsUpdating = false;
                        }
                        if (data.containsValue(RequestKeys.servicesAction)) {
                            servicesUpdating = false;
                        }
                        if (data.containsValue(RequestKeys.appInfoAction)) {
                            appInfoUpdating = false;
                        }
                        if (data.containsValue(RequestKeys.purchaseStatusAction)) {
                            purchaseCheckInProgress = false;
                        }
                        if (!error.isEmpty()) {
                            if (error.equals("MAINTENANCE")) {
                                showMaintenanceMode();
                            } else {
                                notifyConfigDownloaded(error);
                            }
                        }
                        AppClass.instance.taskManager.finishTask(requestId);
                    }
                },

                new k_2.a_2() {
                    @Override
                    public void a(VolleyError error) {

                        describeError(error, data.toString());

                        AppUtils.debugLog(context, "Start updates error.");
                        AppUtils.debugLog(context, NetworkUtils.getNetworkDescription(context));
                        AppUtils.debugLog(context, describeError(error, data.toString()));
                        Prefs.putLong("last_app_info_update", 0);
                        new Thread(new f_2(this, data, requestId, 3)).start();
                    }
                }, requestName.toString());
    }


    /**
     * Empties the stored "sid" when the section has sessionStateKey equal to 0. A null section or
     * a missing key changes nothing. A non-numeric value also reads as 0 through optInt and clears
     * the session.
     */
    public final void clearSidIfInvalid(JSONObject o) {
        if (o == null)
            return;

        if (o.has(RequestKeys.sessionStateKey) && o.optInt(RequestKeys.sessionStateKey) == 0) {
            Prefs.putString("sid", "");
        }
    }


    /**
     * Broadcasts a bare action with no extras. startUpdates uses this to signal progress and
     * completion for each list.
     */
    public final void broadcastAction(String action) {
        context.sendBroadcast(new Intent(action));
    }

    /**
     * Redeems a gift token. The request carries only the device id, not the other device fields,
     * plus either the session id or, when there is none, the stored license data and signature.
     * The caller's params are merged last and override the defaults. Null params end the task
     * without sending.
     */
    public final void redeemGiftToken(String requestId, Map<String, String> params) {
        if (giftRedeemInProgress) {
            AppUtils.debugLog(context, "gift redeem in progress");
            return;
        }

        if (params == null) {
            AppUtils.debugLog(context, "redeem data is null");
            AppClass.instance.taskManager.finishTask(requestId);
            return;
        }
        Map<String, String> data = new LinkedHashMap<>();

        data.put(RequestKeys.actionKey, RequestKeys.redeemActionKey);
        data.put(RequestKeys.deviceIdKey, new DeviceIdProvider().getDeviceId(context));

        if (!Prefs.getString("sid").isEmpty()) {
            data.put(RequestKeys.sessionIdKey, Prefs.getString("sid"));
        } else {
            data.put(RequestKeys.licenseDataKey, Prefs.getString("license_data"));
            data.put(RequestKeys.licenseSignatureKey, Prefs.getString("license_signature"));
        }
        long timestamp = currentTimeSeconds();

        Map<String, String> otherData = new LinkedHashMap<>();
        otherData.put(RequestKeys.signatureKey, buildRequestSignature(timestamp));
        otherData.put(RequestKeys.timestampKey, String.valueOf(timestamp));
        data.putAll(otherData);
        data.putAll(params);

        giftRedeemInProgress = true;

        broadcastAction("redeem_token_in_progress");

        ApiRequest request = new ApiRequest(context);
        request.send(data,

                new helpers.e_2(this, requestId, data),

                new helpers.b_2(this, requestId, 2),

                RequestKeys.redeemActionKey
        );
    }

    /**
     * Builds a log line: "Action: " followed by the request data. A null error adds "VolleyError
     * is null; ". When error.l is null, the line gets "Response null; " and error.m. Otherwise it
     * formats error.l's a, f and b fields, with the b bytes decoded as text.
     */
    public final String describeError(VolleyError error, String requestData) {
        StringBuilder errorLog = new StringBuilder();
        errorLog.append("Action: " + requestData);
        if (error == null) {
            errorLog.append("VolleyError is null");
            errorLog.append("; ");
        } else {
            errorLog.append("\n");
            h_2 networkResponse = error.l;
            if (networkResponse == null) {
                errorLog.append("Response null");
                errorLog.append("; ");
                errorLog.append("Time: " + error.m);
            } else {
                errorLog.append(String.format("Response (status: %d, time: %d) %s", networkResponse.a, error.l.f, new String(error.l.b)));
            }
        }
        return errorLog.toString();
    }

    /**
     * Tells the server the session is ending. It signs with mode 4, adds two extra encoded values
     * from native modes 2 and 3 with timestamp 0, and cancels anything tracked as "disconnect"
     * before sending. Both handlers clear the flag and finish the task, and a successful reply can
     * also clear the session and show maintenance mode.
     */
    public final void requestDisconnect(String requestId) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(RequestKeys.actionKey, RequestKeys.disconnectActionKey);
        addDeviceParams(data);
        addSessionId(data);

        long timestamp = currentTimeSeconds();

        data.put(RequestKeys.timestampKey, String.valueOf(timestamp));
        data.put(RequestKeys.signatureKey, buildStatusSignature(timestamp));
        data.put(RequestKeys.gatewayKeyB, AppUtils.encodeBytes(generateParams(context, 2, 0)));
        data.put(RequestKeys.gatewayKeyA, AppUtils.encodeBytes(generateParams(context, 3, 0)));
        // Puts the same platform value that addDeviceParams already stored, so the map keeps one
        // entry under that key.
        data.put(RequestKeys.platformKey, DeviceUtils.platformName());

        AppClass.instance.getRequestTracker().cancel("disconnect");
        disconnecting = true;
        AppUtils.debugLog(context, "https://api.vpn-provider.example/api/v2/" + " " + data.toString());
        ApiRequest apiRequest = new ApiRequest(context);
        apiRequest.send(data, new k_2.b_2() {
            @Override
            public void e(Object response) {
                String responseString = (String) response;
                AppUtils.debugLog(context, "https://api.vpn-provider.example/api/v2/ " + responseString);
                disconnecting = false;
                AppClass.instance.taskManager.finishTask(requestId);
                JSONObject json = ApiRequest.parseJson(responseString);
                clearSidIfInvalid(json.optJSONObject(RequestKeys.disconnectActionKey));

                if (json.has(RequestKeys.responseStatusKey) && json.optString(RequestKeys.responseStatusKey).equals("MAINTENANCE")) {
                    showMaintenanceMode();
                }
            }
        }, new k_2.a_2() {
            @Override
            public void a(VolleyError error) {
                disconnecting = false;
                AppClass.instance.taskManager.finishTask(requestId);
                AppUtils.debugLog(context, NetworkUtils.getNetworkDescription(context));
                AppUtils.debugLog(context, describeError(error, RequestKeys.disconnectActionKey));
            }
        }, RequestKeys.disconnectActionKey);
    }


    /**
     * Registers with caller params, which are merged last over the signed device fields. Null
     * params end the task. A call made while a registration is running returns without finishing
     * its task.
     */
    public final void requestRegister(String requestId, Map<String, String> params) {
        if (registerInProgress) {
            return;
        }
        if (params == null) {
            AppUtils.debugLog(context, "Register data is null");
            AppClass.instance.taskManager.finishTask(requestId);
            return;
        }
        Map<String, String> data = new LinkedHashMap<>();

        data.put(RequestKeys.actionKey, RequestKeys.registerActionKey);

        long timestamp = currentTimeSeconds();
        data.put(RequestKeys.signatureKey, buildRequestSignature(timestamp));
        data.put(RequestKeys.timestampKey, String.valueOf(timestamp));
        addDeviceParams(data);
        data.putAll(params);

        registerInProgress = true;
        ApiRequest apiRequest = new ApiRequest(context);
        apiRequest.send(data,
                new helpers.d_2(this, requestId, 0),
                new helpers.b_2(this, requestId, 1)
                , RequestKeys.registerActionKey);
    }


    /**
     * Requests authentication with only the signed device fields and no caller params. It returns
     * at once while authInProgress is set, and the q0.b_2 and helpers.b_2 objects receive the
     * outcome.
     */
    public final void requestAuthentication(String requestId) {
        if (authInProgress) {
            return;
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put(RequestKeys.actionKey, RequestKeys.authActionKey);

        long timestamp = currentTimeSeconds();
        data.put(RequestKeys.signatureKey, buildRequestSignature(timestamp));
        data.put(RequestKeys.timestampKey, String.valueOf(timestamp));
        addDeviceParams(data);

        authInProgress = true;
        ApiRequest apiRequest = new ApiRequest(context);
        apiRequest.send(data,

                new q0.b_2(requestId, 16),

                new helpers.b_2(this, requestId, 0),

                RequestKeys.authActionKey);
    }

    /**
     * Single-method callback for config download results. notifyConfigReady additionally casts the
     * holder to BackgroundVpnChange.ConfigListener.
     */
    public interface ConfigCallback {
        void onConfigDownloaded(String error);
    }
}
