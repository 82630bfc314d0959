/*
 * A source of bytes with several nested forms. The byte-array form holds an array, an offset and a
 * length, and renders its bytes as hexadecimal characters inside "ByteSource.wrap(...)". The empty
 * form reuses it over a zero-length array and prints a fixed text instead. The concatenated form
 * prints a fixed text around a null value.
 */
package com.google.firebase.crashlytics.buildtools.reloc.com.google.common.io;

import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.annotations.GwtIncompatible;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.base.Ascii;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.base.Preconditions;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.math.IntMath;

import java.io.IOException;
import java.math.RoundingMode;

@GwtIncompatible
public abstract class ByteSource {

    public class AsCharSource extends CharSource {
        @Override
        public final String toString() {
            throw null;
        }
    }

    public static class ByteArrayByteSource extends ByteSource {
        public final byte[] a;
        public final int b;
        public final int c;

        public ByteArrayByteSource(byte[] bArr) {
            // Forces a NullPointerException at construction when the array is null.
            bArr.getClass();
            this.a = bArr;
            // The whole array is covered: offset 0 and length equal to the array length. This
            // keeps the range checks in toString always satisfied.
            this.b = 0;
            this.c = bArr.length;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("ByteSource.wrap(");
            BaseEncoding baseEncoding = BaseEncoding.a;
            baseEncoding.getClass();
            int i = this.b;
            int i2 = this.c;
            int end = i + i2;
            Preconditions.checkPositionIndexes(i, end, this.a.length);
            BaseEncoding.Alphabet alphabet = ((BaseEncoding.StandardBaseEncoding) baseEncoding).b;
            // The capacity is found by dividing the length by the alphabet's group size, rounding
            // up, then multiplying by its output chars per group. A trailing partial group still
            // gets room for a full output group.
            StringBuilder sb2 = new StringBuilder(IntMath.divide(i2, alphabet.e, RoundingMode.CEILING) * alphabet.d);
            try {
                // This assumes the default encoding is the Base16 form. Any other encoding would
                // throw ClassCastException here.
                BaseEncoding.Base16Encoding base16Encoding = (BaseEncoding.Base16Encoding) baseEncoding;
                Preconditions.checkPositionIndexes(i, end, this.a.length);
                for (int j = 0; j < i2; j++) {
                    // Masking turns a signed byte into 0..255. For example, byte -1 becomes 255.
                    int value = this.a[i + j] & 0xff;
                    // Each byte appends two chars from this table: one at index value and one at
                    // index value | 0x100. For example, value 42 reads indices 42 and 298.
                    char[] encoding = base16Encoding.d;
                    ((Appendable) sb2).append(encoding[value]);
                    ((Appendable) sb2).append(encoding[value | 0x100]);
                }
            } catch (IOException e) {
                // StringBuilder does not throw IOException. The catch only satisfies the
                // Appendable signature and is not reached in practice.
                throw new AssertionError(e);
            }
            return sb.append(Ascii.b(sb2.toString())).append(")").toString();
        }
    }

    public static final class EmptyByteSource extends ByteArrayByteSource {
        protected EmptyByteSource() {
            // The zero-length array gives an offset and length of 0. The toString below replaces
            // the hex rendering.
            super(new byte[0]);
        }

        @Override
        public final String toString() {
            return "ByteSource.empty()";
        }
    }

    public static final class ConcatenatedByteSource extends ByteSource {
        @Override
        public final String toString() {
            return "ByteSource.concat(" + ((Object) null) + ")";
        }
    }

    public final class SlicedByteSource extends ByteSource {
        @Override
        public final String toString() {
            throw null;
        }
    }
}
