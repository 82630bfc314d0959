package com.cylenia.vpn.utils.network;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.cylenia.google_billing.BillingController;
import com.cylenia.google_billing.usecase.GetPurchasedSubscriptionsUseCase;
import com.cylenia.google_licensing.LicensingUtil;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.action.reponse.ApiResponse;
import com.cylenia.vpn.action.reponse.action.LoginAction;
import com.cylenia.vpn.action.reponse.action.RegisterAction;
import com.cylenia.vpn.dialogs.MultiFunction;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.network.NetRequests;
import com.cylenia.vpn.network.NetworkErrorUtil;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.network.requests.ActionResponseListener;
import com.cylenia.vpn.network.requests.RequestWithBackup;
import com.cylenia.vpn.network.response.AdRequestResponse;
import com.cylenia.vpn.utils.AppProvidersUtil;
import com.cylenia.vpn.utils.AppSupportedLanguagesUtil;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.DeviceInfo;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.GoogleIntegrityUtil;
import com.cylenia.vpn.utils.IntegrityResultListener;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.RQControll;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.logs.InfoCollectUseCase;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.utils.rx.RxController;
import com.cylenia.vpn.vpn.VpnStatusUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Optional;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cylenia.vpn.R;

import org.json.JSONException;
import org.json.JSONObject;

// Handles all API communications with the server
// Provides methods for license validation, authentication, service/region updates,
// billing status checks, and VPN configuration requests
public class ApiComms {
    /**
     * Holds the fully qualified class name and prefixes the purchase-check log lines.
     */
    public final String logTag = getClass().getName();

    // Core dependencies
    public final Context context;
    public final NetRequests netRequests;

    // Request state flags
    public static boolean redeemInProgress;
    public static boolean setLoginInfoInProgress;
    public static boolean deleteAccountInProgress;
    public static boolean userAgreementUpdateInProgress, privacyPolicyUpdateInProgress, reportInProgress,
            regionsUpdateInProgress, servicesUpdateInProgress, dnsUpdateInProgress, appInfoUpdateInProgress, initialStateSent;
    /**
     * requestInProgress: the start data (init and app info, ACTION_GET_INFO) is being fetched;
     * updateInProgress: an answer to the user agreement or the privacy policy is being sent. The
     * start and agreement screens wait for their broadcasts meanwhile, and the queue holds back.
     */
    public static boolean requestInProgress, updateInProgress;
    public static boolean adsRequestInProgress, statusRequestInProgress, integrityCheckInProgress, connectionStatusInProgress,
            loginInProgress, registerInProgress, sessionRequestInProgress, loginCheckInProgress, subscriptionCheckInProgress, purchaseStatusCheckInProgress;
    /**
     * Unlike the flags above, these two belong to each instance, so a second ApiComms would not
     * see a check started by the first.
     */
    public boolean licenseCheckInProgress, silentPurchasesCheckInProgress = false;

    public final DeviceInfo deviceInfo;
    public final VpnStatusUtil vpnStatusUtil;
    public final RxController rxController;
    public final DeviceNetworkInfoUtil networkInfoUtil;
    public final ApiPreferences apiPreferences;

    // Listener for VPN configuration updates
    public OnConfigReceivedListener configListener = null;

    /**
     * Parses VIP status data returned from the API and persists all VIP-related preferences.
     * Stores whether VIP connection ads are enabled, the VIP connection balance, ad limit status,
     * time until the next VIP ad, reward amount, and available ad types.
     *
     * @param params the JSON object containing VIP status values returned by the server,
     *               keyed by the parameter identifiers defined in {@link RequestParams}
     */
    public static void applyVipStatus(JSONObject params) {
        // A null argument is treated as an empty object, so every value falls back to its default:
        // ads off, no limit, no delay and no ad types.
        if (params == null) params = new JSONObject();
        Preferences.putBoolean("vip_connection_ads_enabled", params.optBoolean(RequestParams._VIP_ADS_ENABLED, false));
        // The server sends durations in seconds. The balance and next-ad values are stored as
        // absolute wall-clock times in milliseconds.
        long currentTimeMillis = System.currentTimeMillis();
        // A balance of 120 s read at now = 1,000,000 ms stores 1,120,000. A missing or zero
        // balance stores the current time, not 0, so readers must compare it against the clock
        // rather than test for zero.
        long vipConnectionBalanceMillis = params.optLong(RequestParams._VIP_CONNECTION_BALANCE, 0L) * 1000L + currentTimeMillis;
        Preferences.putLong(vipConnectionBalanceMillis, "vip_connection_balance");
        Preferences.putBoolean("vip_connection_ad_limit_reached", params.optBoolean(RequestParams._VIP_AD_LIMIT_REACHED, false));
        long timeTillVipAdServer = params.optLong(RequestParams._VIP_TIME_TILL_NEXT_AD, 0L);
        // Only a positive delay becomes a deadline, for example 30 s gives now + 30,000 ms. Zero,
        // negative or missing delays store 0.
        if (timeTillVipAdServer > 0L) {
            long nextVipAdTime = timeTillVipAdServer * 1000L + System.currentTimeMillis();
            Preferences.putLong(nextVipAdTime, "vip_connection_time_till_next_ad");
        } else Preferences.putLong(0L, "vip_connection_time_till_next_ad");
        // The reward stays a duration, not a deadline: 60 s is stored as 60,000 ms.
        long vipRewardAmountMillis = params.optLong(RequestParams._VIP_AD_REWARD_AMOUNT, 0L) * 1000L;
        Preferences.putLong(vipRewardAmountMillis, "vip_connection_ad_reward_amount");
        // A missing "types" array stores an empty string.
        Preferences.putString("available_ad_types", (String) Optional.ofNullable(params.optJSONArray("types")).map(new MultiFunction(23)).orElse(""));
    }

    /**
     * Constructs a new ApiComms instance with all required dependencies.
     *
     * @param context           Android application context used for network operations and broadcast events.
     * @param deviceInfo        Provider of device-specific information included in API requests.
     * @param apiPreferences    Preferences manager for API-related values.
     * @param networkInfoUtil   Utility for retrieving network-related state.
     * @param vpnStatusUtil     Utility for retrieving the VPN connection state.
     */
    public ApiComms(final Application context, DeviceInfo deviceInfo, ApiPreferences apiPreferences, DeviceNetworkInfoUtil networkInfoUtil, VpnStatusUtil vpnStatusUtil) {
        this.context = context;
        NetRequests requests = new NetRequests();
        requests.context = context;
        // The application must be an AppClass, because the shared request queue is taken from it;
        // any other Application type fails this cast.
        requests.requestQueue = ((AppClass) context.getApplicationContext()).getRequestQueue();
        netRequests = requests;
        this.deviceInfo = deviceInfo;
        this.apiPreferences = apiPreferences;
        this.networkInfoUtil = networkInfoUtil;
        this.vpnStatusUtil = vpnStatusUtil;
        rxController = new RxController();
    }

    /**
     * Sends login response information to the application through a local broadcast.
     * The broadcast informs registered receivers about the outcome of an authentication
     * attempt.
     *
     * @param api the API communications instance responsible for sending the broadcast
     * @param errorCode the authentication error code, or an empty string if login succeeded
     */
    public static void sendLoginResult(ApiComms api, String errorCode) {
        Intent intent = new Intent("login_result");
        // Setting the package limits delivery of the broadcast to receivers inside this app.
        intent.setPackage(api.context.getPackageName());
        // Success is signalled by the absence of the "error" extra, not by an empty value.
        if (!errorCode.isEmpty()) intent.putExtra("error", errorCode);
        api.context.sendBroadcast(intent);
    }

    /**
     * Parses an API response from a raw JSON string.
     *
     * @param api the API communications instance
     * @param response the raw JSON payload returned by the server as a string
     * @return a parsed {@link ApiResponse} object containing the deserialized response data
     */
    public static ApiResponse parseApiResponse(ApiComms api, String response) {
        return (ApiResponse) Json.fromJson(ApiResponse.class, response);
    }


    /**
     * Validates the reply identifier from an API response and returns an error code if validation fails.
     * <p>
     * If the response carries an error, that error is returned. Otherwise the reply ID is compared with
     * the value derived from the response timestamp. A match stores the timestamp locally, while a
     * mismatch clears it and returns {@code BAD_REPLY_ID}.
     *
     * @param response the JSON response returned by the API, containing reply verification data
     * @return an empty string if validation succeeds, or an error code indicating the validation failure
     */
    public static String validateReplyId(JSONObject response) {
        //if server return POPUP-ERROR
        if (!response.optString(RequestParams.POPUP_ERROR).isEmpty())
            return response.optString(RequestParams.POPUP_ERROR);
        else if (response.optString(RequestParams.REMOTE_REPLY_ID_TV_KEY)
                .equals(Statics.digest(RQControll.generateParams(1, response.optLong(RequestParams.REQUEST_TIME_TV_KEY)))))
            Preferences.getPreferences().edit().putLong("tsv2", response.optLong(RequestParams.REQUEST_TIME_TV_KEY)).commit();
        else {
            // A mismatch zeroes tsv2 instead of keeping the last matching timestamp.
            Preferences.putLong(0L, "tsv2");
            return "BAD_REPLY_ID";
        }
        // Reached only after a match. The matching branch writes with commit(), which completes
        // before this return.
        return "";
    }


    /**
     * Clears the cached session identifier when the server reports an invalid or expired session.
     * <p>
     * If the provided response contains a session validation flag set to {@code 0}, the local
     * session identifier stored in preferences is removed. Otherwise, the cached session is
     * left unchanged.
     *
     * @param response the JSON response returned by the API that may contain session validation data
     */
    public static void clearSessionIfInvalid(JSONObject response) {
        // Only an explicit 0 clears the session. A null object, a missing key or any other number
        // leaves sid unchanged. optInt returns 0 for a non-numeric value, so a present but
        // unparsable flag also clears it.
        if (response != null)
            if (response.has(RequestParams.SESSION_VALID_KEY) && response.optInt(RequestParams.SESSION_VALID_KEY) == 0)
                Preferences.putString("sid", "");
    }

    /**
     * Builds base request parameters.
     *
     * @return Map with base parameters
     */
    public static LinkedHashMap baseRequestParams() {
        // LinkedHashMap keeps insertion order, so entries keep the order in which they are added.
        LinkedHashMap map = new LinkedHashMap();
        // Both entries come from one reading of the clock, so the encoded and plain values always
        // describe the same second.
        long currentTimeSecs = RequestInfoHelper.currentTimeSeconds();
        map.put(RequestParams.REQUEST_TIME_KEY, RQControll.encodeParams(currentTimeSecs));
        map.put(RequestParams.REQUEST_TIME_TV_KEY, String.valueOf(currentTimeSecs));
        return map;
    }

    /**
     * Builds a complete connection status request map from user-specific data and common request
     * parameters.
     *
     * @param userData request-specific parameters provided by the caller
     *
     * @return a request parameter map containing all required request fields
     */
    public static LinkedHashMap buildRequestParams(Map userData) {
        // Keys put later overwrite earlier ones. userData is merged last, so it can replace the
        // action, the time pair, device info or the session id.
        LinkedHashMap map = new LinkedHashMap();
        map.put(RequestParams.ACTION_KEY, RequestParams.CONNECT_CALL_KEY);
        // The time is read once and used for both the plain and the digested value. Two readings
        // could fall in different seconds.
        long requestTimeSeconds = RequestInfoHelper.currentTimeSeconds();
        map.put(RequestParams.REQUEST_TIME_TV_KEY, String.valueOf(requestTimeSeconds));
        map.put(RequestParams.REQUEST_TIME_KEY, Statics.digest(RQControll.generateParams(4, requestTimeSeconds)));
        RequestInfoHelper.addDeviceInfo(map);
        RequestInfoHelper.addSessionId(map);
        map.putAll(userData);
        return map;
    }

    /**
     * Checks whether the provided hexadecimal value represents an even number.
     *
     * @param hexValue the hexadecimal string to evaluate
     * @return {@code true} if the value can be parsed and is even; {@code false} otherwise
     */
    public static boolean isEvenHexValue(String hexValue) {
        // For example, "1a" is 26 and even, while "ff" is 255 and odd. Null, empty or non-hex
        // text, and values above Long.MAX_VALUE, throw and give false. A missing reply id
        // therefore counts as odd.
        try {
            return Long.parseLong(hexValue, 16) % 2 == 0;
        } catch (Exception ignored) {
        }
        return false;
    }

    //getters
    public final String getDeviceId2() {
        // A new provider is built on every call; nothing is cached here.
        return new DeviceIdProvider().getDeviceId(context);
    }

    /**
     * Submits an asynchronous status update request to the API and processes the response.
     * <p>
     * The method creates the required authentication and request-meta parameters and transmits the
     * request to the {@link RequestParams#CONNECTION_ACTION_URL_KEY} endpoint.
     * <p>
     * Upon a successful response:
     * <ul>
     *   <li>the action identifier is removed from the queue,</li>
     *   <li>stale session data is cleared when necessary,</li>
     *   <li>an active main screen is switched to the free billing mode.</li>
     * </ul>
     * <p>
     * Upon a failed request:
     * <ul>
     *   <li>the progress flag is reset,</li>
     *   <li>the action identifier is removed from the queue,</li>
     *   <li>network diagnostic information and formatted error details are written to crash logs.</li>
     * </ul>
     *
     * @param actionId     identifier of the action associated with this request and used to remove
     *                     it from the action queue upon completion.
     * @param userParams   optional status parameters provided by the caller and merged into the
     *                     request payload. May be {@code null}.
     */
    public final void requestStatusUpdate(final String actionId, Map userParams) {
        Map map = new LinkedHashMap();
        map.put(RequestParams.ACTION_KEY, RequestParams.CONNECTION_ACTION_URL_KEY);
        RequestInfoHelper.addDeviceInfo(map);
        RequestInfoHelper.addSessionId(map);
        long requestTimeSeconds = RequestInfoHelper.currentTimeSeconds();
        map.put(RequestParams.REQUEST_TIME_TV_KEY, String.valueOf(requestTimeSeconds));
        map.put(RequestParams.REQUEST_TIME_KEY, Statics.digest(RQControll.generateParams(4, requestTimeSeconds)));
        map.put(RequestParams.CLIENT_PUBLIC_IP_KEY, Statics.digest(RQControll.generateParams(2, 0L)));
        map.put(RequestParams.CLIENT_PUBLIC_IP_LAST_KEY, Statics.digest(RQControll.generateParams(3, 0L)));
        map.put(RequestParams.CLIENT_LANGUAGE_KEY, AppSupportedLanguagesUtil.getSelectedLanguageTag());
        // Caller parameters are merged last and override any key set above. A null map adds
        // nothing.
        Optional.ofNullable(userParams).ifPresent(p -> map.putAll(p));
        // The flag is set here and cleared in both callbacks. This method does not test it before
        // sending.
        statusRequestInProgress = true;
        // Logs the host together with the full request map.
        AppLogger.logToCrashlytics(Preferences.getApiHost("mobile.vpnapi.example") + " " + map.toString());

        createRequest(map, RequestParams.CONNECTION_ACTION_URL_KEY,
                new ActionResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppLogger.logToCrashlytics(Preferences.getApiHost("mobile.vpnapi.example") + " " + response);
                        statusRequestInProgress = false;
                        AppClass.instance.apiQueue.removeAction(actionId);
                        // A reply without this object passes null, which clearSessionIfInvalid
                        // ignores.
                        JSONObject status = response.optJSONObject(RequestParams.CONNECTION_ACTION_URL_KEY);
                        clearSessionIfInvalid(status);
                        if (response.has(RequestParams.POPUP_ERROR)) {
                            if (response.optString(RequestParams.POPUP_ERROR).equals("MAINTENANCE"))
                                showMaintenanceMode();
                        }
                        // Billing mode becomes "free" on every successful reply, popup error or
                        // not, but only when the main screen exists and is active.
                        if (MainActivity.instance != null && MainActivity.isActive) {
                            // (the billing-mode view model this set is not in the tree; nothing reads it)
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        statusRequestInProgress = false;
                        AppClass.instance.apiQueue.removeAction(actionId);
                        AppLogger.logToCrashlytics(DeviceNetworkInfoUtil.getNetworkDebugInfo(context));
                        AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(error, RequestParams.CONNECTION_ACTION_URL_KEY));
                    }
                })
                .start();
    }

    /**
     * Requests a Google Play Integrity token for the stored nonce and stores the result.
     *
     * @param actionId identifier of the current action, used to remove it from the queue upon completion or failure.
     */
    public final void requestIntegrityToken(final String actionId) {
        // An overlapping call returns at once and leaves its own action in the queue.
        if (integrityCheckInProgress) return;
        integrityCheckInProgress = true;
        // The nonce must already be stored in preferences; this method does not create one.
        String nonce = Preferences.getString("google_integrity_nonce");
        GoogleIntegrityUtil.IntegrityCheckListener listener = new GoogleIntegrityUtil.IntegrityCheckListener() {
            @Override
            public void onTokenReceived(String errorCode, String errorMessage) {
                // This path always clears the stored token and records errorCode. The
                // integrity_check_error broadcast goes out only when errorMessage is non-empty.
                integrityCheckInProgress = false;
                AppClass.instance.apiQueue.removeAction(actionId);
                if (!errorMessage.isEmpty()) {
                    Intent intent = new Intent("integrity_check_error");
                    intent.putExtra("error", errorMessage);
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }
                Preferences.putString("google_integrity_token", "");
                Preferences.putString("google_integrity_error", errorCode);
                // Every outcome queues ACTION_CONNECT, so connecting goes ahead whether or not a
                // token was obtained.
                AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_CONNECT);
            }

            @Override
            public void onIntegrityFailed() {
                integrityCheckInProgress = false;
                AppClass.instance.apiQueue.removeAction(actionId);
                Preferences.putString("google_integrity_token", "");
                // A cancelled check is recorded with the fixed code CANCELLED_CHECK.
                Preferences.putString("google_integrity_error", "CANCELLED_CHECK");
                AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_CONNECT);
            }

            @Override
            public void onError(String token) {
                integrityCheckInProgress = false;
                AppClass.instance.apiQueue.removeAction(actionId);
                // This is the only callback here that stores a token.
                Preferences.putString("google_integrity_token", token);
                AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_CONNECT);
            }
        };
        GoogleIntegrityUtil googleIntegrityUtil = new GoogleIntegrityUtil();
        IntegrityResultListener successFunction = new IntegrityResultListener(googleIntegrityUtil);
        IntegrityResultListener canceledFunction = new IntegrityResultListener(googleIntegrityUtil);
        IntegrityResultListener failureFunction = new IntegrityResultListener(googleIntegrityUtil);
        // These must be assigned before the token request below is issued, because all three
        // result listeners created above route results through this instance.
        googleIntegrityUtil.context = context;
        googleIntegrityUtil.listener = listener;

        // Create an instance of a manager.
        IntegrityManager integrityManager = IntegrityManagerFactory.create(context);
        // Request the integrity token by providing a nonce.
        IntegrityTokenRequest.Builder builder = IntegrityTokenRequest.builder();
        builder.setNonce(nonce);
        Task integrityTokenResponse =
                integrityManager.requestIntegrityToken(builder.build());
        // Success, failure and cancellation each get a listener, so every end state of the task
        // reaches one callback.
        integrityTokenResponse.addOnSuccessListener(successFunction);
        integrityTokenResponse.addOnFailureListener(failureFunction);
        integrityTokenResponse.addOnCanceledListener(canceledFunction);
    }

    // Requests local ad information and passes the parsed result to the listener
    public final void requestAdsInfo(final com.google.firebase.components.a_2 listener) {
        LinkedHashMap map = new LinkedHashMap();
        String url = RequestParams.LOCAL_AD_CALL_KEY;
        map.put(RequestParams.ACTION_KEY, url);
        RequestInfoHelper.addDeviceInfo(map);
        RequestInfoHelper.addSessionId(map);
        // The base time values are merged after device info and session id and would replace them
        // on a shared key.
        map.putAll(baseRequestParams());
        // Configuration.ORIENTATION_PORTRAIT is 1. Every other value, including landscape and
        // undefined, is sent as "l".
        map.put(RequestParams.ORIENTATION_KEY, deviceInfo.context.getResources().getConfiguration().orientation == 1 ? "p" : "l");
        createRequest(map, url,
                new ActionResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // With a null listener the reply is discarded.
                        if (listener != null) {
                            JSONObject ad = response.optJSONObject(RequestParams.LOCAL_AD_CALL_KEY);
                            AdRequestResponse requestResponse = new AdRequestResponse();
                            // A missing ad object still yields an empty AdRequestResponse. Only a
                            // network error delivers null.
                            if (ad != null) {
                                // Fields are filled in order. If "set" is absent, getJSONArray
                                // throws after the earlier fields are assigned, and the partly
                                // filled object is still delivered.
                                try {
                                    requestResponse.link = ad.optString("link");
                                    requestResponse.adType = ad.optString("type");
                                    requestResponse.skipSeconds = ad.optLong("skip");
                                    // The background default applies only when the key is absent.
                                    requestResponse.backgroundColor = ad.optString("background", "FFFFFF");
                                    requestResponse.sizes = ad.getJSONArray("set");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // error is set only when the "error" key is present. Otherwise
                                // it keeps its initial value.
                                try {
                                    requestResponse.error = ad.getString("error");
                                } catch (JSONException ex) {
                                }
                            }
                            listener.onAdResponse(requestResponse);
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        AppLogger.logToCrashlytics("getLocalAdsInfo error.");
                        AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(error, "getLocalAdsInfo"));
                        AppLogger.logToCrashlytics(DeviceNetworkInfoUtil.getNetworkDebugInfo(context));
                        if (listener != null) listener.onAdResponse(null);
                    }
                })
                .start();
    }

    /**
     * Requests the privacy policy from the backend.
     * <p>
     * The request uses the {@link RequestParams#PRIVACY_POLICY_ACTION_URL_KEY} endpoint,
     * marks the update as in progress, and processes the response on a background
     * scheduler, delivering the result on the main thread.
     * <p>
     * On failure, a flow of
     * {@link DeviceNetworkInfoUtil#getNetworkDebugInfo(Context)} and
     * {@link NetworkErrorUtil#describeError(VolleyError, String)} entries
     * is written to crash logs and the update is finished with a network error.
     *
     * @param actionId identifier of the action associated with this request and used to
     *                 delete it from the queue upon completion.
     */
    public final void requestPrivacyPolicy(final String actionId) {
        Map map = new LinkedHashMap();
        map.put(RequestParams.ACTION_KEY, RequestParams.PRIVACY_POLICY_ACTION_URL_KEY);
        RequestInfoHelper.addSessionId(map);   // the reply is saved as any action reply: its "authenticated" keeps or ends the session
        // The flag and the in-progress broadcast are set before sending. finishPrivacyPolicyUpdate
        // is the only place that clears the flag.
        privacyPolicyUpdateInProgress = true;
        context.sendBroadcast(new Intent("privacy_policy_update_in_progress").setPackage(context.getPackageName()));
        createRequest(map, RequestParams.PRIVACY_POLICY_ACTION_URL_KEY,
                new ActionResponseListener() {


                    @Override
                    public void onResponse(final JSONObject response) {
                        // Reading and storing run on the background scheduler. The success finish
                        // is delivered on the main thread.
                        Disposable disposable = Completable.fromAction(() -> {
                                    // A popup error finishes the update from inside the action
                                    // with that code. The success handler below skips this case,
                                    // so the update finishes once.
                                    if (response.has(RequestParams.POPUP_ERROR)) {
                                        finishPrivacyPolicyUpdate(actionId, response.optString(RequestParams.POPUP_ERROR));
                                    } else {
                                        // Without the policy key nothing is stored and no result
                                        // broadcast is sent, but the update still finishes with an
                                        // empty error.
                                        if (response.has(RequestParams.REMOTE_CONFIG_AGREEMENT_KEY)) {
                                            String privacyPolicy = response.optString(RequestParams.REMOTE_CONFIG_AGREEMENT_KEY);
                                            SharedPreferences.Editor editor = Preferences.getPreferences().edit();
                                            // The time is read as an int and widened to long; a
                                            // missing value stores 0.
                                            editor.putLong("privacy_policy_update_time", (long) response.optInt(RequestParams.REMOTE_CONFIG_AGREEMENT_TIME_KEY, 0));
                                            editor.putString("privacy_policy", privacyPolicy);
                                            // commit() blocks until the write is done; this block
                                            // runs on the background scheduler.
                                            editor.commit();
                                            new ListenerNotifier(ApiComms.this, response, 2).run();   // the reply's policy as the dialog reads it
                                            broadcastResult("privacy_policy_update_result", null, "");
                                        }
                                    }
                                })
                                .subscribeOn(rxController.schedulerProvider.scheduler)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                    if (!response.has(RequestParams.POPUP_ERROR))
                                        finishPrivacyPolicyUpdate(actionId, "");
                                }, throwable -> finishPrivacyPolicyUpdate(actionId, "APP_ERROR"));
                        rxController.disposables.add(disposable);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AppLogger.logToCrashlytics("Privacy policy error error.");
                        AppLogger.logToCrashlytics(DeviceNetworkInfoUtil.getNetworkDebugInfo(context));
                        AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(error, RequestParams.PRIVACY_POLICY_ACTION_URL_KEY));
                        finishPrivacyPolicyUpdate(actionId, "APP_NO_NETWORK");
                    }
                })
                .start();
    }

    /**
     * Validates a gift or promo code with the backend.
     * Sends session or license data together with device data and broadcasts the result.
     *
     * @param actionId   Unique action identifier for tracking the request.
     * @param userParams User input including subscription or gift code information.
     */
    public final void redeemToken(final String actionId, Map userParams) {
        // A call during a running redeem returns and leaves its action queued.
        if (redeemInProgress) {
            AppLogger.logToCrashlytics("gift redeem in progress");
            return;
        }
        // Null input drops the action so it does not stay in the queue.
        if (userParams == null) {
            AppLogger.logToCrashlytics("redeem data is null");
            AppClass.instance.apiQueue.removeAction(actionId);
            return;
        }

        final Map map = new LinkedHashMap();
        map.put(RequestParams.ACTION_KEY, RequestParams.REDEEM_GIFT_ACTION_URL_KEY);
        map.put(RequestParams.DEVICE_ID_KEY, getDeviceId2());
        // An existing session id is sent on its own. Only without one are the stored licence data
        // and signature sent instead.
        if (!Preferences.getString("sid").isEmpty()) {
            map.put(RequestParams.SESSION_ID_KEY, Preferences.getString("sid"));
        } else {
            map.put(RequestParams.LICENSING_DATA_KEY, Preferences.getString("license_data"));
            map.put(RequestParams.LICENSING_SIGNATURE_KEY, Preferences.getString("license_signature"));
        }
        // Merge order sets precedence: base time values, then device info, then userParams. Each
        // overwrites earlier keys of the same name.
        map.putAll(baseRequestParams());
        LinkedHashMap map2 = new LinkedHashMap();
        RequestInfoHelper.addDeviceInfo(map2);
        map.putAll(map2);
        map.putAll(userParams);
        redeemInProgress = true;
        broadcastInProgress("redeem_token_in_progress");
        final String url = RequestParams.REDEEM_GIFT_ACTION_URL_KEY;
        createRequest(map, url,
                new ActionResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String errorCode = "";
                        // A top-level error is recorded first; an error inside the action object
                        // replaces it.
                        if (response.has(RequestParams.POPUP_ERROR)) {
                            errorCode = response.optString(RequestParams.POPUP_ERROR);
                            // Maintenance ends the flow early. The action is removed and
                            // redeem_token_finished is broadcast with no bundle and no error.
                            if (response.optString(RequestParams.POPUP_ERROR).equals("MAINTENANCE")) {
                                showMaintenanceMode();
                                AppClass.instance.apiQueue.removeAction(actionId);
                                broadcastResult("redeem_token_finished", null, "");
                                return;
                            }
                        }
                        // A reply without the action object is read as an empty one, so the checks
                        // below see defaults.
                        JSONObject redeem = response.has(url) ? response.optJSONObject(url) : new JSONObject();
                        if (redeem.has(RequestParams.POPUP_ERROR))
                            errorCode = redeem.optString(RequestParams.POPUP_ERROR);
                        // Session and reply id are checked only when no error was reported. An odd
                        // or missing reply id turns success into BAD_REPLY_ID.
                        if (errorCode.isEmpty()) {
                            clearSessionIfInvalid(redeem);
                            String replyIdv2 = redeem.optString(RequestParams.REMOTE_REPLY_ID_TV_KEY);
                            if (!isEvenHexValue(replyIdv2)) errorCode = "BAD_REPLY_ID";
                        }
                        if (!errorCode.isEmpty()) {
                            AppLogger.logToCrashlytics("Redeem error: " + errorCode);
                        }
                        redeemInProgress = false;
                        AppClass.instance.apiQueue.removeAction(actionId);
                        if (errorCode.isEmpty()) {
                            // A successful redeem by a user who is not signed in queues a licence
                            // fetch and then login, in that order.
                            if (!Preferences.isLoggedIn()) {
                                AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_GET_LICENSE);
                                AppLogger.logToCrashlytics("Login call redeem");
                                AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_LOGIN);
                            }
                        }
                        // Runs for every outcome. Zeroing the time makes the queued update include
                        // app info, unless that fetch is already running.
                        Preferences.putLong(0L, "last_app_info_update");
                        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                        Bundle bundle = new Bundle();
                        bundle.putInt(RequestParams.ACCOUNT_TYPE_KEY, redeem.optInt(RequestParams.ACCOUNT_TYPE_KEY, 0));
                        bundle.putString(RequestParams.CURRENT_APP_GIFT_TOKEN_KEY, redeem.optString(RequestParams.CURRENT_APP_GIFT_TOKEN_KEY));
                        bundle.putLong(RequestParams.USER_BALANCE_KEY, redeem.optLong(RequestParams.USER_BALANCE_KEY));
                        // The promo code comes from the sent request map, not the reply. It is
                        // null when the caller sent none.
                        bundle.putString(RequestParams.PROMO_CODE_KEY, (String) map.get(RequestParams.PROMO_CODE_KEY));
                        broadcastResult("redeem_token_finished", bundle, errorCode);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(error, RequestParams.REDEEM_GIFT_ACTION_URL_KEY));
                        redeemInProgress = false;
                        AppClass.instance.apiQueue.removeAction(actionId);
                        broadcastResult("redeem_token_finished", null, context.getString(R.string.network_error));
                    }
                })
                .start();
    }

    //  Sends a request with the given parameters as they are.
    //  Use it in case the request structure is different from the standard structure.
    public final void sendRawRequest(HashMap requestParams, ActionResponseListener listener) {
        // A null map logs "empty request".
        AppLogger.logToCrashlytics((String) Optional.ofNullable(requestParams)
                .map(new MultiFunction(20))
                .orElse("empty request"));
        // A fresh random UUID goes in the url position, so no two raw requests share that value.
        createRequest(requestParams, UUID.randomUUID().toString(), listener)
                .start();
    }

    //send status updates to server
    public final void sendConnectionStatusReport(final String actionId, Map userParams) {
        // An overlapping call returns and leaves its action queued.
        if (connectionStatusInProgress) return;
        if (userParams == null) {
            AppLogger.logToCrashlytics("Connection status report data is null. " + DeviceNetworkInfoUtil.getNetworkDebugInfo(context));
            AppClass.instance.apiQueue.removeAction(actionId);
            return;
        }
        Map map = buildRequestParams(userParams);
        AppLogger.logToCrashlytics("sendConnectionStatusReport: " + map);
        // The flag is read after merging, so a caller passing "0" drops the report: the action is
        // removed and nothing is sent. The value must be a String for this cast.
        if (map.containsKey(RequestParams.STATUS_REPORT_FLAG_KEY) && ((String) map.get(RequestParams.STATUS_REPORT_FLAG_KEY)).equals("0")) {
            AppClass.instance.apiQueue.removeAction(actionId);
            return;
        }
        connectionStatusInProgress = true;
        createRequest(map, RequestParams.CONNECT_CALL_KEY,
                new ActionResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        connectionStatusInProgress = false;
                        AppClass.instance.apiQueue.removeAction(actionId);
                        // This handler reads the literal keys "status" and "error", not the
                        // RequestParams constants the other handlers use.
                        JSONObject status = response.optJSONObject("status");
                        clearSessionIfInvalid(status);
                        if (response.has("error"))
                            if (response.optString("error").equals("MAINTENANCE")) showMaintenanceMode();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(error, RequestParams.CONNECT_CALL_KEY));
                        connectionStatusInProgress = false;
                        AppClass.instance.apiQueue.removeAction(actionId);
                    }
                })
                .start();
    }

    // Marks the free server connection as queued and opens the main screen with that state
    public final void showConnectionQueued() {
        android.support.v4.media.a_2.y(17, Optional.ofNullable(AppClass.vpnController));
        Preferences.putBoolean("display_free_server_add", true);
        // The activity is always started. A second intent, built with true, is also broadcast only
        // when a main screen instance exists.
        context.startActivity(MainActivity.n(context, "connection_queued", false));
        if (MainActivity.instance != null) {
            context.sendBroadcast(MainActivity.n(context, "connection_queued", true));
        }
    }

    // Enables maintenance mode, asks the UI to show the maintenance dialog
    // and notifies the VPN controller.
    public final void showMaintenanceMode() {
        // The static flag is set before the broadcast, so a receiver that checks it already sees
        // maintenance active.
        MainActivity.maintenanceModeActive = true;
        context.sendBroadcast(new Intent("show_maintenance_mode_dialog").setPackage(context.getPackageName()));
        VpnController vpnController = AppClass.vpnController;
        if (vpnController != null) vpnController.stopConnection();
    }

    // create authorization call
    public final void sendLogin(final String actionId, final Map userParams) {
        // A zero tsv1 value stops login and drops the action.
        if (Preferences.getLong("tsv1") == 0) {
            AppLogger.logAppError("Login. Init not found");
            AppClass.instance.apiQueue.removeAction(actionId);
            return;
        }
        // An overlapping call returns and leaves its action queued.
        if (loginInProgress) {
            AppLogger.logToCrashlytics("sendLoginData: in progress");
            return;
        }
        Map dataMap = userParams;
        if (userParams == null) {
            // For these three stored licence error codes, login is deferred: the retry time is set
            // 300,000 ms (5 minutes) ahead and the action is dropped.
            if (Preferences.getInt("license_check_error") == 291 || Preferences.getInt("license_check_error") == 4 || Preferences.getInt("license_check_error") == 9955) {
                Preferences.putLong(System.currentTimeMillis() + 300000L, "login_retry_time");
                AppLogger.logToCrashlytics("licensig error, retry login. " + Preferences.getInt("license_check_error"));
                AppClass.instance.apiQueue.removeAction(actionId);
                return;
            } else if (Preferences.getString("license_data").isEmpty() || Preferences.getString("license_signature").isEmpty()) {
                AppLogger.logToCrashlytics("Login data is null");
                AppClass.instance.apiQueue.removeAction(actionId);
                return;
            } else {
                dataMap = new LinkedHashMap();
                dataMap.put(RequestParams.LICENSING_DATA_KEY, Preferences.getString("license_data"));
                dataMap.put(RequestParams.LICENSING_SIGNATURE_KEY, Preferences.getString("license_signature"));
            }
        }
        LinkedHashMap map = new LinkedHashMap();
        map.put(RequestParams.ACTION_KEY, RequestParams.LOGIN_ACTION_URL_KEY);
        // One clock reading feeds both the encoded and the plain time.
        long requestTimeSeconds = RequestInfoHelper.currentTimeSeconds();
        map.put(RequestParams.REQUEST_TIME_KEY, RQControll.encodeParams(requestTimeSeconds));
        map.put(RequestParams.REQUEST_TIME_TV_KEY, String.valueOf(requestTimeSeconds));
        RequestInfoHelper.addDeviceInfo(map);
        // Caller or licence data is merged last and can overwrite the base keys.
        map.putAll(dataMap);
        loginInProgress = true;
        // A request without a "username" key is a licence login. This is stored in license_login
        // on success.
        final boolean isLicense = !map.containsKey("username");
        AppLogger.logToCrashlytics("Start login");
        // Clearing the retry time before sending keeps sendPeriodicUpdates from starting another
        // licence check through the retry condition while this login runs.
        Preferences.putLong(0L, "login_retry_time");
        createRequest(map, "login",
                new ActionResponseListener() {

                    @Override
                    public void onResponse(final JSONObject response) {
                        final ApiComms api = ApiComms.this;
                        loginInProgress = false;
                        AppLogger.logToCrashlytics(actionId + " Login Success");
                        // the response carries the session id, so only its keys are logged
                        AppLogger.logToCrashlytics("Login reponse keys: " + (response != null ? response.names() : null));
                        ApiResponse apiResponse = parseApiResponse(api, String.valueOf(response));
                        // A missing top-level error counts as no error.
                        String errorCode = Optional.ofNullable(apiResponse.error).orElse("");
                        if (errorCode.equals("MAINTENANCE")) {
                            api.showMaintenanceMode();
                            // Maintenance defers the next login by 300,000 ms (5 minutes).
                            Preferences.putLong(System.currentTimeMillis() + 300000L, "login_retry_time");
                        } else {
                            LoginAction login = apiResponse.login;
                            if (login != null) {
                                // The login object's error replaces the top-level one. An
                                // authenticated reply with an odd or missing reply id becomes
                                // BAD_REPLY_ID; an unauthenticated reply is not checked.
                                errorCode = Optional.ofNullable(login.getError()).orElse("");
                                if (!isEvenHexValue(login.getReplyid()) && login.getAuthenticated() == 1)
                                    errorCode = "BAD_REPLY_ID";
                                if (errorCode.isEmpty()) {//on successful connect
                                    Preferences.putInt(0, "login_retry_count");//reset login retry data
                                    // A missing sid stores an empty string rather than null.
                                    Preferences.putString("sid", Optional.ofNullable(login.sid).orElse(""));
                                    Preferences.putInt(login.profileId, "info_profile_id");
                                    Preferences.putLong(0L, "last_services_update");//force call update
                                    Preferences.putLong(0L, "last_region_update");
                                    Preferences.putLong(0L, "last_app_info_update");
                                    Preferences.putBoolean("license_login", isLicense);
                                }
                            } else AppLogger.logToCrashlytics("Login response null");
                        }
                        if (!errorCode.isEmpty())
                            AppLogger.logToCrashlytics("Login error: " + errorCode);
                        // Removed once the session is stored: the action queued after the login starts here.
                        AppClass.instance.apiQueue.removeAction(actionId);
                        // An empty code tells receivers the login succeeded.
                        sendLoginResult(api, errorCode.isEmpty() ? "" : errorCode);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        final ApiComms api = ApiComms.this;
                        loginInProgress = false;
                        AppLogger.logToCrashlytics(actionId + " login error");
                        AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(volleyError, RequestParams.LOGIN_ACTION_URL_KEY));
                        // Retry bookkeeping is skipped when the request map carries APP_ERROR.
                        if (!map.containsKey(RequestParams.APP_ERROR)) {
                            // Back-off grows linearly. The first failure (count 0) allows an
                            // immediate retry, the second waits 60,000 ms and the third 120,000
                            // ms. The count is reset only by a successful login.
                            int retryCount = Preferences.getInt("login_retry_count");
                            Preferences.putLong(System.currentTimeMillis() + (60000 * retryCount), "login_retry_time");
                            Preferences.putInt(retryCount + 1, "login_retry_count");
                        }
                        AppClass.instance.apiQueue.removeAction(actionId);
                        sendLoginResult(api, api.context.getString(R.string.network_error));
                    }
                })
                .start();
    }

    //check session with server
    public final void sendSessionRequest(final String actionId) {
        // A running check makes later calls return and keep their actions queued.
        if (loginCheckInProgress) return;
        LinkedHashMap map = new LinkedHashMap();
        String url = RequestParams.LOGIN_CHECK_ACTION_URL_KEY;
        map.put(RequestParams.ACTION_KEY, url);
        long currTimeSecs = RequestInfoHelper.currentTimeSeconds();
        map.put(RequestParams.REQUEST_TIME_KEY, RQControll.encodeParams(currTimeSecs));
        map.put(RequestParams.REQUEST_TIME_TV_KEY, String.valueOf(currTimeSecs));
        RequestInfoHelper.addDeviceInfo(map);
        loginCheckInProgress = true;
        createRequest(map, url,
                new ActionResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        final ApiComms api = ApiComms.this;
                        parseApiResponse(api, String.valueOf(response));
                        loginCheckInProgress = false;
                        AppClass.instance.apiQueue.removeAction(actionId);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        AppLogger.logToCrashlytics(actionId + " login error");
                        AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(volleyError, RequestParams.LOGIN_CHECK_ACTION_URL_KEY));
                        AppClass.instance.apiQueue.removeAction(actionId);
                        loginCheckInProgress = false;
                    }
                })
                .start();
    }

    //create new user account
    public final void sendRegister(final String actionId, Map userData) {
        // An overlapping call returns and leaves its action queued.
        if (registerInProgress) return;
        if (userData == null) {
            AppLogger.logToCrashlytics("Register data is null");
            AppClass.instance.apiQueue.removeAction(actionId);
            return;
        }
        LinkedHashMap map = new LinkedHashMap();
        map.put(RequestParams.ACTION_KEY, RequestParams.REGISTER_ACTION_URL_KEY);
        long currentTimeInSeconds = RequestInfoHelper.currentTimeSeconds();
        map.put(RequestParams.REQUEST_TIME_KEY, RQControll.encodeParams(currentTimeInSeconds));
        map.put(RequestParams.REQUEST_TIME_TV_KEY, String.valueOf(currentTimeInSeconds));
        RequestInfoHelper.addSessionId(map);
        RequestInfoHelper.addDeviceInfo(map);
        map.putAll(userData);
        registerInProgress = true;
        createRequest(map, RequestParams.REGISTER_ACTION_URL_KEY,
                new ActionResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        registerInProgress = false;
                        AppLogger.logToCrashlytics(actionId + " Register Success");
                        AppClass.instance.apiQueue.removeAction(actionId);

                        String errorCode = "";
                        ApiResponse apiResponse = parseApiResponse(ApiComms.this, String.valueOf(response));
                        Bundle bundle = new Bundle();
                        // A null parse result skips all checks and broadcasts an empty bundle with
                        // no error.
                        if (apiResponse != null) {
                            String error = apiResponse.error;
                            // On maintenance a result carrying the error is broadcast here, and
                            // the method ends there.
                            if (Optional.ofNullable(error).orElse("").equals("MAINTENANCE")) {
                                showMaintenanceMode();
                                broadcastResult("register_result", null, error);
                                return;
                            } else {
                                RegisterAction registerAction = apiResponse.register;
                                if (registerAction != null) {
                                    errorCode = Optional.ofNullable(registerAction.getError()).orElse("");
                                    if (errorCode.isEmpty() && registerAction.getAuthenticated() == 1 && !isEvenHexValue(registerAction.getReplyid()))
                                        errorCode = "BAD_REPLY_ID";
                                    if (!errorCode.isEmpty())
                                        AppLogger.logToCrashlytics("Register error: " + errorCode);
                                    bundle.putInt(RequestParams.REGISTER_CODE_KEY, registerAction.getCode());

                                } else AppLogger.logToCrashlytics("Register response null");
                            }
                        } else AppLogger.logToCrashlytics("Register api response null");
                        broadcastResult("register_result", bundle, errorCode.isEmpty() ? "" : errorCode);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        registerInProgress = false;
                        AppLogger.logToCrashlytics(actionId + " register error");
                        AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(volleyError, "register"));
                        AppClass.instance.apiQueue.removeAction(actionId);
                        broadcastResult("register_result", null, context.getString(R.string.network_error));
                    }
                })
                .start();
    }

    //set login info to server
    public final void sendLoginInfo(final String actionId, final Map userData) {
        if (setLoginInfoInProgress) return;
        if (userData == null) {
            AppLogger.logToCrashlytics("login info data is null");
            AppClass.instance.apiQueue.removeAction(actionId);
            return;
        }
        final LinkedHashMap map = new LinkedHashMap();
        // The request goes to the register url while the action key names login info. The reply is
        // read from under the login info key.
        final String url = RequestParams.REGISTER_ACTION_URL_KEY;
        map.put(RequestParams.ACTION_KEY, RequestParams.LOGIN_INFO_ACTION_URL_KEY);
        long currentTimeSeconds = RequestInfoHelper.currentTimeSeconds();
        map.put(RequestParams.REQUEST_TIME_KEY, RQControll.encodeParams(currentTimeSeconds));
        map.put(RequestParams.REQUEST_TIME_TV_KEY, String.valueOf(currentTimeSeconds));
        RequestInfoHelper.addDeviceInfo(map);
        RequestInfoHelper.addSessionId(map);
        map.putAll(userData);
        setLoginInfoInProgress = true;
        createRequest(map, url,
                new ActionResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        setLoginInfoInProgress = false;
                        AppLogger.logToCrashlytics(actionId + " set login info Success");
                        AppClass.instance.apiQueue.removeAction(actionId);
                        String errorCode = "";
                        if (response.has(RequestParams.POPUP_ERROR)) {
                            errorCode = response.optString(RequestParams.POPUP_ERROR);
                            // Maintenance broadcasts an empty bundle carrying the error and stops
                            // there.
                            if (response.optString(RequestParams.POPUP_ERROR).equals("MAINTENANCE")) {
                                showMaintenanceMode();
                                broadcastResult("set_login_info_result", new Bundle(), errorCode.isEmpty() ? "" : errorCode);
                                return;
                            }
                        }
                        // A reply without the nested object is read as empty, so the code below
                        // defaults to 0.
                        JSONObject loginInfo = response.has(RequestParams.LOGIN_INFO_ACTION_URL_KEY) ? response.optJSONObject(RequestParams.LOGIN_INFO_ACTION_URL_KEY) : new JSONObject();
                        if (loginInfo.has(RequestParams.POPUP_ERROR))
                            errorCode = loginInfo.optString(RequestParams.POPUP_ERROR);
                        if (errorCode.isEmpty()) {
                            String replayIdv2 = loginInfo.optString(RequestParams.REMOTE_REPLY_ID_TV_KEY);
                            // The reply id is checked only when the session is reported valid.
                            if (!isEvenHexValue(replayIdv2) && loginInfo.optInt(RequestParams.SESSION_VALID_KEY) == 1)
                                errorCode = "BAD_REPLY_ID";
                        }
                        if (!errorCode.isEmpty())
                            AppLogger.logToCrashlytics("Set login info error: " + errorCode);
                        Bundle bundle = new Bundle();
                        bundle.putInt(RequestParams.REGISTER_CODE_KEY, loginInfo.optInt(RequestParams.REGISTER_CODE_KEY, 0));
                        broadcastResult("set_login_info_result", bundle, errorCode.isEmpty() ? "" : errorCode);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        setLoginInfoInProgress = false;
                        AppLogger.logToCrashlytics(actionId + " register error");
                        AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(volleyError, "register"));
                        AppClass.instance.apiQueue.removeAction(actionId);
                        broadcastResult("set_login_info_result", null, context.getString(R.string.network_error));
                    }
                })
                .start();
    }

    //make call to license server
    public final void checkLicense() {
        // Without Google services no check starts and no flag is set.
        if (!AppProvidersUtil.isGmsAvailable()) {
            AppLogger.logToCrashlytics("Google services not available. License check");
            return;
        }
        // This flag belongs to the instance, not the class.
        if (licenseCheckInProgress) {
            AppLogger.logToCrashlytics("License check in progress");
            return;
        }
        licenseCheckInProgress = true;
        // The check time is zeroed at the start and set only when a result arrives. Until then
        // sendPeriodicUpdates sees more than an hour elapsed.
        Preferences.putLong(0L, "license_check_time");
        AppLogger.logToCrashlytics("license check");
        // The licensing helper is created once, on first use, and reused afterwards.
        if (AppClass.licensingUtil == null) AppClass.licensingUtil = new LicensingUtil(AppClass.instance);
        AppClass.licensingUtil.checkLicense(new LicensingUtil.LicensingUtilCheckCallback() {
            @Override
            public void onLicenseResult(int code, String licenseId, String data, String signature) {
                InfoCollectUseCase.cacheLicensingInfo(code, licenseId, data, signature);

                int errorCode = code;
                // 256 is the only code treated as success. Other codes are logged, but data,
                // signature and id are stored whatever the code.
                if (errorCode != 256) AppLogger.logToCrashlytics("getAppLicenseData error : " + ErrorHelper.toApiErrorCode(errorCode));
                Preferences.putInt(errorCode, "license_check_error");
                Preferences.putString("license_data", data);
                Preferences.putString("license_signature", signature);
                Preferences.putString("license_data_id", licenseId);
                Preferences.putLong(System.currentTimeMillis(), "license_check_time");
                licenseCheckInProgress = false;
                // Only success queues login followed by an update.
                if (errorCode == 256) {
                    AppLogger.logToCrashlytics("Login call licensing");
                    AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_LOGIN);
                    AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                }
            }
        });
    }



    /**
     * Fetches the user's acknowledged subscription purchases and stores the purchase token in preferences.
     * <p>
     * Runs only for users that are neither signed in nor VIP and only when Google services are
     * available, and prevents multiple concurrent checks.
     *
     * @param actionId The action ID used to track and remove this task from the queue upon completion.
     */
    public final void checkActiveGoogleSubscription(final String actionId) {

        if (!Preferences.isLoggedIn() && !Preferences.isVip() && AppProvidersUtil.isGmsAvailable()) {
            // Unlike most guards here, an overlapping call removes its action.
            if (subscriptionCheckInProgress) {
                AppLogger.logToCrashlytics("getActiveGoogleSubscription: in progress");
                AppClass.instance.apiQueue.removeAction(actionId);
                return;
            }
            subscriptionCheckInProgress = true;
            // The token is cleared before querying, so an error or an empty list leaves no earlier
            // token behind.
            Preferences.putString("google_active_subscription_token", "");
            GetPurchasedSubscriptionsUseCase getPurchasedSubscriptionsUseCase = new GetPurchasedSubscriptionsUseCase();
            getPurchasedSubscriptionsUseCase.requestPurchasedSubscriptions(new BillingController.PurchaseListListener() {
                @Override
                public void onPurchaseListLoaded(List<Purchase> list) {
                    InfoCollectUseCase.cachePurchaseHistory(list);
                    if (list != null && list.size() > 0) {
                        // Each acknowledged purchase overwrites the token and queues an update.
                        // The last acknowledged purchase is kept, and several purchases queue
                        // several updates.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isAcknowledged()) {
                                Preferences.putString("google_active_subscription_token", list.get(i).getPurchaseToken());
                                AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                            }
                        }
                    } else {
                        AppLogger.logToCrashlytics("onPurchasesReceived: no active purchases");
                    }
                    // The time is stamped on success and failure alike. This postpones the silent
                    // check in sendPeriodicUpdates by 6 hours either way.
                    Preferences.putLong(System.currentTimeMillis(), "last_google_purchase_check");
                    subscriptionCheckInProgress = false;
                    AppClass.instance.apiQueue.removeAction(actionId);
                }

                @Override
                public void onError(int code) {
                    AppLogger.logToCrashlytics(ErrorHelper.mapErrorCodeToString(code));
                    Preferences.putLong(System.currentTimeMillis(), "last_google_purchase_check");
                    subscriptionCheckInProgress = false;
                    AppClass.instance.apiQueue.removeAction(actionId);
                }
            });
        } else {
            AppLogger.logToCrashlytics(logTag + String.format(" getActiveGoogleSubscription: user is signed: %b, vip: %b, google services available: %b", Preferences.isLoggedIn(), Preferences.isVip(), AppProvidersUtil.isGmsAvailable()));
            AppClass.instance.apiQueue.removeAction(actionId);
        }
    }

    /**
     * Sends the VPN network monitoring request for the stored VPN network IP.
     *
     * @param actionId the queue action ID to remove after completion success or failure
     */
    public final void requestVpnNetworkInfo(final String actionId) {
        // A running request makes later calls return and keep their actions queued.
        if (adsRequestInProgress) return;
        adsRequestInProgress = true;

        Map<String, String> map = new LinkedHashMap<>();
        String action = RequestParams.VPN_MONITOR_ACTION_KEY;
        map.put(RequestParams.ACTION_KEY, action);
        // The stored IP is appended to the built url; an empty value leaves the bare url.
        String url = Statics.buildUrl(action) + Preferences.getString("vpn_network_ip");
        createRequest(map, url,
                new ActionResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        adsRequestInProgress = false;
                        if (response.has(RequestParams.POPUP_ERROR)) {
                            if (response.optString(RequestParams.POPUP_ERROR).equals("MAINTENANCE"))
                                showMaintenanceMode();
                        }
                        AppClass.instance.apiQueue.removeAction(actionId);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        adsRequestInProgress = false;
                        AppClass.instance.apiQueue.removeAction(actionId);
                        AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(error, RequestParams.VPN_MONITOR_ACTION_KEY));
                    }
                })
                .start();
    }

    /**
     * Every request in this class is built through this method.
     */
    public final RequestWithBackup createRequest(Map params, String url, ActionResponseListener listener) {
        return new RequestWithBackup(context, netRequests, params, url, listener);
    }

    /**
     * Sends a VPN configuration request. A new request cancels the pending one; a retried request
     * is dropped if another request has replaced it meanwhile. Network failures are retried a
     * limited number of times, otherwise the failure is reported to listeners.
     *
     * @param actionId The ID of the configuration action.
     * @param count    The retry count for the request.
     * @param userData The data to be sent in the request.
     * @param reqId    The ID of a retried request, or an empty string for a new request.
     */
    public final void makeConfigRequest(final String actionId, final int count, final Map userData, final String reqId) {
        // A retry carries its original id. If config_request_id no longer matches, a newer request
        // has replaced it, and the retry ends here without removing its action.
        if (!reqId.isEmpty() && !Preferences.getString("config_request_id").equals(reqId)) {
            AppLogger.logToCrashlytics("makeConfigRequest: request cancelled after request");
            return;
        }
        Preferences.putLong(0L, "vpn_connection_start_time");
        String config_request_id = Preferences.getString("config_request_id");
        // Only a new request cancels the pending one, by its id; a retry never cancels anything.
        if (!config_request_id.isEmpty() && reqId.isEmpty())
            AppClass.instance.getRequestQueue().cancelAll(config_request_id);
        // Retries keep their id so the checks against config_request_id keep matching.
        final String requestId = reqId.isEmpty() ? UUID.randomUUID().toString() : reqId;
        // The id is stored before sending so both callbacks can compare against it.
        Preferences.putString("config_request_id", requestId);
        final RequestWithBackup request = createRequest(userData, requestId, new ActionResponseListener() {

            @Override
            public void onResponse(final JSONObject response) {
                // The reply is handled as a completable, which carries the retry count and the
                // request id.
                rxController.executeCompletable(new ConfigResponseAction(ApiComms.this, response, actionId, requestId, count, userData));
            }

            @Override
            public void onError(VolleyError error) {
                String config_request_id2 = Preferences.getString("config_request_id");
                // An error for a request that is no longer current only drops its action; no
                // failure is reported.
                if (config_request_id2.equals(requestId)) {
                    AppLogger.logToCrashlytics(DeviceNetworkInfoUtil.getNetworkDebugInfo(context));
                    String errorMessage = NetworkErrorUtil.describeError(error, "connect");
                    AppLogger.logToCrashlytics(errorMessage + " retry: " + count + " Url: " + Preferences.getApiHost("mobile.vpnapi.example"));
                    String statusCode;
                    // Any HTTP response, whatever its status, is reported as SERVER_ERROR without
                    // a retry.
                    if (error != null && error.networkResponse != null) {
                        statusCode = "SERVER_ERROR";
                    } else {
                        // An error with no response that failed in under 100 ms while the device
                        // reports a connection is treated as a brief network change and retried.
                        boolean noConnectionFastChange = error != null
                                && error.getNetworkTimeMs() < 100
                                && DeviceNetworkInfoUtil.isNetworkConnected(context);
                        // Counts 0 through 8 allow a retry; from 9 on the failure is reported as
                        // APP_NO_NETWORK.
                        if (count < 9 && noConnectionFastChange) {
                            ThreadPoster.getInstance().execute(new RetryRequestTask(count, ApiComms.this, actionId, requestId, userData));
                            // Returning here keeps config_request_id set, so the retry passes the
                            // check at the top.
                            return;
                        }
                        statusCode = "APP_NO_NETWORK";
                    }
                    notifyConfigDownloaded(statusCode);
                    AppClass.instance.apiQueue.removeAction(actionId);
                    // Clearing the id after reporting makes any later error callback for this
                    // request count as cancelled.
                    Preferences.putString("config_request_id", "");
                } else {
                    AppLogger.logToCrashlytics("canceled request error " + requestId + " " + actionId);
                    AppClass.instance.apiQueue.removeAction(actionId);
                }
            }
        });
        request.start();
    }

    // Interface for handling config received
    public interface OnConfigReceivedListener {
        /**
         * notifyConfigReceivedEmpty calls the first method. The second receives whatever code was
         * passed to notifyConfigDownloaded.
         */
        void onConfigReceivedEmpty();
        void onConfigReceived(String result);
    }

    /**
     * Requests the user agreement from the server.
     * The queued action is removed after processing.
     *
     * @param actionId The identifier of the queued action.
     */
    public final void requestUserAgreement(final String actionId) {
        Map map = new LinkedHashMap();
        // The action key is GET_ACC_TYPES_URL_KEY, and the reply is read and stored as agreement
        // data.
        map.put(RequestParams.ACTION_KEY, RequestParams.GET_ACC_TYPES_URL_KEY);
        RequestInfoHelper.addSessionId(map);   // the reply is saved as any action reply: its "authenticated" keeps or ends the session
        userAgreementUpdateInProgress = true;
        context.sendBroadcast(new Intent("user_agreement_update_in_progress").setPackage(context.getPackageName()));
        createRequest(map, RequestParams.GET_ACC_TYPES_URL_KEY,
                new ActionResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Disposable disposable = Completable.fromAction(() -> {
                                    // A popup error finishes inside the action. The success
                                    // handler below skips it, so the update finishes once.
                                    if (response.has(RequestParams.POPUP_ERROR)) {
                                        finishUserAgreementUpdate(actionId, response.optString(RequestParams.POPUP_ERROR));
                                    } else {
                                        // Without the agreement key nothing is stored, but the
                                        // update still finishes with an empty error.
                                        if (response.has(RequestParams.REMOTE_CONFIG_AGREEMENT_KEY)) {
                                            String agreement = response.optString(RequestParams.REMOTE_CONFIG_AGREEMENT_KEY);
                                            SharedPreferences.Editor editor = Preferences.getPreferences().edit();
                                            // Read as an int and widened; a missing value stores
                                            // 0.
                                            long agreementUpdateTime = response.optInt(RequestParams.REMOTE_CONFIG_AGREEMENT_TIME_KEY, 0);
                                            editor.putLong("user_agreement_update_time", agreementUpdateTime);
                                            editor.putString("user_agreement", agreement);
                                            editor.commit();
                                            new ListenerNotifier(ApiComms.this, response, 0).run();   // the reply's agreement as the dialog reads it
                                            broadcastResult("user_agreement_update_result", null, "");
                                        }
                                    }
                                })
                                .subscribeOn(rxController.schedulerProvider.scheduler)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                    if (!response.has(RequestParams.POPUP_ERROR))
                                        finishUserAgreementUpdate(actionId, "");
                                }, throwable -> finishUserAgreementUpdate(actionId, "APP_ERROR"));
                        rxController.disposables.add(disposable);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AppLogger.logToCrashlytics("Start updates error.");
                        AppLogger.logToCrashlytics(DeviceNetworkInfoUtil.getNetworkDebugInfo(context));
                        AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(error, RequestParams.GET_ACC_TYPES_URL_KEY));
                        finishUserAgreementUpdate(actionId, "APP_NO_NETWORK");
                    }
                })
                .start();
    }

    /**
     * Finishes loading user privacy policy information and broadcasts privacy policy
     * update result.
     *
     * @param actionId The action ID to remove.
     * @param errorCode Optional error code to include in the broadcast.
     */
    public final void finishPrivacyPolicyUpdate(String actionId, String errorCode) {
        privacyPolicyUpdateInProgress = false;
        AppClass.instance.apiQueue.removeAction(actionId);
        // The error extra is always attached, empty on success, unlike broadcastResult, which
        // omits it.
        context.sendBroadcast(new Intent("privacy_policy_update_finished").setPackage(context.getPackageName()).putExtra("error", errorCode));
    }

    /**
     * Finishes user agreement loading, removes the pending action, and broadcasts the agreement update result.
     *
     * @param actionId Identifier of the finished agreement update action.
     * @param errorCode Error description to include in the broadcast, or an empty string if no error occurred.
     */
    public final void finishUserAgreementUpdate(String actionId, String errorCode) {
        userAgreementUpdateInProgress = false;
        AppClass.instance.apiQueue.removeAction(actionId);
        // Same contract as finishPrivacyPolicyUpdate: the error extra is always present.
        context.sendBroadcast(new Intent("user_agreement_update_finished").setPackage(context.getPackageName()).putExtra("error", errorCode));
    }

    /**
     * Sends a general update request to the server to retrieve multiple types of information.
     * Includes details such as initial state, regions, services, DNS, purchase status and bug reports.
     * Handles different responses based on the requested data types.
     *
     * @param actionId The ID of the update action.
     */
    public final void sendPeriodicUpdates(final String actionId) {
        // All due parts share one request. updateCount gives each part its index in the action[n]
        // keys, and url collects their names.
        int updateCount = 0;
        StringBuilder url = new StringBuilder();
        Map map = new LinkedHashMap();
        // A licence check starts when privacy_policy_accepted_time is set, the user is not logged
        // in and tsv1 is 0. It also needs either more than 3,600,000 ms (1 hour) since the last
        // check, or no licence data with a last error of 201.
        if (Preferences.getLong("privacy_policy_accepted_time") > 0 && !Preferences.isLoggedIn() && Preferences.getLong("tsv1") == 0 && (System.currentTimeMillis() - Preferences.getLong("license_check_time") > 3600000 || (!Preferences.hasLicenseData() && Preferences.getInt("license_check_error") == 201))) {
            checkLicense();
        }
        // A passed login retry time also starts a check for a user who is not logged in. If both
        // conditions start one in the same call, the second returns on licenseCheckInProgress
        // unless the first has already finished.
        if (Preferences.getLong("login_retry_time") != 0 && Preferences.getLong("login_retry_time") < System.currentTimeMillis() && !Preferences.isLoggedIn()) {
            checkLicense();
        }
        // The initial state is sent at most once per process, since the static flag is never
        // cleared here, and only while tsv1 is 0.
        if (Preferences.getLong("privacy_policy_accepted_time") > 0 && !initialStateSent && Preferences.getLong("tsv1") == 0) {
            String key = RequestParams.ACTION_KEY + "[" + 0 + "]";
            String value = RequestParams.INITIAL_LOGIN_KEY;
            map.put(key, value);
            if (!Preferences.getBoolean("initial_state", false))
                map.put(RequestParams.DEBUG_KEY, "1");
            url.append(value);
            map.put(RequestParams.CAPABILITY_KEY, RequestParams.CAPABILITY_VALUE);
            if (Preferences.hasLicenseData()) {
                map.put(RequestParams.LICENSING_DATA_KEY, Preferences.getString("license_data"));
                map.put(RequestParams.LICENSING_SIGNATURE_KEY, Preferences.getString("license_signature"));
            }
            // The initial state takes index 0, so the next part starts at 1.
            updateCount = 1;
            initialStateSent = true;
        }
        // The other parts are added only alongside the initial state or once tsv1 is set.
        if (updateCount > 0 || Preferences.getLong("tsv1") > 0) {
            // Each part is due after 300,000 ms (5 minutes) and only when not already running. Its
            // timestamp is updated before the request is sent, so after a failure it waits another
            // 5 minutes unless the time is reset.
            if (System.currentTimeMillis() - Preferences.getLong("last_services_update") > 300000 && !servicesUpdateInProgress) {
                String key2 = RequestParams.ACTION_KEY + "[" + updateCount + "]";
                String value2 = RequestParams.CITIES_URL_KEY;
                map.put(key2, value2);
                url.append(value2);
                updateCount++;
                Preferences.putLong(System.currentTimeMillis(), "last_services_update");
                servicesUpdateInProgress = true;
                broadcastInProgress("services_list_update_in_progress");
            }
            if (System.currentTimeMillis() - Preferences.getLong("last_dns_update") > 300000 && !dnsUpdateInProgress) {
                String key3 = RequestParams.ACTION_KEY + "[" + updateCount + "]";
                String value3 = RequestParams.DNS_URL_KEY;
                map.put(key3, value3);
                url.append(value3);
                updateCount++;
                Preferences.putLong(System.currentTimeMillis(), "last_dns_update");
                dnsUpdateInProgress = true;
                broadcastInProgress("dns_list_update_in_progress");
            }
            if (System.currentTimeMillis() - Preferences.getLong("last_region_update") > 300000 && !regionsUpdateInProgress) {
                String key4 = RequestParams.ACTION_KEY + "[" + updateCount + "]";
                String value4 = RequestParams.REGIONS_URL_KEY;
                map.put(key4, value4);
                url.append(value4);
                updateCount++;
                Preferences.putLong(System.currentTimeMillis(), "last_region_update");
                regionsUpdateInProgress = true;
                broadcastInProgress("regions_list_update_in_progress");
            }
            if (System.currentTimeMillis() - Preferences.getLong("last_app_info_update") > 300000 && !appInfoUpdateInProgress) {
                String key5 = RequestParams.ACTION_KEY + "[" + updateCount + "]";
                String value5 = RequestParams.APP_INFO_URL_KEY;
                map.put(key5, value5);
                url.append(value5);
                updateCount++;
                Preferences.putLong(System.currentTimeMillis(), "last_app_info_update");
                appInfoUpdateInProgress = true;
                broadcastInProgress("app_info_update_in_progress");
            }
            // Needs a stored subscription token, a user neither logged in nor VIP, and 5 minutes
            // since last_purchase_status_check.
            if (!Preferences.getString("google_active_subscription_token").isEmpty() && !Preferences.isLoggedIn() && !Preferences.isVip() && System.currentTimeMillis() - Preferences.getLong("last_purchase_status_check") > 300000 && !purchaseStatusCheckInProgress) {
                String key6 = RequestParams.ACTION_KEY + "[" + updateCount + "]";
                String value6 = RequestParams.PURCHASE_STATUS_URL_KEY;
                map.put(key6, value6);
                map.put(RequestParams.PURCHASE_TOKEN_KEY, Preferences.getString("google_active_subscription_token"));
                url.append(value6);
                updateCount++;
                Preferences.putLong(System.currentTimeMillis(), "last_google_purchase_check");
                purchaseStatusCheckInProgress = true;
                broadcastInProgress("google_purchase_status_check_in_progress");
            }
            // Runs only while rrv holds a future time. This is the last part, so updateCount is
            // not advanced.
            if (Preferences.getLong("rrv") > System.currentTimeMillis() && System.currentTimeMillis() - Preferences.getLong("REPORT_TIME") > 300000 && !reportInProgress) {
                String key7 = RequestParams.ACTION_KEY + "[" + updateCount + "]";
                String value7 = RequestParams.SEND_BUG_REPORT_ACTION_KEY;
                map.put(key7, value7);
                url.append(value7);
                Preferences.putLong(System.currentTimeMillis(), "REPORT_TIME");
                reportInProgress = true;
            }
        }
        // Nothing is due, so the action is dropped without a request. The check comes before
        // device and app data are added, which would always make the map non-empty.
        if (map.size() == 0) {
            AppClass.instance.apiQueue.removeAction(actionId);
            return;
        }
        // A purchase query runs alongside the request when the last one is over 21,600,000 ms (6
        // hours) old. It uses the per-instance silentPurchasesCheckInProgress flag.
        if (!Preferences.isLoggedIn() && !Preferences.isVip() && System.currentTimeMillis() - Preferences.getLong("last_google_purchase_check") > 21600000) {
            if (silentPurchasesCheckInProgress) {
                AppLogger.logToCrashlytics("Purchases check in progress");
            } else {
                if (Preferences.isLoggedIn() || Preferences.isVip() || !AppProvidersUtil.isGmsAvailable()) {
                    AppLogger.logToCrashlytics(logTag + String.format(" getActiveGoogleSubscription: user is signed: %b, vip: %b, google services available: %b", Preferences.isLoggedIn(), Preferences.isVip(), AppProvidersUtil.isGmsAvailable()));
                } else {
                    if (silentPurchasesCheckInProgress) {
                        AppLogger.logToCrashlytics("silentPurchasesCheck: in progress");
                    } else {
                        silentPurchasesCheckInProgress = true;
                        // Cleared before querying, so a failed or empty query leaves no earlier
                        // token.
                        Preferences.putString("google_active_subscription_token", "");
                        GetPurchasedSubscriptionsUseCase getActiveSubscriptionsUseCase = new GetPurchasedSubscriptionsUseCase();
                        getActiveSubscriptionsUseCase.requestPurchasedSubscriptions(new BillingController.PurchaseListListener() {
                            @Override
                            public void onPurchaseListLoaded(List<Purchase> list) {
                                InfoCollectUseCase.cachePurchaseHistory(list);
                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).isAcknowledged()) {
                                            Preferences.putString("google_active_subscription_token", list.get(i).getPurchaseToken());
                                            AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                                        }
                                    }
                                } else {
                                    AppLogger.logToCrashlytics("onPurchasesReceived: no active purchases");
                                }
                                // Stamped on success, and on failure below, so the next silent
                                // query waits 6 hours either way.
                                Preferences.putLong(System.currentTimeMillis(), "last_google_purchase_check");
                                silentPurchasesCheckInProgress = false;
                                if (!Preferences.getString("google_active_subscription_token").isEmpty()) {
                                    AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                                }
                            }

                            @Override
                            public void onError(int code) {
                                AppLogger.logToCrashlytics(ErrorHelper.mapErrorCodeToString(code));
                                Preferences.putLong(System.currentTimeMillis(), "last_google_purchase_check");
                                silentPurchasesCheckInProgress = false;
                            }
                        });
                    }

                }

            }

        }
        // Common fields are added after the part keys and may overwrite a key of the same name.
        RequestInfoHelper.addDeviceInfo(map);
        RequestInfoHelper.addAppData(map);
        long currentTimeInSeconds = RequestInfoHelper.currentTimeSeconds();
        map.put(RequestParams.REQUEST_TIME_KEY, RQControll.encodeParams(currentTimeInSeconds));
        map.put(RequestParams.REQUEST_TIME_TV_KEY, String.valueOf(currentTimeInSeconds));
        RequestInfoHelper.addSessionId(map);
        AppLogger.logToCrashlytics("Getting updates from server: " + ((Object) url));
        final StringBuilder sb = url;
        createRequest(map, sb.toString(),
                new ActionResponseListener() {

                    @Override
                    public void onResponse(final JSONObject response) {
                        // The handler receives the request map, so it can tell which parts were
                        // asked for.
                        rxController.executeCompletable(new ApiReplyHandler(ApiComms.this, response, map, actionId));
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AppLogger.logToCrashlytics("Start updates error.");
                        AppLogger.logToCrashlytics(DeviceNetworkInfoUtil.getNetworkDebugInfo(context));
                        AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(error, map.toString()));
                        // Only the app info time is reset, so the next update retries it at once.
                        // The other parts keep their timestamps and wait 5 minutes.
                        Preferences.putLong(0L, "last_app_info_update");
                        ThreadPoster.getInstance().execute(new UpdateResultHandler(ApiComms.this, map, actionId));
                    }
                })
                .start();
    }

    /**
     * Broadcasts an intent when VPN configuration download finishes.
     * Optionally includes an error message if the download failed.
     * Also notifies the registered listener if present.
     *
     * @param errorCode Optional error code; empty if successful.
     */
    public final void notifyConfigDownloaded(String errorCode) {
        Intent intent = new Intent("action_config_downloaded");
        // The error extra is always attached under POPUP_ERROR, even when empty.
        intent.setPackage(context.getPackageName()).putExtra(RequestParams.POPUP_ERROR, errorCode);
        context.sendBroadcast(intent);
        if (configListener != null) configListener.onConfigReceived(errorCode);
    }

    /**
     * Broadcasts that the VPN configuration download finished without an error code.
     * Also notifies the registered listener if available.
     */
    public final void notifyConfigReceivedEmpty() {
        Intent intent = new Intent("action_config_downloaded");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        if (configListener != null) configListener.onConfigReceivedEmpty();
    }

    /**
     * Broadcasts the result of an operation. Optionally includes additional data.
     *
     * @param action The action describing the operation.
     * @param data   Optional data bundle to include.
     * @param error  The error message. Empty if successful.
     */
    public final void broadcastResult(String action, Bundle data, String error) {
        AppLogger.logToCrashlytics("broadcastError: " + action + " " + error);
        Intent intent = new Intent(action);
        // An empty error adds no extra.
        if (!error.isEmpty()) intent.putExtra("error", error);
        // Bundle extras are added after the error, so a bundle key named "error" replaces it.
        if (data != null) intent.putExtras(data);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Sends a broadcast to indicate that an operation is in progress.
     *
     * @param actionId The identifier of the operation.
     */
    public final void broadcastInProgress(String actionId) {
        Intent intent = new Intent(actionId);
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }

    /**
     * Checks the strength of a provided password with the server.
     * The password is sent along with the device id and other identification parameters.
     * Processes the server's response and broadcasts the result.
     *
     * @param actionId The ID of the action for checking the password.
     * @param userData User-related data containing the password to check.
     */
    public final void sendPasswordCheck(final String actionId, Map userData) {
        // Empty input is rejected the same way as null.
        if (userData == null || userData.isEmpty()) {
            AppLogger.logToCrashlytics("password data is null");
            AppClass.instance.apiQueue.removeAction(actionId);
            return;
        }

        Map map = new LinkedHashMap();
        final String url = RequestParams.CHECK_PASSWORD_URL_KEY;
        map.put(RequestParams.ACTION_KEY, url);
        map.put(RequestParams.DEVICE_ID_KEY, getDeviceId2());
        map.putAll(baseRequestParams());
        map.putAll(userData);
        createRequest(map, url,
                new ActionResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String errorCode = "";
                        if (response.has(RequestParams.POPUP_ERROR))
                            errorCode = response.optString(RequestParams.POPUP_ERROR);
                        // A reply without the nested object is read as empty, and codes default to
                        // 0.
                        JSONObject jsonObject = response.has(url) ? response.optJSONObject(url) : new JSONObject();
                        if (errorCode.isEmpty()) {
                            String replyIdv2 = jsonObject.optString(RequestParams.REMOTE_REPLY_ID_TV_KEY);
                            if (!isEvenHexValue(replyIdv2)) errorCode = "BAD_REPLY_ID";
                        }
                        if (!errorCode.isEmpty())
                            AppLogger.logToCrashlytics("Password check error: " + errorCode);
                        AppClass.instance.apiQueue.removeAction(actionId);
                        Bundle bundle = new Bundle();
                        bundle.putInt(RequestParams.CHECK_PASSWORD_CODE_KEY, jsonObject.optInt(RequestParams.CHECK_PASSWORD_CODE_KEY, 0));
                        if (jsonObject.has(RequestParams.POPUP_ERROR)) {
                            // A nested error becomes a display message in the bundle under
                            // POPUP_ERROR; it does not set errorCode.
                            String msg = ErrorHelper.getErrorMessage(context, -1, jsonObject.optString(RequestParams.POPUP_ERROR));
                            bundle.putString(RequestParams.POPUP_ERROR, msg);
                        }
                        bundle.putInt(RequestParams.REGISTER_CODE_KEY, jsonObject.optInt(RequestParams.REGISTER_CODE_KEY, 0));
                        // The password from the caller's data is copied into the result bundle.
                        bundle.putString(RequestParams.PASSWORD_KEY, (String) userData.get(RequestParams.PASSWORD_KEY));
                        broadcastResult("password_check_result", bundle, errorCode);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AppLogger.logToCrashlytics("check password strength network error: " + NetworkErrorUtil.describeError(error, RequestParams.CHECK_PASSWORD_URL_KEY));
                        AppClass.instance.apiQueue.removeAction(actionId);
                        broadcastResult("password_check_result", null, context.getString(R.string.network_error));
                    }
                })
                .start();
    }

    /**
     * Sends the user's account deletion data to the server.
     * The request includes user data and is authenticated with device-specific information.
     * Handles the server's response to determine if the account was successfully deleted
     * or if there were any errors during processing.
     *
     * @param actionId The ID of the deletion action.
     * @param userData Data associated with the account to be deleted.
     */
    public final void sendDeleteAccount(final String actionId, Map userData) {
        // A repeat call announces progress again and leaves its action queued.
        if (deleteAccountInProgress) {
            broadcastInProgress("delete_account_in_progress");
            return;
        }
        if (userData == null) {
            AppLogger.logToCrashlytics("deleteAccountData is null");
            AppClass.instance.apiQueue.removeAction(actionId);
            return;
        }
        Map map = new LinkedHashMap();
        // Sent to the register url; the reply is read under the delete account key.
        final String url = RequestParams.REGISTER_ACTION_URL_KEY;
        map.put(RequestParams.ACTION_KEY, RequestParams.DELETE_ACCOUNT_ACTION_URL_KEY);
        long currentTimeInSeconds = RequestInfoHelper.currentTimeSeconds();
        map.put(RequestParams.REQUEST_TIME_KEY, RQControll.encodeParams(currentTimeInSeconds));
        map.put(RequestParams.REQUEST_TIME_TV_KEY, String.valueOf(currentTimeInSeconds));
        RequestInfoHelper.addDeviceInfo(map);
        RequestInfoHelper.addSessionId(map);
        map.putAll(userData);
        deleteAccountInProgress = true;
        broadcastInProgress("delete_account_in_progress");
        createRequest(map, url,
            new ActionResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    deleteAccountInProgress = false;
                    AppLogger.logToCrashlytics(actionId + " delete account Success");
                    AppClass.instance.apiQueue.removeAction(actionId);
                    String errorCode = "";
                    if (response.has(RequestParams.POPUP_ERROR)) {
                        errorCode = response.optString(RequestParams.POPUP_ERROR);
                        if (response.optString(RequestParams.POPUP_ERROR).equals("MAINTENANCE")) {
                            showMaintenanceMode();
                            broadcastResult("delete_account_finished", null, errorCode);
                            return;
                        }
                    }
                    JSONObject jsonObject = response.has(RequestParams.DELETE_ACCOUNT_ACTION_URL_KEY) ? response.optJSONObject(RequestParams.DELETE_ACCOUNT_ACTION_URL_KEY) : new JSONObject();
                    if (jsonObject.has(RequestParams.POPUP_ERROR))
                        errorCode = jsonObject.optString(RequestParams.POPUP_ERROR);
                    if (errorCode.isEmpty()) {
                        String replyIdv2 = jsonObject.optString(RequestParams.REMOTE_REPLY_ID_TV_KEY);
                        // The reply id is checked only when the session is reported valid.
                        if (!isEvenHexValue(replyIdv2) && jsonObject.optInt(RequestParams.SESSION_VALID_KEY) == 1)
                            errorCode = "BAD_REPLY_ID";
                    }
                    if (!errorCode.isEmpty())
                        AppLogger.logToCrashlytics("delete account error: " + errorCode);
                    broadcastResult("delete_account_finished", null, errorCode);
                }

                @Override
                public void onError(VolleyError error) {
                    deleteAccountInProgress = false;
                    AppLogger.logToCrashlytics(actionId + " delete account error");
                    AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(error, "delete account"));
                    AppClass.instance.apiQueue.removeAction(actionId);

                    broadcastResult("delete_account_finished", null, context.getString(R.string.network_error));
                }
            }
        ).start();
    }

    public class ApiActions {
    }

    /**
     * Tells the server that this device signed out. The caller blanks the session id before it
     * queues the action, so the device id names the device; the login that follows is queued by
     * the caller too.
     *
     * @param actionId identifier of the queued action, removed when the request ends.
     */
    public final void sendLogout(final String actionId) {
        // An overlapping call returns and leaves its action queued.
        if (sessionRequestInProgress) return;
        LinkedHashMap map = new LinkedHashMap();
        map.put(RequestParams.ACTION_KEY, RequestParams.LOGOUT_ACTION_URL_KEY);
        map.putAll(baseRequestParams());
        RequestInfoHelper.addDeviceInfo(map);
        RequestInfoHelper.addSessionId(map);
        sessionRequestInProgress = true;
        createRequest(map, RequestParams.LOGOUT_ACTION_URL_KEY,
                new ActionResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        sessionRequestInProgress = false;
                        AppClass.instance.apiQueue.removeAction(actionId);
                        ApiResponse apiResponse = parseApiResponse(ApiComms.this, String.valueOf(response));
                        if (apiResponse != null && "MAINTENANCE".equals(apiResponse.error)) showMaintenanceMode();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        sessionRequestInProgress = false;
                        AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(error, RequestParams.LOGOUT_ACTION_URL_KEY));
                        AppClass.instance.apiQueue.removeAction(actionId);
                    }
                })
                .start();
    }

    /**
     * Fetches the start data (ACTION_GET_INFO): the init part, which carries the verification
     * time tsv1 and whether a profile exists, and the app info. ApiReplyHandler stores the reply
     * and sends updated_app_info; a failed request clears last_app_info_update and
     * UpdateResultHandler sends it, which the start screens read as "server not reached". A user
     * agreement or privacy policy not received yet is queued after it, because the agreement
     * screens send back the version they show.
     *
     * @param actionId identifier of the queued action, removed when the reply is handled.
     */
    public final void requestInitInfo(final String actionId) {
        if (requestInProgress) return;
        final LinkedHashMap map = new LinkedHashMap();
        map.put(RequestParams.ACTION_KEY + "[0]", RequestParams.REQUEST_NAME_INIT_INFO);
        map.put(RequestParams.ACTION_KEY + "[1]", RequestParams.REQUEST_NAME_APP_INFO);
        RequestInfoHelper.addDeviceInfo(map);
        RequestInfoHelper.addAppData(map);
        map.putAll(baseRequestParams());
        RequestInfoHelper.addSessionId(map);
        requestInProgress = true;
        appInfoUpdateInProgress = true;
        Preferences.putLong(System.currentTimeMillis(), "last_app_info_update");
        broadcastInProgress("app_info_update_in_progress");
        if (apiPreferences.getUserAgreementVersion() == 0)
            AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_GET_AGREEMENT);
        if (ApiPreferences.getPrivacyPolicyVersion() == 0)
            AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_GET_PRIVACY_POLICY);
        createRequest(map, RequestParams.REQUEST_NAME_INIT_INFO,
                new ActionResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        requestInProgress = false;
                        rxController.executeCompletable(new ApiReplyHandler(ApiComms.this, response, map, actionId));
                    }

                    @Override
                    public void onError(VolleyError error) {
                        requestInProgress = false;
                        AppLogger.logToCrashlytics(DeviceNetworkInfoUtil.getNetworkDebugInfo(context));
                        AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(error, map.toString()));
                        Preferences.putLong(0L, "last_app_info_update");
                        ThreadPoster.getInstance().execute(new UpdateResultHandler(ApiComms.this, map, actionId));
                    }
                })
                .start();
    }

    /**
     * Sends the answer to the user agreement (ACTION_UPDATE_USER_AGREEMENT_STATE): its version
     * when accepted, "no" when declined.
     */
    public final void sendUserAgreementState(final String actionId, Map userData) {
        sendAgreementAnswer(actionId, userData, RequestParams.USER_AGREEMENT_STATE, "user_agreement_accepted_version", "user_agreement_state");
    }

    /**
     * Sends the answer to the privacy policy (ACTION_UPDATE_PRIVACY_POLICY_AGREEMENT): its
     * version when accepted, "no" when declined.
     */
    public final void sendPrivacyPolicyAgreement(final String actionId, Map userData) {
        sendAgreementAnswer(actionId, userData, RequestParams.PRIVACY_POLICY_AGREEMENT, "privacy_policy_accepted_version", "privacy_policy_agreement");
    }

    /**
     * Sends an agreement answer under the action of the same name. Once the server took an
     * accepting answer, the version is stored as accepted (an accepted privacy policy also
     * stamps privacy_policy_accepted_time) and &lt;broadcast&gt;_update_finished goes out; a
     * declining answer sends &lt;broadcast&gt;_declined; an error goes out with
     * &lt;broadcast&gt;_update_finished under "error".
     */
    public final void sendAgreementAnswer(final String actionId, Map userData, final String action, final String acceptedKey, final String broadcast) {
        // An overlapping call returns and leaves its action queued.
        if (updateInProgress) return;
        if (userData == null) {
            AppLogger.logToCrashlytics(action + " data is null");
            AppClass.instance.apiQueue.removeAction(actionId);
            return;
        }
        final LinkedHashMap map = new LinkedHashMap();
        map.put(RequestParams.ACTION_KEY, action);
        map.putAll(baseRequestParams());
        RequestInfoHelper.addDeviceInfo(map);
        RequestInfoHelper.addSessionId(map);
        map.putAll(userData);
        updateInProgress = true;
        broadcastInProgress(broadcast + "_update_in_progress");
        createRequest(map, action,
                new ActionResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        updateInProgress = false;
                        AppClass.instance.apiQueue.removeAction(actionId);
                        // A top-level error is read first; an error inside the action object
                        // is read only when there is none.
                        String errorCode = response.optString(RequestParams.POPUP_ERROR);
                        JSONObject reply = Optional.ofNullable(response.optJSONObject(action)).orElse(new JSONObject());
                        if (errorCode.isEmpty()) errorCode = reply.optString(RequestParams.POPUP_ERROR);
                        clearSessionIfInvalid(reply);
                        if (errorCode.equals("MAINTENANCE")) showMaintenanceMode();
                        String answer = String.valueOf(map.get(action));
                        if (!errorCode.isEmpty()) {
                            AppLogger.logToCrashlytics(action + " error: " + errorCode);
                            broadcastResult(broadcast + "_update_finished", null, errorCode);
                        } else if (answer.equals("no")) {
                            broadcastResult(broadcast + "_declined", null, "");
                        } else {
                            Preferences.putLong(Long.parseLong(answer), acceptedKey);
                            if (action.equals(RequestParams.PRIVACY_POLICY_AGREEMENT))
                                Preferences.putLong(System.currentTimeMillis(), "privacy_policy_accepted_time");
                            broadcastResult(broadcast + "_update_finished", null, "");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        updateInProgress = false;
                        AppLogger.logToCrashlytics(NetworkErrorUtil.describeError(error, action));
                        AppClass.instance.apiQueue.removeAction(actionId);
                        broadcastResult(broadcast + "_update_finished", null, "APP_NO_NETWORK");
                    }
                })
                .start();
    }

    /**
     * Asks the server for a new rewarded-ad session (CreateAdSessionUseCase); the reply carries
     * it under adsession. The label is the caller's own name for it and is not sent.
     */
    public final void createAdSession(ActionResponseListener listener, String label) {
        createRequest(adSessionParams(null), RequestParams.AD_SESSION_ACTION, listener).start();
    }

    /**
     * Asks the server for the state of the ad session it gave out under sessionId
     * (GetAdSessionStateUseCase).
     */
    public final void getAdSessionInfo(ActionResponseListener listener, String sessionId) {
        createRequest(adSessionParams(sessionId), RequestParams.AD_SESSION_ACTION, listener).start();
    }

    /**
     * The ad session request: the action, the time pair, device info, the session id and, for a
     * known ad session, its id under DATA.
     */
    public static LinkedHashMap adSessionParams(String adSessionId) {
        LinkedHashMap map = new LinkedHashMap();
        map.put(RequestParams.ACTION_KEY, RequestParams.AD_SESSION_ACTION);
        map.putAll(baseRequestParams());
        RequestInfoHelper.addDeviceInfo(map);
        RequestInfoHelper.addSessionId(map);
        if (adSessionId != null) map.put(RequestParams.DATA, adSessionId);
        return map;
    }
}
