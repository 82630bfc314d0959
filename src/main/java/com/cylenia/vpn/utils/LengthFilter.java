/*
 * Works out the room left once the replaced range is removed, then accepts, trims or drops the
 * incoming text.
 */
package com.cylenia.vpn.utils;

import android.text.InputFilter;
import android.text.Spanned;

/** Limits the input to six characters without splitting a surrogate pair. */
public class LengthFilter implements InputFilter {

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int length = dest.length() - (dend - dstart);
        int keep = 6 - length;
        if (keep <= 0) {
            return "";
        }
        if (keep >= end - start) {
            return null;
        }
        // For example, with dest "abcd" and "xyz" pasted, keep is 2, so "xy" is inserted.
        int keepEnd = keep + start;
        if (Character.isHighSurrogate(source.charAt(keepEnd - 1))) {
            keepEnd--;
            // For example, with one slot left and an emoji typed, keepEnd falls back to start, so
            // nothing is inserted.
            if (keepEnd == start) {
                return "";
            }
        }
        return source.subSequence(start, keepEnd);
    }
}
