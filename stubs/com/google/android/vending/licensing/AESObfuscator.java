/*
 * Stand-in for the Play licensing library LVL (com.google.android.vending.licensing): hides stored
 * licence values with AES. The app makes the two ciphers (encrypting a, decrypting b) with its own
 * key and the IV c; each value is stored together with its key, so a value copied to another key
 * is not accepted.
 */
package com.google.android.vending.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public class AESObfuscator {
    /** IV for both ciphers. */
    public static final byte[] c = {
            19, -77, 52, 8, -101, 66, 120, -12, 93, 41, -58, 7, 110, -36, 25, -89
    };

    private static final String HEADER = "lvl-stand-in:";

    /** Encrypting cipher. */
    public Cipher a;
    /** Decrypting cipher. */
    public Cipher b;

    /** Hides a value stored under the key; null stays null. */
    public String obfuscate(String original, String key) {
        if (original == null) {
            return null;
        }
        try {
            byte[] plain = (HEADER + key + original).getBytes(StandardCharsets.UTF_8);
            synchronized (this) {
                return Base64.encodeToString(a.doFinal(plain), Base64.NO_WRAP);
            }
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    /**
     * Reads back a value stored under the key; null when it was stored under another key or
     * cannot be read.
     */
    public String unobfuscate(String obfuscated, String key) {
        if (obfuscated == null) {
            return null;
        }
        try {
            byte[] plain;
            synchronized (this) {
                plain = b.doFinal(Base64.decode(obfuscated, Base64.DEFAULT));
            }
            String text = new String(plain, StandardCharsets.UTF_8);
            String prefix = HEADER + key;
            return text.startsWith(prefix) ? text.substring(prefix.length()) : null;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
