/*
 * Defines the app's UI languages as an insertion-ordered map from the short codes a user can pick
 * to the tags returned by getSelectedLanguageTag. It also builds the picker list shown in a
 * FragmentActivity. getSelectedLanguageTag reads the stored choice from Preferences and resolves
 * it through the map, falling back first to the device language and then to the first map entry.
 * The picker list uses the same codes as the map keys and adds a "default" entry first, which
 * sends resolution back to the device language.
 */
package com.cylenia.vpn.utils;

import androidx.fragment.app.FragmentActivity;

import com.cylenia.vpn.dialogs.MultiFunction;


import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;

import cylenia.vpn.R;

public class AppSupportedLanguagesUtil {

    /**
     * Raw LinkedHashMap keyed by selection code. Insertion order matters because the first entry,
     * "en", is the fallback in getSelectedLanguageTag.
     */
    public static final LinkedHashMap supportedLanguages = new LinkedHashMap<>();

    static {
        supportedLanguages.put("en", "en-US");
        supportedLanguages.put("zh", "zh-CN");
        supportedLanguages.put("ru", "ru-RU");
        supportedLanguages.put("es", "es-ES");
        supportedLanguages.put("ar", "ar-AR");
        // The key "in" maps to "id-ID", and the picker list also uses "in", so the map and the
        // list must change together.
        supportedLanguages.put("in", "id-ID");
        supportedLanguages.put("hi", "hi");
        supportedLanguages.put("de", "de");
        supportedLanguages.put("it", "it");
        supportedLanguages.put("pt", "pt");
        supportedLanguages.put("tr", "tr");
        supportedLanguages.put("tw", "tw");
        supportedLanguages.put("ro", "ro");
        supportedLanguages.put("lt", "lt");
        supportedLanguages.put("sr", "sr");
        supportedLanguages.put("fr", "fr");
        supportedLanguages.put("hu", "hu");
        supportedLanguages.put("ja", "ja");
        supportedLanguages.put("pl", "pl");
    }

    public static String getSelectedLanguageTag() {
        String code = Preferences.getString("selected_language");
        // A stored value of "default" in any case, or an empty string, means the device locale's
        // language code is used. Any other value is lower-cased, so "DE" matches the "de" key.
        if (code.equalsIgnoreCase("default") || code.isEmpty()) {
            code = Locale.getDefault().getLanguage();
        } else {
            code = code.toLowerCase();
        }
        if (supportedLanguages.containsKey(code)) {
            return (String) supportedLanguages.get(code);
        }
        // An unknown code falls back to the first inserted key. For example, a device language
        // "ko" with no saved choice resolves to "en-US".
        String defaultCode = (String) supportedLanguages.keySet().toArray(new String[supportedLanguages.size()])[0];
        return (String) supportedLanguages.get(defaultCode);
    }

    public static ArrayList getLanguageList(FragmentActivity fragmentActivity) {
        ArrayList languages = new ArrayList();

        languages.add(new AppLanguage("en", fragmentActivity.getString(R.string.english)));
        languages.add(new AppLanguage("zh", fragmentActivity.getString(R.string.chinese)));
        languages.add(new AppLanguage("ru", fragmentActivity.getString(R.string.russian)));
        languages.add(new AppLanguage("es", fragmentActivity.getString(R.string.spanish)));
        languages.add(new AppLanguage("ar", fragmentActivity.getString(R.string.arabic)));
        languages.add(new AppLanguage("in", fragmentActivity.getString(R.string.indonesia)));
        languages.add(new AppLanguage("hi", fragmentActivity.getString(R.string.hindi)));
        languages.add(new AppLanguage("de", fragmentActivity.getString(R.string.german)));
        languages.add(new AppLanguage("it", fragmentActivity.getString(R.string.italian)));
        languages.add(new AppLanguage("pt", fragmentActivity.getString(R.string.portuguese)));
        languages.add(new AppLanguage("tr", fragmentActivity.getString(R.string.turkish)));
        languages.add(new AppLanguage("tw", fragmentActivity.getString(R.string.tw)));
        languages.add(new AppLanguage("ro", fragmentActivity.getString(R.string.romanian)));
        languages.add(new AppLanguage("lt", fragmentActivity.getString(R.string.lithuanian)));
        languages.add(new AppLanguage("sr", fragmentActivity.getString(R.string.serbian)));
        languages.add(new AppLanguage("fr", fragmentActivity.getString(R.string.french)));
        languages.add(new AppLanguage("hu", fragmentActivity.getString(R.string.hungarian)));
        languages.add(new AppLanguage("ja", fragmentActivity.getString(R.string.japanese)));
        languages.add(new AppLanguage("pl", fragmentActivity.getString(R.string.polish)));

        // Sorts the nineteen language entries before the device-language entry is inserted, so
        // that entry stays at index 0 whatever the sort order.
        languages.sort(Comparator.comparing(
                new MultiFunction(19)));

        languages.add(0, new AppLanguage("default", fragmentActivity.getString(R.string.device_language)));

        return languages;
    }

    public static class AppLanguage {

        /**
         * A supportedLanguages key, or "default" for the device-language entry.
         */
        public final String code;

        public final String displayName;

        public AppLanguage(String code, String displayName) {
            this.code = code;
            this.displayName = displayName;
        }

    }

}
