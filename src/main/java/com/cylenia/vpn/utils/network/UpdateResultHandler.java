/*
 * Completes a batch of queued update requests. Each request name is matched against the values in
 * resultMap. For each match, the matching static in-progress flag on ApiComms is cleared, the
 * matching stored timestamp is reset to 0, and in most cases a broadcast is sent. Several checks
 * can match in one run, and the queue entry is removed once all of them have been checked.
 */
package com.cylenia.vpn.utils.network;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.Preferences;

import java.util.Map;

public final class UpdateResultHandler implements Runnable {
    /**
     * The owner of this lambda.
     */
    public final ApiComms owner;
    public final Map resultMap;
    public final String queueId;

    public UpdateResultHandler(ApiComms owner, Map resultMap, String queueId) {
        this.owner = owner;
        this.resultMap = resultMap;
        this.queueId = queueId;
    }

    @Override
    public void run() {
        ApiComms owner = this.owner;
        String REQUEST_NAME_INIT_INFO = RequestParams.REQUEST_NAME_INIT_INFO;
        // Request names are looked up among the map's values, not its keys.
        if (this.resultMap.containsValue(REQUEST_NAME_INIT_INFO)) {
            // For init info only the sent flag is cleared, and an error broadcast is sent.
            ApiComms.initialStateSent = false;
            owner.broadcastInProgress("init_info_update_error");
        }

        String REQUEST_NAME_DNS = RequestParams.REQUEST_NAME_DNS;
        if (this.resultMap.containsValue(REQUEST_NAME_DNS)) {
            Preferences.putLong(0L, "last_dns_update");
            ApiComms.dnsUpdateInProgress = false;
            owner.broadcastInProgress("updated_dns_list");
        }

        String REQUEST_NAME_REGION = RequestParams.REQUEST_NAME_REGION;
        if (this.resultMap.containsValue(REQUEST_NAME_REGION)) {
            ApiComms.regionsUpdateInProgress = false;
            Preferences.putLong(0L, "last_region_update");
            owner.broadcastInProgress("updated_regions_list");
        }

        String REQUEST_NAME_SERVICE = RequestParams.REQUEST_NAME_SERVICE;
        // Unlike the other requests, a services match sends no broadcast.
        if (this.resultMap.containsValue(REQUEST_NAME_SERVICE)) {
            ApiComms.servicesUpdateInProgress = false;
            Preferences.putLong(0L, "last_services_update");

        }

        String REQUEST_NAME_APP_INFO = RequestParams.REQUEST_NAME_APP_INFO;
        if (this.resultMap.containsValue(REQUEST_NAME_APP_INFO)) {
            ApiComms.appInfoUpdateInProgress = false;
            Preferences.putLong(0L, "last_app_info_update");
            owner.broadcastInProgress("updated_app_info");
        }

        String REQUEST_NAME_PURCHASE_STATUS = RequestParams.REQUEST_NAME_PURCHASE_STATUS;
        if (this.resultMap.containsValue(REQUEST_NAME_PURCHASE_STATUS)) {
            ApiComms.purchaseStatusCheckInProgress = false;
            Preferences.putLong(0L, "last_purchase_status_check");
            // Purchase status is reported through sendLoginResult rather than broadcastInProgress.
            ApiComms.sendLoginResult(owner, "google_purchase_status_updated");
        }
        String REQUEST_NAME_REPORT = RequestParams.REQUEST_NAME_REPORT;
        if (this.resultMap.containsValue(REQUEST_NAME_REPORT)) {
            ApiComms.reportInProgress = false;
            Preferences.putLong(0L, "REPORT_TIME");
        }
        // The entry is removed even when no name matched.
        AppClass.instance.apiQueue.removeAction(queueId);
    }
}
