/*
 * Turns a JSON payload into an Intent with the given action, storing the JSON's string form as the
 * extra Constants.EXTRA_DATA. It then hands the Intent to the process-wide BroadcastDispatcher, so
 * only receivers registered there can get it.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class BroadcastSender {
    private static int seed;
    private static long key;
    private static Map<String, Object> extras;
    private static Map<String, Integer> countMap;
    private static Map<String, Integer> indexMap;
    private static int index;

    static {
        index = 1;
        initKey();
        BroadcastSender.extras = new HashMap<String, Object>();
        BroadcastSender.countMap = new HashMap<String, Integer>();
        BroadcastSender.indexMap = new HashMap<String, Integer>();
        final int step = BroadcastSender.seed + 21;
        BroadcastSender.index = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * Returns a string of the same length as s, each char XORed with n times its index and with
     * key, under the StringKeys lock.
     */
    private static String decryptString(final String s, final int n) {
        char[] value = null;
        if (s != null) {
            value = s.toCharArray();
        }
        synchronized (StringKeys.lock) {
            StringKeys.mult = n;
            final char[] dest = new char[value.length];
            StringKeys.pos = 0;
            while (StringKeys.pos < value.length) {
                dest[StringKeys.pos] = (char)((int)value[StringKeys.pos] ^ (StringKeys.mult * StringKeys.pos) ^ BroadcastSender.key);
                StringKeys.pos++;
            }
            return new String(dest);
        }
    }

    public static void initKey() {
        BroadcastSender.key = 1970564944696396401L;
    }

    /**
     * Receivers must read the extra as a string and parse it back into JSON. The boolean from
     * dispatch is discarded, so a send that matches no receiver gives no sign. Delivery happens
     * later, on the main thread.
     */
    public static void sendBroadcast(final Context context, final String action, final JSONObject jsonObject, final Object... array) {
        final Intent putExtra = new Intent(action).putExtra(Constants.EXTRA_DATA, jsonObject.toString());
        BroadcastDispatcher.getInstance(context).dispatch(putExtra);
        final int step = BroadcastSender.seed + 15;
        BroadcastSender.index = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }
}
