/*
 * Runs API calls one at a time. Callers enqueue action codes under random UUID keys, and
 * startRequest hands the head of the insertion-ordered map to ApiComms, passing the key as the
 * request id. The head stays queued while its request runs. removeAction deletes it by key and
 * starts the next entry, while the static in-progress flags on ApiComms stop a second request from
 * starting in between. Login, licence and logout actions are moved toward the front by
 * putActionInFirst, and seven action types are dropped if already queued.
 */
package com.cylenia.vpn.network;

import android.content.Context;

import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.ApiComms;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ApiQueue {
    public final String TAG = getClass().getSimpleName();
    public static final int ACTION_UPDATE = 1;
    public static final int ACTION_CONNECT = 2;
    public static final int ACTION_DISCONNECT = 3;
    public static final int ACTION_GET_GOOGLE_INTEGRITY = 4;
    public static final int ACTION_STATUS_REPORT = 5;
    public static final int ACTION_REGISTER = 6;
    public static final int ACTION_CHECK_GOOGLE_ACTIVE_SUBSCRIPTION = 7;
    public static final int ACTION_REDEEM_TOKEN = 8;
    public static final int ACTION_SET_LOGIN_DATA = 9;
    public static final int ACTION_DELETE_ACCOUNT = 10;
    /**
     * The numeric values of LOGIN (25), GET_LICENSE (26) and LOGOUT (27) matter. putActionInFirst
     * compares them, so among these a higher code goes ahead of a lower one.
     */
    public static final int ACTION_LOGIN = 25;
    public static final int ACTION_GET_LICENSE = 26;
    public static final int ACTION_LOGOUT = 27;
    public static final int ACTION_PASSWORD_CHECK = 28;
    public Context context;
    public final ApiComms apiComms;
    /**
     * Keys are the request ids given to ApiComms. LinkedHashMap iteration order is execution
     * order, so the first key is the entry that is running or runs next.
     */
    public volatile Map<String, ActionData> queue = new LinkedHashMap<>();

    public ApiQueue(Context context) {
        this.context = context;
        this.apiComms = new ApiComms(this.context);
    }


    /**
     * Linear scan over all entries. It returns true as soon as any entry carries the code.
     */
    public final boolean hasQueueAction(int action) {
        for (Map.Entry<String, ActionData> entry : queue.entrySet()) {
            if (entry.getValue().action == action) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rebuilds the queue with the new item inserted. Example: the queue holds LOGOUT(27) then
     * CONNECT(2) and LOGIN(25) arrives. LOGOUT is priority but 27 is not below 25, so it is copied
     * first. CONNECT is not priority, so LOGIN lands before it, giving LOGOUT, LOGIN, CONNECT.
     */
    public final synchronized void putActionInFirst(String itemKey, ActionData itemData) {
        Map<String, ActionData> newQueue = new LinkedHashMap<>();

        // With no login, logout, licence or password-check entry queued, the new item simply
        // becomes the head.
        if(queue.size() == 0 || !(hasQueueAction(ACTION_PASSWORD_CHECK) || hasQueueAction(ACTION_LOGOUT) || hasQueueAction(ACTION_GET_LICENSE) || hasQueueAction(ACTION_LOGIN))){
            newQueue.put(itemKey, itemData); // insert the new item first
            newQueue.putAll(queue); // append the old queue
        }else{
            boolean actionIn = false;
            for (Map.Entry<String, ActionData> entry : queue.entrySet()) {
                // PASSWORD_CHECK is not a priority action, so here it is treated like any ordinary
                // entry and the new item may go in front of it. The actionIn flag makes sure the
                // item is inserted once.
                if(isPriorityAction(entry.getValue().action) && entry.getValue().action < itemData.action && !actionIn){
                    newQueue.put(itemKey, itemData); // insert the new item before this entry
                    actionIn = true;
                }else if(!isPriorityAction(entry.getValue().action) && !actionIn){
                    newQueue.put(itemKey, itemData); // insert the new item before this entry
                    actionIn = true;
                }

                newQueue.put(entry.getKey(), entry.getValue()); // append the old queue
            }

            // Reached only when every queued entry is priority with a code at or above the new
            // one's.
            if(!actionIn){
                newQueue.put(itemKey, itemData); // append the new item at the end
            }
        }

        // Refills the same map object instead of assigning newQueue, so the field keeps referring
        // to one map.
        queue.clear();
        queue.putAll(newQueue); // store updated queue
    }

    public final boolean isPriorityAction(int action){
        return action == ACTION_GET_LICENSE || action == ACTION_LOGIN || action == ACTION_LOGOUT;
    }

    public boolean isRegisterQueued() {
        return hasQueueAction(ACTION_REGISTER);
    }

    /**
     * Queues the action with no data map.
     */
    public synchronized void addAction(int action) {
        addAction(action, null);
    }

    public synchronized void addAction(int action, Map<String, String> data) {
        // For CONNECT, GET_GOOGLE_INTEGRITY, REGISTER, GET_LICENSE,
        // CHECK_GOOGLE_ACTIVE_SUBSCRIPTION, SET_LOGIN_DATA and DELETE_ACCOUNT, a second copy is
        // logged and dropped. Other codes can be queued any number of times.
        if (action == ACTION_CONNECT && hasQueueAction(action)) {
            log("makeConfigRequest addAction: DUPLICATE CONNECTION ACTION");
        } else if (action == ACTION_GET_GOOGLE_INTEGRITY && hasQueueAction(action)) {
            log("makeConfigRequest addAction: DUPLICATE ACTION_GET_GOOGLE_INTEGRITY");
        } else if (action == ACTION_REGISTER && hasQueueAction(action)) {
            log("makeConfigRequest addAction: DUPLICATE ACTION_REGISTER");
        } else if (action == ACTION_GET_LICENSE && hasQueueAction(action)) {
            log("makeConfigRequest addAction: DUPLICATE ACTION_GET_LICENSE");
        } else if (action == ACTION_CHECK_GOOGLE_ACTIVE_SUBSCRIPTION && hasQueueAction(action)) {
            log("makeConfigRequest addAction: DUPLICATE ACTION_CHECK_GOOGLE_ACTIVE_SUBSCRIPTION");
        } else if (action == ACTION_SET_LOGIN_DATA && hasQueueAction(action)) {
            log("makeConfigRequest addAction: DUPLICATE ACTION_SET_LOGIN_DATA");
        } else if (action == ACTION_DELETE_ACCOUNT && hasQueueAction(action)) {
            log("makeConfigRequest addAction: DUPLICATE ACTION_DELETE_ACCOUNT");
        } else {
            //для первого подключения обязательно добавляем в очередь на загрузку необходимые данные
            if (Preferences.getLong("tsv2") == 0 && action == ACTION_CONNECT && queue.size() == 0) {
                String updateId = UUID.randomUUID().toString();
                queue.put(updateId, new ActionData(ACTION_UPDATE));
            }

            String configId = UUID.randomUUID().toString();

            // Priority actions go through the reordering. Everything else is appended and waits
            // its turn.
            if(isPriorityAction(action)){
                putActionInFirst(configId, new ActionData(action, data));
            }else{
                queue.put(configId, new ActionData(action, data));
            }
        }

        // Runs even when the action was dropped as a duplicate. It returns at once if a request is
        // already busy.
        startRequest();
    }

    /**
     * Inner class holding one queued action. data stays null with the single-argument constructor.
     * Only status report, login, register, redeem, set-login, delete-account and password-check
     * forward it to ApiComms.
     */
    public class ActionData {
        public int action;
        public Map<String, String> data = null;

        public ActionData(int action, Map<String, String> data) {
            this.action = action;
            this.data = data;
        }

        public ActionData(int action) {
            this.action = action;
        }
    }

    public final void log(String message) {
        Statics.writeToLog(context, TAG + " " + message);
    }

    public synchronized void printActionQueue() {
    }

    /**
     * An unknown id changes nothing, but the next request is still attempted.
     */
    public synchronized void removeAction(String requestId) {
        if (queue.containsKey(requestId)) {
            log("removeAction: " + queue.get(requestId).action +" - "+ requestId);
            queue.remove(requestId);
        }

        printActionQueue();
        startRequest();
    }

    /**
     * Launches the head entry only when the queue is non-empty and no ApiComms busy flag is set.
     * APP_INFO_UPDATE_IN_PROGRESS blocks only while the stored config_request_id is empty.
     */
    public synchronized void startRequest() {
        // only one request runs at a time; wait while any request is still in progress
        if (queue.size() == 0 || ApiComms.API_INIT_IN_PROGRESS || ApiComms.REGIONS_UPDATE_IN_PROGRESS || ApiComms.PROTOCOLS_UPDATE_IN_PROGRESS || ApiComms.DNS_UPDATE_IN_PROGRESS || (ApiComms.APP_INFO_UPDATE_IN_PROGRESS && Preferences.getString("config_request_id").isEmpty()) || ApiComms.DISCONNECT_IN_PROGRESS || ApiComms.GOOGLE_INTEGRITY_IN_PROGRESS || ApiComms.STATUS_REPORT_IN_PROGRESS || ApiComms.LOGIN_IN_PROGRESS || ApiComms.REGISTER_IN_PROGRESS || ApiComms.LICENSE_CHECK_IN_PROGRESS || ApiComms.LOG_OUT_IN_PROGRESS || ApiComms.GOOGLE_SUBSCRIPTION_CHECK_IN_PROGRESS || ApiComms.GOOGLE_PURCHASE_STATE_CHECK_IN_PROGRESS || ApiComms.CODE_REDEEM_IN_PROGRESS || ApiComms.SET_LOGIN_DATA_IN_PROGRESS || ApiComms.DELETE_ACCOUNT_IN_PROGRESS) {
            return;
        }

        // Reads the first key without removing it. The entry stays at the head until removeAction
        // is called with this key.
        String action_key = (String) queue.keySet().toArray()[0];

        // A code with no matching case starts nothing and leaves that entry at the head.
        switch (queue.get(action_key).action) {
            case ACTION_UPDATE:
                log("startRequest: ACTION_UPDATE start " + action_key);
                apiComms.getUpdatesFromSever(action_key);
                break;
            case ACTION_CONNECT:
                log("startRequest: ACTION_CONNECT start " + action_key);
                apiComms.getConfigFromServer(action_key);
                break;
            case ACTION_DISCONNECT:
                log("startRequest: ACTION_DISCONNECT start " + action_key);
                apiComms.notifyAboutDisconnect(action_key);
                break;
            case ACTION_GET_GOOGLE_INTEGRITY:
                log("startRequest: ACTION_GET_GOOGLE_INTEGRITY start " + action_key);
                apiComms.getGoogleIntegrityToken(action_key);
                break;
            case ACTION_STATUS_REPORT:
                log("startRequest: ACTION_STATUS_REPORT start " + action_key);
                apiComms.sendConnectionStatusReport(action_key, queue.containsKey(action_key) ? queue.get(action_key).data : null);
                break;
            case ACTION_LOGIN:
                log("startRequest: ACTION_LOGIN start " + action_key);
                apiComms.sendLoginData(action_key, queue.containsKey(action_key) ? queue.get(action_key).data : null);
                break;
            case ACTION_REGISTER:
                log("startRequest: ACTION_LOGIN start " + action_key);
                apiComms.sendRegisterData(action_key, queue.containsKey(action_key) ? queue.get(action_key).data : null);
                break;
            case ACTION_GET_LICENSE:
                log("startRequest: ACTION_GET_LICENSE start " + action_key);
                apiComms.getAppLicenseData(action_key);
                break;
            case ACTION_CHECK_GOOGLE_ACTIVE_SUBSCRIPTION:
                log("startRequest: ACTION_CHECK_GOOGLE_ACTIVE_SUBSCRIPTION start " + action_key);
                apiComms.getActiveGoogleSubscription(action_key);
                break;
            case ACTION_REDEEM_TOKEN:
                log("startRequest: ACTION_REDEEM_TOKEN start " + action_key);
                apiComms.redeemToken(action_key, queue.containsKey(action_key) ? queue.get(action_key).data : null);
                break;
            case ACTION_SET_LOGIN_DATA:
                log("startRequest: ACTION_SET_LOGIN_DATA start " + action_key);
                apiComms.setLoginInfo(action_key, queue.containsKey(action_key) ? queue.get(action_key).data : null);
                break;
            case ACTION_DELETE_ACCOUNT:
                log("startRequest: ACTION_DELETE_ACCOUNT start " + action_key);
                apiComms.deleteAccount(action_key, queue.containsKey(action_key) ? queue.get(action_key).data : null);
                break;
            case ACTION_LOGOUT:
                log("startRequest: ACTION_LOGOUT start " + action_key);
                apiComms.sendLogoutData(action_key);
                break;
            case ACTION_PASSWORD_CHECK:
                log("startRequest: ACTION_PASSWORD_CHECK start " + action_key);
                apiComms.checkPasswordStrength(action_key, queue.containsKey(action_key) ? queue.get(action_key).data : null);
                break;
        }
    }
}
