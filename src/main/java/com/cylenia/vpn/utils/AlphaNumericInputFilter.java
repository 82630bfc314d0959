/*
 * Keeps an edit only when every inserted character is an ASCII letter or digit; deletions, which
 * arrive as an empty source, always pass.
 */
package com.cylenia.vpn.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class AlphaNumericInputFilter implements InputFilter {
    public final Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$");

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.length() == 0) {
            return null;
        }
        // One bad character drops the whole insertion: pasting "ab-1" inserts nothing.
        if (!this.pattern.matcher(source).matches()) {
            return "";
        }
        return null;
    }
}
