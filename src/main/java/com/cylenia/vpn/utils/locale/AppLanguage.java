/*
 * Immutable pair of a language code and its display name.
 */
package com.cylenia.vpn.utils.locale;

public class AppLanguage {
    public final String code;
    public final String name;

    public AppLanguage(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
