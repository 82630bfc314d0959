/*
 * Stand-in for the TikTok Business SDK (com.tiktok): the app reports a registration event to it.
 * There is no TikTok SDK or network here, so events are logged locally and dropped.
 */
package com.tiktok;

import android.util.Log;

import com.tiktok.appevents.base.EventName;

public final class TikTokBusinessSdk {
    private static final String TAG = "TikTokBusinessSdk";

    private TikTokBusinessSdk() {
    }

    /**
     * Tracks a standard event. Nothing is sent: the event is written to the debug log only.
     */
    public static void trackTTEvent(EventName event) {
        Log.d(TAG, "event not sent (no TikTok SDK here): " + event);
    }
}
