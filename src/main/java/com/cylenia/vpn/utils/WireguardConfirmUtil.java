/*
 * Pairs a WireguardDataTracker with a listener whose callback takes a boolean success flag; the
 * class itself calls neither.
 */
package com.cylenia.vpn.utils;

public class WireguardConfirmUtil {

    public interface WireguardConnectionConfirmationListener {
        void onConnectionConfirmed(boolean successful);
    }

    public WireguardDataTracker dataTracker;

    public WireguardConnectionConfirmationListener connectionListener;

}
