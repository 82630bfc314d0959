/*
 * Two outcome hooks; the worker's instance maps them to retry or success results.
 */
package com.cylenia.vpn.utils.worker.status;

public interface WorkerCallBack {
    void onRetry();
    void onDoneWorking();
}
