/*
 * Waits attempt × 250 ms, then repeats a config request through ApiComms.makeConfigRequest with
 * the same action, params and data and with the attempt number raised by one.
 */
package com.cylenia.vpn.utils.network;

import java.util.Map;

public final class RetryRequestTask implements Runnable {
    public final ApiComms comms;
    public final int attempt;
    public final Map<String, String> params;
    public final String action;
    public final String data;

    public RetryRequestTask(int attempt, final ApiComms comms, String action, String data, Map<String, String> params) {
        this.comms = comms;
        this.attempt = attempt;
        this.params = params;
        this.action = action;
        this.data = data;
    }

    @Override
    public final void run() {
        int current_attempt = attempt;
        ApiComms comms = this.comms;

        // Delay grows with each attempt
        long sleep_ms = current_attempt * 250;
        try {
            Thread.sleep(sleep_ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // makeConfigRequest receives attempt + 1, for example 2 after attempt 1.
        current_attempt++;

        comms.makeConfigRequest(action, current_attempt, params, data);
    }
}
