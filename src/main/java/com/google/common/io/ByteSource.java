/*
 * Defines an abstract byte source with nested variants that mainly override toString to describe
 * themselves. The byte-array variant encodes its bytes with a base16 encoding and wraps the result
 * in ByteSource.wrap(...), and the empty variant reuses that storage with a zero-length array but
 * prints a fixed text.
 */
package com.google.common.io;

import androidx.media3.common.util.b_2;

import com.google.common.annotations.GwtIncompatible;
import com.google.common.base.Ascii;
import com.google.common.base.Preconditions;
import com.google.common.math.IntMath;

import java.io.IOException;
import java.math.RoundingMode;

@ElementTypesAreNonnullByDefault
@GwtIncompatible
public abstract class ByteSource {
    public class AsCharSource extends CharSource {
        @Override
        public final String toString() {
            throw null;
        }
    }

    public static final class ConcatenatedByteSource extends ByteSource {
        @Override
        public final String toString() {
            // The first argument, 4 + 19 = 23, equals the length of the returned text.
            return b_2.l("null".length() + 19, "ByteSource.concat(null)");
        }
    }

    public static class ByteArrayByteSource extends ByteSource {
        public final byte[] a;
        public final int b;
        public final int c;

        public ByteArrayByteSource(byte[] bytes) {
            this.a = bytes;
            this.b = 0;
            // The view always covers the whole array, starting at offset 0.
            this.c = bytes.length;
        }

        @Override
        public String toString() {
            BaseEncoding baseEncoding = BaseEncoding.a;
            int offset = this.b;
            int length = this.c;
            int end = offset + length;
            byte[] bytes = this.a;
            Preconditions.l(offset, end, bytes.length);
            BaseEncoding.Alphabet alphabet = ((BaseEncoding.StandardBaseEncoding) baseEncoding).b;
            // Capacity is length divided by alphabet.e, rounded up, times alphabet.d; it only
            // pre-sizes the builder.
            StringBuilder sb = new StringBuilder(IntMath.b(length, alphabet.e, RoundingMode.CEILING) * alphabet.d);
            try {
                BaseEncoding.Base16Encoding base16Encoding = (BaseEncoding.Base16Encoding) baseEncoding;
                Preconditions.l(offset, end, bytes.length);
                for (int index = 0; index < length; index++) {
                    // Masking with 255 maps signed bytes into 0..255, so byte -1 becomes index 255
                    // and the table index is never negative.
                    int value = bytes[offset + index] & 255;
                    // Each byte appends two characters, one from digits[value] and one from
                    // digits[value | 256], the upper half of the table.
                    char[] digits = base16Encoding.d;
                    ((Appendable) sb).append(digits[value]);
                    ((Appendable) sb).append(digits[value | 256]);
                }
            } catch (IOException e) {
                // Appending to a StringBuilder does not throw IOException, so reaching this is
                // treated as an assertion failure.
                throw new AssertionError(e);
            }
            String encoded = Ascii.d(sb.toString());
            return b_2.m(b_2.f(encoded, 17), "ByteSource.wrap(", encoded, ")");
        }
    }

    public static final class EmptyByteSource extends ByteArrayByteSource {
        @Override
        public final String toString() {
            return "ByteSource.empty()";
        }

        protected EmptyByteSource() {
            // A zero-length array keeps the inherited fields consistent: offset 0 and length 0.
            super(new byte[0]);
        }
    }

    public final class SlicedByteSource extends ByteSource {
        @Override
        public final String toString() {
            throw null;
        }
    }
}
