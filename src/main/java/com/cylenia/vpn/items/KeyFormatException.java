package com.cylenia.vpn.items;

import com.wireguard.util.NonNullForAll;

@NonNullForAll
public final class KeyFormatException extends Exception {

    public enum Type {
        /**
         * Indicates that the contents of the key are invalid.
         */
        CONTENTS,

        /**
         * Indicates that the length of the key is invalid.
         */
        LENGTH
    }
}
