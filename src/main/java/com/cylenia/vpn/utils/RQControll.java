/*
 * Gets request parameters from a native genparams call, using mode 0 for getParams and mode 4 for
 * encodeParams. Any failure sets AppClass.nativeLibFailed, is logged, and yields an empty byte
 * array.
 */
package com.cylenia.vpn.utils;

import android.content.Context;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.logs.AppLogger;

public class RQControll {
    public static String getParams(long value) {
        return Statics.bytesToString(generateParams(0, value));
    }

    /**
     * The request-time signature sent with a request (mode 4 of genparams, as a digest).
     */
    public static String encodeParams(long requestTimeSeconds) {
        return Statics.digest(generateParams(4, requestTimeSeconds));
    }

    public static byte[] generateParams(int i, long value) {
        try {
            return genparams(AppClass.instance, i, value);
        } catch (UnsatisfiedLinkError | Exception e) {
            AppClass.nativeLibFailed = true;
            AppLogger.logException(e);
            return new byte[0];
        }
    }

    public static native byte[] genparams(Context context, int i, long value);
}
