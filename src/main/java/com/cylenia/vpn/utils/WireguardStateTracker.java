/*
 * Stores shared WireGuard state: volatile running and disconnectNotified flags that threads can
 * read without locks, a disconnect listener and a VpnStatusUtil reference. No methods act on them.
 */
package com.cylenia.vpn.utils;

import com.cylenia.vpn.vpn.VpnStatusUtil;

public class WireguardStateTracker {

    public volatile boolean running;

    public interface WireguardDisconnectedListener {
        public void onDisconnected();
    }

    public WireguardDisconnectedListener disconnectedListener;

    public VpnStatusUtil statusUtil;

    public volatile boolean disconnectNotified;

}
