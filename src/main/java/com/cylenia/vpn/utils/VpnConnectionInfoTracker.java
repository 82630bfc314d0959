package com.cylenia.vpn.utils;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.network.RequestParams;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;

/**
 * Follows one connection attempt (a new tracker is made for each, see
 * VpnController.updateTrackerProtocol) and reports its outcome to the server once, through the
 * ACTION_STATUS_REPORT action of the API queue.
 */
public class VpnConnectionInfoTracker {
    /**
     * "wireguard", "ovpn" or "sstp"; empty when no controller was set up.
     */
    public String protocol = "";

    /**
     * When the connection was asked for (VpnController.markStartTime). Null until then, and no
     * outcome is reported before it is set.
     */
    public Instant startTime;

    /**
     * When the library last reported a state change (OpenVPN, SSTP).
     */
    public Instant lastChange;

    /**
     * Set when the library reported the connection as established.
     */
    public volatile boolean started;

    /**
     * The outcome that is reported, and when it was known.
     */
    public volatile boolean connected;
    public Instant statusTime;

    /**
     * Handed out by the server with the config. It goes back with the report under
     * RequestParams.STATUS_REPORT_FLAG_KEY; 0 (the default) tells ApiComms to drop the report.
     */
    public int trackedValue;

    /**
     * True once the outcome went out, so a later state change of the same attempt sends nothing.
     */
    public boolean reported;

    /**
     * Takes the outcome from the library state: the attempt counts as connected if the library
     * reached CONNECTED by the last change.
     */
    public final synchronized void set() {
        connected = started;
        statusTime = lastChange;
        report();
    }

    /**
     * Queues the status report with the protocol, the outcome (1 or 0) and the time the attempt
     * took in milliseconds. Values are strings, as ApiComms.sendConnectionStatusReport expects.
     */
    public final synchronized void report() {
        if (reported || startTime == null) {
            return;
        }
        reported = true;
        Instant end = statusTime != null ? statusTime : Instant.now();
        HashMap<String, String> params = new HashMap<>();
        params.put("protocol", protocol);
        params.put("connected", connected ? "1" : "0");
        params.put("time", String.valueOf(Math.max(0L, Duration.between(startTime, end).toMillis())));
        params.put(RequestParams.STATUS_REPORT_FLAG_KEY, String.valueOf(trackedValue));
        AppClass.instance.apiQueue.enqueueAction(ApiQueueAction.ACTION_STATUS_REPORT, params);
    }
}
