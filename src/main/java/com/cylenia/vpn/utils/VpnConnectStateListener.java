/*
 * Groups three listener interfaces. Only the disconnect interface declares a callback; the other
 * two declare no methods.
 */
package com.cylenia.vpn.utils;

public class VpnConnectStateListener {

    public interface VpnDisconnectedListener
    {
        void onVpnDisconnected();
    }

    public interface InternetConnectionConfirmedListener
    {

    }

    public interface VpnStartedListener
    {

    }

}
