/*
 * Nested resolver whose static setup fills a character table and a long key once, when the class
 * is first initialized.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.nio.ByteBuffer;

public abstract class ClassResolver extends BaseClassResolver {
    private static int counter;
    private static char[] separator = {'/'};

    public static final class CampaignFields extends ClassResolver {
        private static char[] decodeChars;
        private static long key;

        static {
            try {
                // Character table read from the embedded byte string as UTF-16 chars
                char[] chars = new char[2638];
                // ISO-8859-1 turns each char into one byte, and asCharBuffer reads each pair of
                // bytes as one big-endian char, so 2638 chars need 5276 bytes.
                ByteBuffer.wrap(""
                        .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 2638);
                decodeChars = chars;
                key = 5509890790176017565L;
            } catch (Throwable th) {
                // The throwable returned by rethrow$ is thrown, so any failure here makes class
                // initialization fail.
                throw rethrow$(th);
            }
        }
    }
}
