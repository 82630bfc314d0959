/*
 * Resends a RequestWithRetry after a 250 ms pause, on the pool thread that runs it. Each run
 * raises retryCount, which VolleyResponseHandler caps below 8.
 */
package com.cylenia.vpn.network.requests;

public final class RetryDelayRunnable implements Runnable {
    public final RequestWithRetry retry;

    public RetryDelayRunnable(RequestWithRetry retry) {
        this.retry = retry;
    }

    @Override
    public final void run() {
        RequestWithRetry retry = this.retry;
        retry.getClass();
        try {
            Thread.sleep(250L);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        retry.retryCount++;
        retry.netRequests.sendRequest(retry.url, retry.params, new VolleyResponseHandler(retry, 0), new VolleyResponseHandler(retry, 1), retry.tag);
    }
}
