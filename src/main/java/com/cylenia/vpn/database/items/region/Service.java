/*
 * Gives each known service a distinct power-of-two code, and gives UNKNONW the code -1.
 */
package com.cylenia.vpn.database.items.region;

public enum Service {
    WIREGUARD(1),
    SSTP(4),
    VLESS(16),
    AMNEZIA(32),
    UNKNONW(-1);

    public final int code;

    Service(int code) {
        this.code = code;
    }
}
