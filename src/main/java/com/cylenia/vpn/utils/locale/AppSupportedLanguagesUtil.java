/*
 * Resolves which locale tag the app should use and builds the language picker list. A static
 * ordered map links each supported language code to a locale tag. getSelectedLanguageCode reads
 * the saved choice or the device language and looks it up in that map, falling back to the map's
 * first entry. getSupportedLanguages returns the same codes with localized names, sorted, with a
 * "default" entry on top that the lookup treats as following the device.
 */
package com.cylenia.vpn.utils.locale;

import androidx.fragment.app.FragmentActivity;

import com.cylenia.vpn.utils.Preferences;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;

import lambdas.SortKeyFunction;

import cylenia.vpn.R;

public class AppSupportedLanguagesUtil {
    /**
     * Insertion order matters: the first key, "en", is the fallback for unsupported languages, so
     * it must stay first.
     */
    public static final LinkedHashMap<String, LanguageLocaleCode> languages;

    static {
        LinkedHashMap<String, LanguageLocaleCode> linkedHashMap = new LinkedHashMap<>();
        languages = linkedHashMap;
        linkedHashMap.put("en", new LanguageLocaleCode("en-US"));
        linkedHashMap.put("zh", new LanguageLocaleCode("zh-CN"));
        linkedHashMap.put("ru", new LanguageLocaleCode("ru-RU"));
        linkedHashMap.put("es", new LanguageLocaleCode("es-ES"));
        linkedHashMap.put("ar", new LanguageLocaleCode("ar-AR"));
        // The lookup key is "in" but the returned tag is "id-ID", so only a code of "in" selects
        // Indonesian.
        linkedHashMap.put("in", new LanguageLocaleCode("id-ID"));
        linkedHashMap.put("hi", new LanguageLocaleCode("hi"));
        linkedHashMap.put("de", new LanguageLocaleCode("de"));
        linkedHashMap.put("it", new LanguageLocaleCode("it"));
        linkedHashMap.put("pt", new LanguageLocaleCode("pt"));
        linkedHashMap.put("tr", new LanguageLocaleCode("tr"));
        linkedHashMap.put("tw", new LanguageLocaleCode("tw"));
        linkedHashMap.put("ro", new LanguageLocaleCode("ro"));
        linkedHashMap.put("lt", new LanguageLocaleCode("lt"));
        linkedHashMap.put("sr", new LanguageLocaleCode("sr"));
        linkedHashMap.put("fr", new LanguageLocaleCode("fr"));
        linkedHashMap.put("hu", new LanguageLocaleCode("hu"));
        linkedHashMap.put("ja", new LanguageLocaleCode("ja"));
        linkedHashMap.put("pl", new LanguageLocaleCode("pl"));
    }

    /**
     * For example, a stored "RU" becomes "ru" and returns "ru-RU". A "default" choice on a Korean
     * device gives "ko", which is not a key, so "en-US" is returned.
     */
    public static String getSelectedLanguageCode() {
        String lowerCase;
        // The comparison ignores case, so "Default" also means following the device language.
        if (Preferences.getString("selected_language").equalsIgnoreCase("default") || Preferences.getString("selected_language").isEmpty()) {
            lowerCase = Locale.getDefault().getLanguage();
        } else {
            lowerCase = Preferences.getString("selected_language").toLowerCase();
        }
        LinkedHashMap<String, LanguageLocaleCode> linkedHashMap = languages;
        if (linkedHashMap.containsKey(lowerCase)) {
            return ((LanguageLocaleCode) linkedHashMap.get(lowerCase)).localeCode;
        }
        // Unsupported language: fall back to the first entry
        return ((LanguageLocaleCode) linkedHashMap.get(linkedHashMap.keySet().toArray(new String[linkedHashMap.size()])[0])).localeCode;
    }

    /**
     * Adding a language needs an entry here and one in the static map under the same code;
     * otherwise choosing it resolves to the fallback.
     */
    public static ArrayList<AppLanguage> getSupportedLanguages(FragmentActivity fragmentActivity) {
        ArrayList<AppLanguage> arrayList = new ArrayList<>();
        arrayList.add(new AppLanguage("en", fragmentActivity.getString(R.string.english)));
        arrayList.add(new AppLanguage("zh", fragmentActivity.getString(R.string.chinese)));
        arrayList.add(new AppLanguage("ru", fragmentActivity.getString(R.string.russian)));
        arrayList.add(new AppLanguage("es", fragmentActivity.getString(R.string.spanish)));
        arrayList.add(new AppLanguage("ar", fragmentActivity.getString(R.string.arabic)));
        arrayList.add(new AppLanguage("in", fragmentActivity.getString(R.string.indonesia)));
        arrayList.add(new AppLanguage("hi", fragmentActivity.getString(R.string.hindi)));
        arrayList.add(new AppLanguage("de", fragmentActivity.getString(R.string.german)));
        arrayList.add(new AppLanguage("it", fragmentActivity.getString(R.string.italian)));
        arrayList.add(new AppLanguage("pt", fragmentActivity.getString(R.string.portuguese)));
        arrayList.add(new AppLanguage("tr", fragmentActivity.getString(R.string.turkish)));
        arrayList.add(new AppLanguage("tw", fragmentActivity.getString(R.string.tw)));
        arrayList.add(new AppLanguage("ro", fragmentActivity.getString(R.string.romanian)));
        arrayList.add(new AppLanguage("lt", fragmentActivity.getString(R.string.lithuanian)));
        arrayList.add(new AppLanguage("sr", fragmentActivity.getString(R.string.serbian)));
        arrayList.add(new AppLanguage("fr", fragmentActivity.getString(R.string.french)));
        arrayList.add(new AppLanguage("hu", fragmentActivity.getString(R.string.hungarian)));
        arrayList.add(new AppLanguage("ja", fragmentActivity.getString(R.string.japanese)));
        arrayList.add(new AppLanguage("pl", fragmentActivity.getString(R.string.polish)));
        // The sort key comes from SortKeyFunction. The device-language entry is added only
        // afterwards, so it stays at index 0 whatever the order.
        arrayList.sort(Comparator.comparing(new SortKeyFunction(10)));
        arrayList.add(0, new AppLanguage("default", fragmentActivity.getString(R.string.device_language)));
        // The result holds 20 entries: the device option plus the 19 languages.
        return arrayList;
    }
}
