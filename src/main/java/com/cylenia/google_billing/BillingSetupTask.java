/*
 * Runs one step of billing setup, picked by taskType and applied to target. Type 0 runs on a
 * background thread started by BillingSetupController.connect: it polls the connecting client,
 * then posts one of types 1 to 4 back to the main looper, where the controller reports success or
 * an error code. Any other type treats target as a PurchaseFlowStartListener and calls
 * onFlowStarted.
 */
package com.cylenia.google_billing;

import android.os.Handler;
import android.os.Looper;

public final class BillingSetupTask implements Runnable {

    public final int taskType;
    /**
     * Must match taskType: a BillingSetupController for types 0 to 4, a PurchaseFlowStartListener
     * otherwise, or the cast in run throws ClassCastException.
     */
    public final Object target;

    public BillingSetupTask(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {

        switch (taskType) {

            case 0: {
                BillingSetupController self = (BillingSetupController) target;
                // wait until connecting is complete or up to 10 seconds

                int i = 0;
                // State 1 is CONNECTING; each pass sleeps 500 ms, so 20 passes make the 10 second
                // limit.
                while (self.billingClient.getConnectionState() == 1 && i < 20) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i++;
                }

                // i is 20 after all 20 polls, even if the state changed during the last sleep. That case
                // reports 10401.
                if (i == 20) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new BillingSetupTask(self, 1));
                } else if (self.retryCount == 2) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new BillingSetupTask(self, 2));
                } else if (self.billingClient.getConnectionState() == 2) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new BillingSetupTask(self, 3));
                } else {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new BillingSetupTask(self, 4));
                }

                break;
            }
            case 1: {
                BillingSetupController self = (BillingSetupController) target;
                self.reportError(10401);
                break;
            }
            case 2: {
                BillingSetupController self = (BillingSetupController) target;
                self.reportError(10400);
                break;
            }
            case 3: {
                BillingSetupController self = (BillingSetupController) target;
                // The null check lets only the first outcome reach the listener, since success and
                // reportError both clear it.
                if (self.listener != null) {
                    self.listener.onSuccess();
                    self.billingClient = null;
                    self.listener = null;
                }
                break;
            }
            case 4: {
                BillingSetupController self = (BillingSetupController) target;
                // The code is 1000 plus the connection state. For example, state 3 (CLOSED) gives 1003.
                self.reportError(1000 + self.billingClient.getConnectionState());
                break;
            }
            default: {
                BillingController.PurchaseFlowStartListener self = (BillingController.PurchaseFlowStartListener) target;
                self.onFlowStarted();
                break;
            }
        }

    }

}
