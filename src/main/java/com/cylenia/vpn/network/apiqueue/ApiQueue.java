/*
 * Queues API actions and dispatches them one at a time to ApiComms, holding the next one back
 * while any ApiComms in-progress flag is set. addAction and enqueueAction publish ActionData onto
 * a PublishSubject whose subscriber, ApiQueueEnqueuer, runs on RxJava's single scheduler. Pending
 * actions live in an insertion-ordered map keyed by action id. insertAction can place an action
 * ahead of queued ones, and processNext starts whatever is at the head. removeAction drops an
 * entry and then calls processNext, so each removal is what lets the next head start.
 */
package com.cylenia.vpn.network.apiqueue;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cylenia.google_licensing.LicensingUtil;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.exceptions.InitializationException;
import com.cylenia.vpn.utils.exceptions.VPNAlreadyConnectedException;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.ApiBackgroundTask;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.network.LicenseCheckCallback;
import com.cylenia.vpn.vpn.VpnStatusUtil;

import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.Collections;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApiQueue {
    /**
     * Pairs an action with its optional params and the wall-clock time of creation. describeAction
     * uses that time for logging.
     */
    public static class ActionData {
        public final ApiQueueAction action;
        public final Map params;
        public final long timestamp;

        public ActionData(ApiQueueAction action, Map params) {
            this.action = action;
            this.params = params;
            this.timestamp = System.currentTimeMillis();
        }

        public ActionData(ApiQueueAction action) {
            this.action = action;
            // The one-argument constructor leaves params null, which getParams then returns as-is.
            this.params = null;
            this.timestamp = System.currentTimeMillis();
        }
    }

    public final ApiComms apiComms;
    public final VpnStatusUtil vpnStatusUtil;
    public final Context context;
    /**
     * Map order is queue order: processNext always takes the first key. The map is wrapped with
     * Collections.synchronizedMap, so single calls are locked but iteration is not.
     */
    public volatile Map pendingActions = Collections.synchronizedMap(
        new LinkedHashMap()
    );
    /**
     * Arrays.asList is fixed-size, so add or remove on this list throws
     * UnsupportedOperationException even through the synchronized wrapper.
     */
    public final List prioritizedActions = Collections.synchronizedList(
        Arrays.asList(
            ApiQueueAction.ACTION_CONNECT,
            ApiQueueAction.ACTION_GET_GOOGLE_INTEGRITY,
            ApiQueueAction.ACTION_REGISTER,
            ApiQueueAction.ACTION_GET_LICENSE,
            ApiQueueAction.ACTION_CHECK_GOOGLE_ACTIVE_SUBSCRIPTION,
            ApiQueueAction.ACTION_SET_LOGIN_DATA,
            ApiQueueAction.ACTION_DELETE_ACCOUNT
        )
    );
    public final PublishSubject actionSubject;
    /**
     * removeAction reads these fields to clear the last-action marker when its action is removed
     * soon after.
     */
    public ApiQueueAction lastAction = null;
    public volatile long lastActionTime = 0;

    public ApiQueue(Context context, ApiComms apiComms, VpnStatusUtil vpnStatusUtil) {
        this.context = context;
        this.apiComms = apiComms;
        this.vpnStatusUtil = vpnStatusUtil;
        this.actionSubject = PublishSubject.create();
        // observeOn(Schedulers.single()) hands every published action to the enqueuer on one
        // background thread, in publish order, whatever thread called enqueueAction.
        actionSubject.observeOn(Schedulers.single())
            .subscribe(new ApiQueueEnqueuer(ApiQueue.this), Functions.ON_ERROR_MISSING);
    }

    public static boolean isAuthAction(ApiQueueAction action) {
        // Only GET_LICENSE, LOGIN and LOGOUT count here; PASSWORD_CHECK is excluded, so
        // insertAction treats it as an ordinary action when scanning.
        return action == ApiQueueAction.ACTION_GET_LICENSE || action == ApiQueueAction.ACTION_LOGIN
                || action == ApiQueueAction.ACTION_LOGOUT;
    }

    /**
     * These are the actions enqueueAction places through insertAction (ahead of the queue);
     * the others go to its end.
     */
    public static boolean isBlockingAction(ApiQueueAction action) {
        return isAuthAction(action) || action == ApiQueueAction.ACTION_PASSWORD_CHECK;
    }

    /**
     * Returns "ACTION,yyyy-MM-dd HH:mm:ss.SSS,actionId" for a queued id, or "-" when the id is
     * absent. A new SimpleDateFormat is made per call, so no formatter instance is shared across
     * threads.
     */
    public static String describeAction(String actionId, Map pendingActions) {
        if (pendingActions.containsKey(actionId)) {
            ActionData actionData = (ActionData) pendingActions.get(actionId);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
            return String.format("%s,%s,%s", actionData.action, sdf.format(new Date(actionData.timestamp)), actionId);
        } else {
            return "-";
        }
    }

    public final synchronized void addAction(ApiQueueAction action) {
        this.enqueueAction(action, null);
    }

    /**
     * Only publishes the action to the subject. Nothing is put into pendingActions directly here,
     * and params may be null.
     */
    public final synchronized void enqueueAction(ApiQueueAction action, Map params) {
        actionSubject.onNext(new ActionData(action, params));
    }

    public final synchronized void notifyQueueChanged() {
    }

    /**
     * Rebuilds the whole queue in a temporary LinkedHashMap with the new entry placed, then copies
     * it back. When the id is already queued, LinkedHashMap keeps that key's place and the old
     * ActionData wins, because the old entries are put after the new one.
     */
    public final synchronized void insertAction(String actionId, ActionData actionData) {
        Map tempMap = new LinkedHashMap();
        // With an empty queue, or with none of PASSWORD_CHECK, LOGOUT, GET_LICENSE or LOGIN
        // queued, the new action simply goes to the front.
        if (pendingActions.size() == 0 ||
                !containsAction(ApiQueueAction.ACTION_PASSWORD_CHECK)
                        && !containsAction(ApiQueueAction.ACTION_LOGOUT)
                        && !containsAction(ApiQueueAction.ACTION_GET_LICENSE)
                        && !containsAction(ApiQueueAction.ACTION_LOGIN)
        ) {
            tempMap.put(actionId, actionData);
            tempMap.putAll(pendingActions);
        } else {
            boolean added = false;
            Iterator iterator = pendingActions.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // Otherwise the new action goes before the first entry that is either an auth
                // action with a smaller code or any non-auth action. For example, with [LOGOUT,
                // UPDATE], a new LOGIN lands before LOGOUT if LOGOUT's code is smaller, else
                // before UPDATE.
                if (isAuthAction(((ActionData) entry.getValue()).action) && ((ActionData) entry.getValue()).action.code < actionData.action.code && !added) {
                    tempMap.put(actionId, actionData);
                    added = true;
                } else if (!isAuthAction(((ActionData) entry.getValue()).action) && !added) {
                    tempMap.put(actionId, actionData);
                    added = true;
                }
                tempMap.put(entry.getKey(), entry.getValue());
            }

            // If every queued entry is an auth action with a code not below the new one's, the new
            // action goes last.
            if (!added) {
                tempMap.put(actionId, actionData);
            }

        }

        // The map is cleared and refilled rather than replaced, so the same map instance stays in
        // the field.
        pendingActions.clear();
        pendingActions.putAll(tempMap);
    }

    public final synchronized void removeAction(String actionId) {
        if (pendingActions.containsKey(actionId)) {
            ActionData actionData = (ActionData) pendingActions.get(actionId);
            // The marker is reset only if the removed action has the same type and the removal
            // comes less than 100 ms after lastActionTime. An older one is left in place.
            if (lastAction == actionData.action) {
                long timeDiff = System.currentTimeMillis() - lastActionTime;
                if (timeDiff < 100) {
                    lastAction = null;
                    lastActionTime = 0;
                }
            }
            AppLogger.logToCrashlytics("removeAction:\n" + describeAction(actionId, pendingActions));

            pendingActions.remove(actionId);
        }

        // processNext runs even when the id was not queued, so removing an unknown id still tries
        // to start the head.
        notifyQueueChanged();
        processNext();
    }

    /**
     * The head entry is dispatched but not removed here. It stays first in pendingActions until
     * removeAction drops it.
     */
    public final synchronized void processNext() {
        if (canStartNext()) {
            // toArray()[0] reads the first key in insertion order. canStartNext has already
            // confirmed the map is not empty.
            String actionId = (String) pendingActions.keySet().toArray()[0];
            AppLogger.logToCrashlytics(String.format("Start action:\n%s", describeAction(actionId, pendingActions)));
            ActionData actionData = (ActionData) pendingActions.get(actionId);
            // Each action goes to the ApiComms request that serves it
            switch (actionData.action) {
                case ACTION_LOGOUT:
                    this.apiComms.sendLogout(actionId);
                    break;
                case ACTION_CONNECT:
                    connect(actionId);
                    break;
                case ACTION_REGISTER:
                    this.apiComms.sendRegister(actionId, getParams(actionId));
                    break;
                case ACTION_UPDATE:
                    this.apiComms.sendPeriodicUpdates(actionId);
                    break;
                case ACTION_LOGIN:
                    this.apiComms.sendLogin(actionId, getParams(actionId));
                    break;
                case ACTION_DISCONNECT:
                    this.apiComms.requestStatusUpdate(actionId, getParams(actionId));
                    break;
                case ACTION_GET_GOOGLE_INTEGRITY:
                    this.apiComms.requestIntegrityToken(actionId);
                    break;
                case ACTION_STATUS_REPORT:
                    this.apiComms.sendConnectionStatusReport(actionId, getParams(actionId));
                    break;
                case ACTION_REDEEM_TOKEN:
                    this.apiComms.redeemToken(actionId, getParams(actionId));
                    break;
                case ACTION_SET_LOGIN_DATA:
                    this.apiComms.sendLoginInfo(actionId, getParams(actionId));
                    break;
                case ACTION_CHECK_GOOGLE_ACTIVE_SUBSCRIPTION:
                    this.apiComms.checkActiveGoogleSubscription(actionId);
                    break;
                case ACTION_GET_IP:
                    this.apiComms.requestVpnNetworkInfo(actionId);
                    break;
                case ACTION_GET_AGREEMENT:
                    this.apiComms.requestUserAgreement(actionId);
                    break;
                case ACTION_PASSWORD_CHECK:
                    this.apiComms.sendPasswordCheck(actionId, getParams(actionId));
                    break;
                case ACTION_GET_LICENSE:
                    // The license check is skipped while one is already in progress. Otherwise the
                    // flag is set before checkLicense, the stored license_check_time is reset to
                    // 0, and the shared LicensingUtil is created lazily on first use.
                    if (this.apiComms.licenseCheckInProgress) {
                        break;
                    }
                    this.apiComms.licenseCheckInProgress = true;
                    Preferences.putLong(0L, "license_check_time");
                    if (AppClass.licensingUtil == null) {
                        AppClass.licensingUtil = new LicensingUtil(AppClass.instance);
                    }
                    AppClass.licensingUtil.checkLicense(new LicenseCheckCallback(this.apiComms, actionId));
                    break;
                case ACTION_GET_PRIVACY_POLICY:
                    this.apiComms.requestPrivacyPolicy(actionId);
                    break;
                case ACTION_DELETE_ACCOUNT:
                    this.apiComms.sendDeleteAccount(actionId, getParams(actionId));
                    break;
                case ACTION_GET_INFO:
                    this.apiComms.requestInitInfo(actionId);
                    break;
                case ACTION_UPDATE_USER_AGREEMENT_STATE:
                    this.apiComms.sendUserAgreementState(actionId, getParams(actionId));
                    break;
                case ACTION_UPDATE_PRIVACY_POLICY_AGREEMENT:
                    this.apiComms.sendPrivacyPolicyAgreement(actionId, getParams(actionId));
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * True only for a non-empty queue with every listed ApiComms flag false. The one exception is
     * appInfoUpdateInProgress, which does not block once the "config_request_id" preference is
     * non-empty. The method is not synchronized and reads the flags without locking.
     */
    public final boolean canStartNext() {
        return
            pendingActions.size() != 0
                && !ApiComms.initialStateSent
                && !ApiComms.regionsUpdateInProgress
                && !ApiComms.servicesUpdateInProgress
                && !ApiComms.dnsUpdateInProgress
                && (!ApiComms.appInfoUpdateInProgress || !Preferences.getString("config_request_id").isEmpty())
                && !ApiComms.statusRequestInProgress
                && !ApiComms.integrityCheckInProgress
                && !ApiComms.connectionStatusInProgress
                && !ApiComms.loginInProgress
                && !ApiComms.registerInProgress
                && !apiComms.licenseCheckInProgress
                && !ApiComms.loginCheckInProgress
                && !ApiComms.subscriptionCheckInProgress
                && !ApiComms.purchaseStatusCheckInProgress
                && !ApiComms.redeemInProgress
                && !ApiComms.setLoginInfoInProgress
                && !ApiComms.deleteAccountInProgress
                && !ApiComms.userAgreementUpdateInProgress
                && !ApiComms.adsRequestInProgress
                && !ApiComms.privacyPolicyUpdateInProgress
                && !ApiComms.requestInProgress && !ApiComms.updateInProgress;
    }

    /**
     * Returns null both for an unknown id and for an action queued without params.
     */
    public final Map getParams(String actionId) {
        if (pendingActions.containsKey(actionId)) {
            ActionData actionData = (ActionData) pendingActions.get(actionId);
            return actionData.params;
        } else {
            return null;
        }
    }

    /**
     * Scans the queue in order and stops at the first entry of the given type. An empty queue
     * returns false.
     */
    public final boolean containsAction(ApiQueueAction action) {
        Iterator iterator = pendingActions.entrySet().iterator();
        Map.Entry entry;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            entry = (Map.Entry) iterator.next();
        } while (((ActionData) entry.getValue()).action != action);
        return true;
    }

    /**
     * Each early-exit branch removes the action first. Because removeAction calls processNext, the
     * next queued action may already start before the broadcast goes out.
     */
    public final void connect(String actionId) {
        if (vpnStatusUtil.isVpnConnected()) {
            AppLogger.logToCrashlytics("VPN is already connected. Reconnecting");
            this.removeAction(actionId);
            Intent intent = new Intent("action_perform_reconnect");
            // setPackage limits the broadcast to receivers in this app's own package.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            FirebaseCrashlytics.getInstance().recordException(new VPNAlreadyConnectedException("VPN is already connected"));
        } else if(Preferences.getLong("tsv1") == 0){
            AppLogger.logToCrashlytics("Initialization not completed.");
            removeAction(actionId);
            Intent intent = new Intent("action_update_connection_state");
            intent.setPackage(context.getPackageName());
            intent.putExtra("state", 600);
            intent.putExtra("error", "ERROR_GETTING_CONFIGURATION");
            context.sendBroadcast(intent);
            FirebaseCrashlytics.getInstance().recordException(new InitializationException("Initialization not completed"));
        }else{
            Statics.execute(new com.facebook.appevents.a_2(18));
            // On this path the action is not removed here. The connect work runs in an
            // ApiBackgroundTask on the ThreadPoster executor, off the queue's lock.
            ThreadPoster.getInstance().execute(new ApiBackgroundTask(this.apiComms, actionId, 2));
        }
    }

}
