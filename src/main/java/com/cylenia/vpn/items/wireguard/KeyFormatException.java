package com.cylenia.vpn.items.wireguard;

/**
 * Thrown by Key.fromBase64 when the text has the wrong length or is not valid base64.
 */
public final class KeyFormatException extends Exception {

    public KeyFormatException() {
        super();
    }
}
