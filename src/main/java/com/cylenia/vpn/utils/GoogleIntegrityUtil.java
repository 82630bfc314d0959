/*
 * Holds a context and a listener whose interface declares token, integrity-failure and error
 * callbacks.
 */
package com.cylenia.vpn.utils;

import android.content.Context;

public class GoogleIntegrityUtil {

    public Context context;

    public IntegrityCheckListener listener;

    public interface IntegrityCheckListener {
        void onTokenReceived(String token, String message);
        void onIntegrityFailed();
        void onError(String message);
    }

}
