/*
 * Holds a 32-byte WireGuard key and converts it to and from its 44-character base-64 text.
 * Per-character mapping is done with branch-free arithmetic instead of table lookups or range
 * branches. Decoding collects every error into one flag and checks it once at the end. Equality
 * compares bytes with MessageDigest.isEqual.
 */
package com.cylenia.vpn.items.wireguard;

import com.wireguard.util.NonNullForAll;

import java.security.MessageDigest;
import java.util.Arrays;

@NonNullForAll
public final class Key {
    private static final int KEY_LENGTH = 32;
    /**
     * 32 bytes are 10 full three-byte groups plus 2 bytes. That gives 11 groups of four
     * characters, which is 44, with one '=' pad.
     */
    private static final int KEY_LENGTH_BASE64 = 44;

    public final byte[] bytes;

    /**
     * Encoding formats for keys.
     */
    public enum Format {
        BASE64,
        BINARY,
        HEX
    }

    public Key(final byte[] bytes) {
        this.bytes = Arrays.copyOf(bytes, bytes.length);
    }

    /**
     * Decodes four base-64 characters into 24 bits in constant time; invalid characters set the sign bit.
     */
    public static int decodeBase64Group(final char[] src, final int offset) {
        int ret = 0;

        for (int i = 0; i < 4; ++i) {
            final int c = src[i + offset];
            // Each term is a range test: the product of the two differences is negative only
            // inside the range, and the shift turns it into a mask. For example, 'a' (97) passes
            // only the [a-z] test, giving 97-70=27, and the shared -1 brings it to 26. A character
            // in no range leaves -1, which sets the sign bit.
            ret |= (((((64 - c) & (c - 91)) >>> 8) & (c - 64)) - 1 // [A-Z]
                    + ((((96 - c) & (c - 123)) >>> 8) & (c - 70)) // [a-z]
                    + ((((47 - c) & (c - 58)) >>> 8) & (c + 5)) // [0-9]
                    + ((((42 - c) & (c - 44)) >>> 8) & 63) // [+]
                    + ((((c - 48) & (46 - c)) >>> 8) & 64) // [/]
            ) << (18 - i * 6);
        }

        return ret;
    }

    /**
     * Encodes three bytes into four base-64 characters in constant time.
     */
    public static void encodeBase64Group(final int src, final int dst, final byte[] srcBytes, final char[] dstChars) {
        final byte[] chunk = new byte[4];
        chunk[0] = (byte) ((srcBytes[src] >>> 2) & 63);
        // Masking the later byte with 0xFF stops sign extension of negative bytes from leaking set
        // bits into the shifted value.
        chunk[1] = (byte) (((srcBytes[src] << 4) | ((srcBytes[src + 1] & 0xFF) >>> 4)) & 63);
        chunk[2] = (byte) (((srcBytes[src + 1] << 2) | ((srcBytes[src + 2] & 0xFF) >>> 6)) & 63);
        chunk[3] = (byte) (srcBytes[src + 2] & 63);

        for (int index = 0; index < 4; index++) {
            final byte b = chunk[index];
            // Adds offsets as b crosses each range boundary. For example, b=62 gives
            // 62+65+6-75-15=43, which is '+'.
            dstChars[index + dst] = (char) (b + 65 +
                    (((25 - b) >>> 8) & 6) -
                    (((51 - b) >>> 8) & 75) -
                    (((61 - b) >>> 8) & 15) +
                    (((62 - b) >>> 8) & 3));
        }
    }

    public static Key fromBase64(final String key) throws KeyFormatException {
        final byte[] bytes = new byte[KEY_LENGTH];
        final char[] chars = key.toCharArray();
        int ret = 0;

        // The length and the pad are the only checks that branch on the input.
        if (chars.length != KEY_LENGTH_BASE64 || chars[KEY_LENGTH_BASE64 - 1] != '=')
            throw new KeyFormatException();

        int s;
        int d;
        for (s = 0, d = 0; s < KEY_LENGTH / 3; ++s, d += 4) {
            final int val = decodeBase64Group(chars, d);
            ret |= val >>> 31;
            bytes[s * 3] = (byte) ((val >>> 16) & 0xFF);
            bytes[s * 3 + 1] = (byte) ((val >>> 8) & 0xFF);
            bytes[s * 3 + 2] = (byte) (val & 0xFF);
        }

        final char[] endSegment = new char[4];
        // The last group has three real characters, with 'A' (value 0) standing in for the '='
        // pad, so it yields two bytes.
        endSegment[0] = chars[d];
        endSegment[1] = chars[d + 1];
        endSegment[2] = chars[d + 2];
        endSegment[3] = 'A';

        final int val = decodeBase64Group(endSegment, 0);
        ret |= val >>> 31;
        bytes[s * 3] = (byte) ((val >>> 16) & 0xFF);
        bytes[s * 3 + 1] = (byte) ((val >>> 8) & 0xFF);

        //noinspection NumericOverflow
        ret |= (val & 0xFF) | (val >>> 31);

        if (ret != 0)
            throw new KeyFormatException();

        return new Key(bytes);
    }

    /**
     * Encodes key to a base-64 string representation.
     *
     * @return the encoded key
     */
    public final String toBase64() {
        final char[] dstChars = new char[KEY_LENGTH_BASE64];
        int d = 0;
        int s = 0;
        // Ten groups cover 30 bytes. The final two bytes are padded with a zero byte, and the
        // fourth character that produces is then overwritten by '='.
        for (; s < bytes.length / 3; ++s, d += 4) {
            encodeBase64Group(s * 3, d, bytes, dstChars);
        }

        final byte[] endSegment = new byte[3];
        endSegment[0] = bytes[s * 3];
        endSegment[1] = bytes[(s * 3) + 1];
        endSegment[2] = 0;
        encodeBase64Group(0, d, endSegment, dstChars);
        dstChars[KEY_LENGTH_BASE64 - 1] = '=';

        return new String(dstChars);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this)
            return true;
        if (obj == null || obj.getClass() != Key.class)
            return false;
        final Key other = (Key) obj;
        return MessageDigest.isEqual(bytes, other.bytes);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Folds the eight four-byte blocks with XOR. The result depends only on the bytes, so keys
        // that are equal under equals hash alike.
        for (int i = 0; i < bytes.length / 4; ++i)
            hash ^= (bytes[i * 4] + (bytes[i * 4 + 1] >> 8) + (bytes[i * 4 + 2] >> 16) + (bytes[i * 4 + 3] >> 24));
        return hash;
    }
}
