/*
 * Connection phases that ConnectionFragment tracks, compared by identity in the connection code.
 */
package com.cylenia.vpn.fragment.connectionfragment;

public enum ConnectionState {
    STATUS_NOT_CONNECTED,
    STATUS_CONNECTING,
    STATUS_CONNECTED,
    STATUS_DISCONNECTING,
    STATUS_GETTING_CONFIGURATION;
}
