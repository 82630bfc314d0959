package com.cylenia.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cylenia.apiserver.ApiServer;
import com.cylenia.vpn.fragment.Settings;
import com.cylenia.vpn.fragment.theme.ThemeControlUseCase;
import com.cylenia.vpn.fragment.theme.ThemeType;
import com.cylenia.vpn.utils.AppSupportedLanguagesUtil;
import com.cylenia.vpn.utils.FragmentReplaceAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cylenia.vpn.R;

/** The rules under the screens: DNS address format, back stack, language order, theme choice. */
@RunWith(RobolectricTestRunner.class)
public class ScreensRulesTest {

    private ApiServer server;

    /** The theme test builds MainActivity: its requests go to the server replacement. */
    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        Preferences.putString(Preferences.API_HOST_KEY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void customDnsAddressMustBeAnIpAddress() {
        assertTrue(Statics.isValidIpAddress("1.1.1.1"));
        assertTrue(Statics.isValidIpAddress(" 9.9.9.9 "));
        assertTrue(Statics.isValidIpAddress("2606:4700::1111"));
        assertFalse(Statics.isValidIpAddress("300.1.2.3"));
        assertFalse(Statics.isValidIpAddress("1.1.1"));
        assertFalse(Statics.isValidIpAddress("dns.example"));
        assertFalse(Statics.isValidIpAddress(""));
    }

    static List<String> backStack(FragmentManager fm) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) names.add(fm.getBackStackEntryAt(i).getName());
        return names;
    }

    @Test
    public void screenReplaceKeepsOneEntryPerTagAndTabsDropSubScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        FragmentManager fm = activity.getSupportFragmentManager();

        new FragmentReplaceAction(R.id.fragment_container, activity, new Fragment(), "a").run();
        new FragmentReplaceAction(R.id.fragment_container, activity, new Fragment(), "b").run();
        new FragmentReplaceAction(R.id.fragment_container, activity, new Fragment(), "a").run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a"), backStack(fm));

        // a blank tag (the screens' hidden tags) pops nothing
        new FragmentReplaceAction(R.id.fragment_container, activity, new Fragment(), "").run();
        new FragmentReplaceAction(R.id.fragment_container, activity, new Fragment(), "").run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a", "", ""), backStack(fm));

        // a tab's screen drops the entries of screens that are not tabs
        new FragmentReplaceAction(R.id.fragment_container, activity, new Settings(), Settings.logTag).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(backStack(fm).contains("a"));
    }

    @Test
    public void languagesKeepTheDeviceLanguageFirstThenSortByCode() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> codes = new ArrayList<>();
        for (Object language : AppSupportedLanguagesUtil.getLanguageList(activity)) {
            codes.add(((AppSupportedLanguagesUtil.AppLanguage) language).code);
        }
        assertEquals("default", codes.get(0));
        List<String> rest = new ArrayList<>(codes.subList(1, codes.size()));
        List<String> sorted = new ArrayList<>(rest);
        sorted.sort(null);
        assertEquals(sorted, rest);
        assertEquals(20, codes.size());
    }

    static boolean lightTheme(MainActivity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void themeFollowsTheStoredChoiceElseTheSystemNightMode() {
        ThemeControlUseCase themes = new ThemeControlUseCase(RuntimeEnvironment.getApplication(), null);
        Preferences.putInt(7, "active_theme");
        assertEquals(ThemeType.SYSTEM_DEFAULT, themes.getThemeType());

        RuntimeEnvironment.setQualifiers("+night");
        assertFalse(themes.isLightTheme());
        Preferences.putInt(1, "active_theme");
        assertTrue(themes.isLightTheme());
        ActivityController<MainActivity> light = Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(lightTheme(light.get()));

        Preferences.putInt(2, "active_theme");
        RuntimeEnvironment.setQualifiers("notnight");
        assertFalse(themes.isLightTheme());
        ActivityController<MainActivity> dark = Robolectric.buildActivity(MainActivity.class).create();
        assertFalse(lightTheme(dark.get()));
    }
}
