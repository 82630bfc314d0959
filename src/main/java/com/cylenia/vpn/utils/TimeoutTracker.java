/*
 * Checks in the background whether a host answers within a per-address timeout, then reports the
 * result either to a listener on the main thread or as a broadcast. Callers build it with a
 * context, host and timeout, optionally attach a TimeoutListener through the chaining setter, then
 * call checkHostConnection. Calling setCanceled before the probe finishes suppresses the report.
 * Progress and the connection status from NetworkUtil are written through Statics.writeToLog.
 */
package com.cylenia.vpn.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;

public class TimeoutTracker {
    public final String TAG = getClass().getName();

    public Context context;
    public String host;
    /**
     * Milliseconds passed to InetAddress.isReachable for each resolved address.
     */
    public int timeout;

    public TimeoutListener timeoutListener = null;

    /**
     * Only read after all addresses have been probed, so cancelling does not shorten the wait; it
     * only drops the result.
     */
    public boolean canceled = false;

    public TimeoutTracker(Context context, String host, int timeout) {
        this.context = context;
        this.host = host;
        this.timeout = timeout;
    }

    public TimeoutTracker setTimeoutListener(TimeoutListener timeoutListener) {
        this.timeoutListener = timeoutListener;
        return this;
    }

    public void setCanceled() {
        this.canceled = true;
    }

    /**
     * host must be non-null. An empty host reports false synchronously on the calling thread, and
     * reports nothing at all when no listener is set.
     */
    public void checkHostConnection() {
        Log.d(TAG, "checkHostConnection host: "+host);

        if (this.host.isEmpty()) {
            if (this.timeoutListener != null)
                this.timeoutListener.onTimeConnectionFinished(false);

            return;
        }

        new Thread() {
            public void run() {
                Statics.writeToLog(context, NetworkUtil.getConnectionStatusInfo(context));
                long timeStart = System.currentTimeMillis();
                boolean reachable = false;
                try {
                    // A resolution failure throws UnknownHostException, which is an IOException,
                    // so it lands in the catch below with reachable still false. Because each
                    // address is tried in turn, the total wait can reach addresses.length times
                    // timeout, e.g. 3 addresses at 2000 ms take up to 6 seconds.
                    InetAddress[] addresses = InetAddress.getAllByName(host);
                    Statics.writeToLog(context, "Found addresses count " + addresses.length);

                    // every resolved address is checked, even after one was reachable
                    for (InetAddress address: addresses) {
                        Statics.writeToLog(context, "Checking " + address.getHostAddress());
                        if (address.isReachable(timeout)) {
                            reachable = true;
                            Statics.writeToLog(context, host + " is rechable");
                            Log.d(TAG, "checkHostConnection: reachable "+address.getHostAddress() + " " + System.currentTimeMillis() + " " + timeStart);
                        }
                    }
                } catch (IOException e) {
                    Statics.writeToLog(context, "Reachable exception " + e.getMessage());
                    Log.d(TAG, "checkHostConnection: ERROR" + (System.currentTimeMillis() - timeStart));
                    e.printStackTrace();
                }

                Log.d(TAG, "checkHostConnection " + (reachable ? "CONNECTED" : "NOT CONNECTED"));

                if (canceled) {
                    Statics.writeToLog(context, "canceled status check");
                    return;
                }

                if (timeoutListener != null) {
                    // Copied into an effectively final local because the lambda cannot capture the
                    // reassigned reachable; posting to the main looper runs the listener on the UI
                    // thread.
                    boolean finalReachable = reachable;
                    new Handler(Looper.getMainLooper()).post(() -> timeoutListener.onTimeConnectionFinished(finalReachable));
                } else {
                    // Without a listener, the outcome goes out as one of two broadcast actions,
                    // with success chosen when any address answered.
                    Intent intent = new Intent(reachable ? "action_connection_success" : "action_connection_timeout");
                    context.sendBroadcast(intent);
                }
            }
        }.start();
    }

    public interface TimeoutListener {
        void onTimeConnectionFinished(boolean reachable);
    }
}
