/*
 * Callback that receives one finished ping series as a PingResult.
 */
package com.cylenia.vpn.utils.networktest;

public interface PointPingResultListener {
    void onResult(PingResult results);
}
