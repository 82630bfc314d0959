/*
 * Keeps a volatile handshakeDone flag, set by the synchronized markHandshakeDone, so that other
 * threads read the latest value without locking. It also holds a settable handshake listener,
 * which markHandshakeDone does not call.
 */
package com.cylenia.vpn.utils;

public class WireguardDataTracker {

    public interface HandshakeListener
    {
        public void onHandshake(boolean successful);
    }

    public volatile boolean handshakeDone;

    public HandshakeListener handshakeListener;

    public final synchronized void markHandshakeDone()
    {
        handshakeDone = true;
    }

}
