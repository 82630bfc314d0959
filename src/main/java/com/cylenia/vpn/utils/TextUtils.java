package com.cylenia.vpn.utils;

import java.util.regex.Pattern;

/**
 * Patterns for gift tokens, which are three groups of four digits joined by hyphens.
 */
public final class TextUtils {

    /**
     * A whole token, for example "1234-5678-9012": it always holds two separate hyphens.
     */
    public static final Pattern TOKEN_SIMPLE_PATTERN = Pattern.compile("\\d{4}-\\d{4}-\\d{4}");

    /**
     * One character that may be typed into a token field.
     */
    public static final Pattern TOKEN_VALIDATION_PATTERN = Pattern.compile("\\d");

    private TextUtils() {
    }
}
