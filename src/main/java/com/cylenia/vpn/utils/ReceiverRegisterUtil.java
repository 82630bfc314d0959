package com.cylenia.vpn.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public class ReceiverRegisterUtil {
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter)
    {
        // From API 34 the receiver is registered with an explicit flag (not exported), because
        // registering without one can throw there.
        if(Build.VERSION.SDK_INT >= 34)
        {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            context.registerReceiver(receiver, intentFilter);
        }
    }
}
