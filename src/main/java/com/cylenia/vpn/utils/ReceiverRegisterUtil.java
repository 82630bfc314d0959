package com.cylenia.vpn.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class ReceiverRegisterUtil {
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter)
    {
        // From API 34 the receiver is registered through ContextCompat with an explicit flag,
        // because registering without one can throw there.
        if(Build.VERSION.SDK_INT >= 34)
        {
            ContextCompat.registerReceiver(context, receiver, intentFilter, 4);
        }
        else
        {
            context.registerReceiver(receiver, intentFilter);
        }
    }
}
