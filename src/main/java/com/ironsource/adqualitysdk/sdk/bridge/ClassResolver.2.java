/*
 * Sets up a nested resolver whose static initializer reads a byte string as two-byte chars into a
 * shared table and stores a fixed long, rethrowing any setup failure.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.nio.ByteBuffer;

public abstract class ClassResolver extends BaseClassResolver {

    private static int counter = 1;

    public static final class CampaignReader extends ClassResolver {

        private static long popupMessageChars;

        static {
            try {
                // Decodes the character table from the ISO-8859-1 encoded bytes.
                char[] out = new char[2109];
                final ByteBuffer bb = ByteBuffer.wrap("".getBytes("ISO-8859-1"));
                // Each pair of bytes becomes one big-endian char, copied into out from index 0.
                bb.asCharBuffer().get(out, 0, out.length);
                buffer = out;
                popupMessageChars = -6722842575324559443L;
            } catch (Throwable thrown) {
                // A static initializer cannot throw checked exceptions, so the throwable is passed
                // to rethrowUnchecked and its result is thrown.
                throw ClassResolver.rethrowUnchecked(thrown);
            }
        }
        private static char[] buffer;
    }

}
