package com.cylenia.vpn.utils;

public class OpenVpnTimeoutTracker {

    /**
     * Starts false; nothing in this class sets it.
     */
    public boolean timedOut = false;

}
