package com.cylenia.google_billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * Handles the connection process to Google Play when launching a purchase.
 * <p>
 * If connecting failed with an onBillingServiceDisconnected message, connection is retried up to 2 times before reporting an error.
 */
public class BillingSetupController {

    public interface BillingSetupListener {
        void onSuccess();

        void onError(int errorCode);
    }

    public BillingClient billingClient;
    public BillingSetupListener listener;

    // number of reconnect attempts made after a disconnect
    public int retryCount = 0;

    public BillingSetupController(BillingClient billingClient, BillingSetupListener listener) {
        this.billingClient = billingClient;
        this.listener = listener;

        connect();
    }

    /**
     * Called by the constructor and again from the disconnect callback, so every retry comes back
     * through here.
     */
    public final synchronized void connect() {
        // don't connect unless the billing client is created and we haven't reported back
        if (billingClient == null)
            return;

        // if the client is still connecting, wait for it on a background thread

        if (billingClient.getConnectionState() == 1) {
            // Task type 0 polls on its own thread, so its sleeps never block the caller.
            Thread thread = new Thread(new BillingSetupTask(BillingSetupController.this, 0));
            thread.start();
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (listener != null) {
                            listener.onSuccess();
                            // Clearing both fields makes later callbacks do nothing, so the
                            // listener hears back at most once.
                            billingClient = null;
                            listener = null;
                        }
                    } else {
                        reportError(billingResult.getResponseCode());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Three connection attempts in total. Only after the third disconnect is 10400
                    // reported.
                    if (retryCount < 2) {
                        retryCount++;
                        connect();
                    } else {
                        reportError(10400);
                    }
                }
            });
        }
    }

    /**
     * Reports at most once: both fields are cleared, so later calls do nothing.
     */
    public final void reportError(int code) {
        if (listener != null) {
            listener.onError(code);
            billingClient = null;
            listener = null;
        }
    }
}
