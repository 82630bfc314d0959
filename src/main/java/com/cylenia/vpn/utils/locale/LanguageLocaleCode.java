/*
 * Immutable wrapper for one locale tag, such as "en-US", stored as a value in the language map.
 */
package com.cylenia.vpn.utils.locale;

public class LanguageLocaleCode {
    public final String localeCode;

    public LanguageLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }
}
