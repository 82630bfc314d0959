package com.cylenia.tools;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class ReceiverRegisterUtil {

    /**
     * Below API 34 the receiver is registered without an export flag, so the lint warning is
     * suppressed.
     */
    @SuppressLint({ "UnspecifiedRegisterReceiverFlag" })
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        // From API 34 a receiver must declare whether it is exported. As not exported, only this
        // app's broadcasts reach it.
        if (Build.VERSION.SDK_INT >= 34) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }
}
