package com.cylenia.vpn.items.wireguard;

import com.wireguard.crypto.Curve25519;
import com.wireguard.util.NonNullForAll;

import java.util.Arrays;

/**
 * Holds the public key derived from a Wireguard private key.
 */

@NonNullForAll
public class KeyPair {
    public final Key publicKey;

    /**
     * Only the derived public key is kept, and the private key bytes are passed as a copy.
     */
    public KeyPair(Key privateKey) {
        final byte[] publicKey = new byte[32];
        Curve25519.eval(publicKey, 0, Arrays.copyOf(privateKey.bytes, privateKey.bytes.length), null);

        this.publicKey = new Key(publicKey);
    }
}
