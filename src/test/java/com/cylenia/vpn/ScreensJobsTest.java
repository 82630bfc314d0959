package com.cylenia.vpn;

import static com.cylenia.vpn.AppJobsTest.acceptAgreementAndPolicy;
import static com.cylenia.vpn.AppJobsTest.idleUntil;
import static com.cylenia.vpn.AppJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cylenia.apiserver.ApiServer;
import com.cylenia.vpn.fragment.AboutFragment;
import com.cylenia.vpn.fragment.FollowUsFragment;
import com.cylenia.vpn.fragment.PrivacyPolicyDialog;
import com.cylenia.vpn.fragment.UserAgreementDialog;
import com.cylenia.vpn.fragment.policy.UserAgreementFragment;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.fragment.AddCustomDnsFragment;
import com.cylenia.vpn.fragment.CustomDnsFragment;
import com.cylenia.vpn.fragment.AdvancedSettingsFragment;
import com.cylenia.vpn.fragment.ConnectionSettingsFragment;
import com.cylenia.vpn.fragment.DataCollectionFragment;
import com.cylenia.vpn.fragment.DnsSettingsFragment;
import com.cylenia.vpn.fragment.FragmentAllowedApplicationsList;
import com.cylenia.vpn.fragment.LanguageSelectFragment;
import com.cylenia.vpn.fragment.SupportFragment;
import com.cylenia.vpn.fragment.protocolselect.ProtocolSelectFragment;
import com.cylenia.vpn.fragment.protocolselect.ProtocolSelectItem;
import com.cylenia.vpn.fragment.theme.ThemeSelectFragment;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.dialogs.AlertDialogUtil;
import com.cylenia.vpn.dialogs.CaptchaDialog;
import com.cylenia.vpn.dialogs.PerAppSettingsRecommendationDialog;
import com.cylenia.vpn.dialogs.PriorityDialogType;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.views.settingtoggle.SettingsToggle;
import com.cylenia.vpn.vpn.wg.WireguardController;
import com.cylenia.vpn.fragment.RegionsList;
import com.cylenia.vpn.fragment.Settings;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionFragment;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionState;
import com.cylenia.vpn.utils.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import cylenia.vpn.R;

/** The screens a user reaches from the main screen: bottom bar, regions, protocols, settings. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppJobsTest.startApp();
    }

    @After
    public void stopServer() {
        ConnectJobsTest.clearVpnState();
        server.stop();
    }

    /** A click as the user makes it: settings rows take their clicks on their inner row view. */
    static void tap(View root, int id) {
        View view = root.findViewById(id);
        View row = view.findViewById(R.id.settings_settings_button_root);
        (row != null ? row : view).performClick();
    }

    static <T extends Fragment> T open(MainActivity activity, int id, Class<T> screen) throws InterruptedException {
        tap(activity.findViewById(R.id.fragment_container).getRootView(), id);
        idleUntil(() -> screen.isInstance(shown(activity)));
        assertTrue("expected " + screen.getSimpleName() + " but was " + shown(activity), screen.isInstance(shown(activity)));
        return screen.cast(shown(activity));
    }

    @Test
    public void bottomBarSwitchesScreensAndBackLeavesSubScreens() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        open(activity, R.id.locations_fragment_button, RegionsList.class);
        open(activity, R.id.settings_fragment_button, Settings.class);
        open(activity, R.id.settings_connection_control, ConnectionSettingsFragment.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_navigation).getVisibility());

        activity.onBackPressed();
        idleUntil(() -> shown(activity) instanceof Settings);
        assertTrue(shown(activity) instanceof Settings);

        // back on another tab goes to the main screen, back on the main screen leaves the app
        open(activity, R.id.locations_fragment_button, RegionsList.class);
        activity.onBackPressed();
        idleUntil(() -> shown(activity) instanceof ConnectionFragment);
        assertTrue(shown(activity) instanceof ConnectionFragment);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Opens Settings from the bottom bar, then the given entry of it. */
    static <T extends Fragment> T openSetting(MainActivity activity, int entry, Class<T> screen) throws InterruptedException {
        open(activity, R.id.settings_fragment_button, Settings.class);
        return open(activity, entry, screen);
    }

    /** Clicks the row at the position, once the list has laid it out. */
    static void clickRow(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static List<String> regionNames(RegionsList screen) {
        return ((List<VpnRegion>) screen.regionsAdapter.regions).stream().map(r -> r.name).collect(Collectors.toList());
    }

    @Test
    public void regionsTabsSearchAndPickStoresTheRegion() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        idleUntil(() -> !AppClass.getDatabase().dataDao().getAllRegions().isEmpty());
        RegionsList screen = open(activity, R.id.locations_fragment_button, RegionsList.class);
        // the free tab lists the regions without VIP, the VIP tab the VIP ones, the third tab all of them
        idleUntil(() -> regionNames(screen).contains("Eastmark"));
        assertEquals(List.of("Auto", "Eastmark"), regionNames(screen));

        screen.rootView.findViewById(R.id.regions_vip).performClick();
        idleUntil(() -> regionNames(screen).contains("Southport"));
        assertEquals(List.of("Auto", "Northland", "Southport", "Westvale"), regionNames(screen));

        screen.rootView.findViewById(R.id.regions_all).performClick();
        idleUntil(() -> regionNames(screen).size() == 5);
        assertEquals(List.of("Auto", "Eastmark", "Northland", "Southport", "Westvale"), regionNames(screen));
        // a tab tapped while the last tab's list still loads gets its own list after that one
        screen.rootView.findViewById(R.id.regions_vip).performClick();
        Thread.sleep(500);   // the VIP load has read its tab; its list waits for the main thread
        screen.rootView.findViewById(R.id.regions_all).performClick();
        idleUntil(() -> !screen.loadingRegions && regionNames(screen).size() == 5);
        assertEquals(List.of("Auto", "Eastmark", "Northland", "Southport", "Westvale"), regionNames(screen));

        screen.rootView.findViewById(R.id.regions_free).performClick();
        idleUntil(() -> !screen.loadingRegions);
        ((EditText) screen.rootView.findViewById(R.id.search_edittext)).setText("EAST");
        idleUntil(() -> regionNames(screen).equals(List.of("Eastmark")));
        assertEquals(List.of("Eastmark"), regionNames(screen));

        clickRow(screen.rootView.findViewById(R.id.regions_list_view), 0);
        idleUntil(() -> shown(activity) instanceof ConnectionFragment);
        assertTrue(shown(activity) instanceof ConnectionFragment);
        assertEquals("Eastmark", AppClass.getDatabase().dataDao().getSelectedRegion().name);
    }

    @Test
    public void regionStarMovesItToTheFavouritesOnTop() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        idleUntil(() -> !AppClass.getDatabase().dataDao().getAllRegions().isEmpty());
        RegionsList screen = open(activity, R.id.locations_fragment_button, RegionsList.class);
        screen.rootView.findViewById(R.id.regions_vip).performClick();
        idleUntil(() -> regionNames(screen).contains("Westvale") && !screen.loadingRegions && AppJobsTest.settled());
        RecyclerView list = screen.rootView.findViewById(R.id.regions_list_view);
        int westvale = regionNames(screen).indexOf("Westvale");
        list.scrollToPosition(westvale);
        idleUntil(() -> list.findViewHolderForAdapterPosition(westvale) != null);
        list.findViewHolderForAdapterPosition(westvale).itemView.findViewById(R.id.region_favourite_indicator).performClick();

        idleUntil(() -> regionNames(screen).indexOf("Westvale") == 1);
        assertEquals(List.of("Auto", "Westvale", "Northland", "Southport"), regionNames(screen));
        assertTrue(((VpnRegion) screen.regionsAdapter.regions.get(1)).favorite);
    }

    static int itemAt(ProtocolSelectFragment screen, ProtocolSelectItem.ProtocolConnectionType type, String title) {
        for (int i = 0; i < screen.adapter.items.size(); i++) {
            ProtocolSelectItem item = screen.adapter.items.get(i);
            if (item.connectionType == type && item.title.equals(title)) return i;
        }
        throw new AssertionError("no " + title + " for " + type);
    }

    @Test
    public void protocolSelectStoresWifiAndMobileChoicesApart() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        openSetting(activity, R.id.settings_connection_control, ConnectionSettingsFragment.class);
        ProtocolSelectFragment screen = open(activity, R.id.settings_protocol_select, ProtocolSelectFragment.class);
        idleUntil(() -> screen.adapter.items.size() > 5);
        RecyclerView list = screen.rootView.findViewById(R.id.vpn_protocol_list);

        clickRow(list, itemAt(screen, ProtocolSelectItem.ProtocolConnectionType.CONNECTION_WIFI_ETHERNET, "OpenVPN TCP"));
        clickRow(list, itemAt(screen, ProtocolSelectItem.ProtocolConnectionType.CONNECTION_MOBILE_DATA, "SSTP"));
        assertEquals(3, ApiPreferences.getWifiService().id);
        assertEquals(4, ApiPreferences.getMobileDataService().id);
        // the row of each choice shows it checked, the default rows no longer
        int sstp = itemAt(screen, ProtocolSelectItem.ProtocolConnectionType.CONNECTION_MOBILE_DATA, "SSTP");
        idleUntil(() -> ((CheckBox) list.findViewHolderForAdapterPosition(sstp).itemView.findViewById(R.id.item_checkbox)).isChecked());
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(sstp).itemView.findViewById(R.id.item_checkbox)).isChecked());
    }

    @Test
    public void advancedSettingsTogglesAreStored() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        openSetting(activity, R.id.settings_connection_control, ConnectionSettingsFragment.class);
        AdvancedSettingsFragment screen = open(activity, R.id.settings_advanced, AdvancedSettingsFragment.class);
        assertTrue(((CheckBox) screen.rootView.findViewById(R.id.smaller_packet_setting).findViewById(R.id.settings_toggle_item_checkbox)).isChecked());
        screen.rootView.findViewById(R.id.smaller_packet_setting).findViewById(R.id.settings_toggle_item_clickable_view).performClick();
        assertFalse(Preferences.getBoolean("smaller_packet", true));
        assertEquals("Smaller packets", ((TextView) screen.rootView.findViewById(R.id.smaller_packet_setting).findViewById(R.id.settings_toggle_item_title)).getText().toString());

        // the system VPN settings (always-on, block without VPN) open where the system has them
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.name = "VpnSettings";
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.applicationInfo = new ApplicationInfo();
        settings.activityInfo.applicationInfo.packageName = "com.android.settings";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("android.net.vpn.SETTINGS"), settings);
        screen.rootView.findViewById(R.id.network_settings_button).performClick();
        assertEquals("android.net.vpn.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    static List<String> dnsNames(DnsSettingsFragment screen) {
        return ((List<DnsEntry>) screen.adapter.items).stream().map(e -> e.name).collect(Collectors.toList());
    }

    @Test
    public void dnsSettingsSelectAnEntryAndBackToTheDefault() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        idleUntil(() -> !AppClass.getDatabase().dataDao().getAllDnsEntries().isEmpty());
        openSetting(activity, R.id.settings_connection_control, ConnectionSettingsFragment.class);
        DnsSettingsFragment screen = open(activity, R.id.settings_dns_settings, DnsSettingsFragment.class);
        idleUntil(() -> dnsNames(screen).contains("Filtering DNS"));
        RecyclerView list = screen.rootView.findViewById(R.id.dns_list);

        clickRow(list, dnsNames(screen).indexOf("Filtering DNS"));
        idleUntil(() -> AppClass.getDatabase().dataDao().getSelectedDns() != null);
        assertEquals("Filtering DNS", AppClass.getDatabase().dataDao().getSelectedDns().name);
        assertEquals(4, AppClass.getDatabase().dataDao().getAllDnsEntries().size());

        clickRow(list, 0);
        idleUntil(() -> AppClass.getDatabase().dataDao().getSelectedDns() == null && ((DnsEntry) screen.adapter.items.get(0)).selected);
        assertEquals(null, AppClass.getDatabase().dataDao().getSelectedDns());
        assertTrue(((DnsEntry) screen.adapter.items.get(0)).selected);   // the list shows the default chosen again
    }

    @Test
    public void dnsChangeWhileConnectedOffersToReconnect() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        ConnectJobsTest.connect(activity, (ConnectionFragment) shown(activity), true);
        openSetting(activity, R.id.settings_connection_control, ConnectionSettingsFragment.class);
        DnsSettingsFragment screen = open(activity, R.id.settings_dns_settings, DnsSettingsFragment.class);
        idleUntil(() -> dnsNames(screen).contains("Filtering DNS"));
        // the default is in use (no entry stored as selected); another entry asks to reconnect
        clickRow(screen.rootView.findViewById(R.id.dns_list), dnsNames(screen).indexOf("Filtering DNS"));
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CustomDialog") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("CustomDialog"));
    }

    @Test
    public void allowedAppsListsInstalledAppsAndStoresTheToggles() throws Exception {
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.requestedPermissions = new String[]{"android.permission.INTERNET"};
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        browser.applicationInfo.nonLocalizedLabel = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(browser);

        MainActivity activity = acceptAgreementAndPolicy();
        FragmentAllowedApplicationsList screen = openSetting(activity, R.id.settings_allowed_applications_btn, FragmentAllowedApplicationsList.class);
        idleUntil(() -> screen.adapter.filteredItems.size() == 1);
        assertEquals("Browser", screen.adapter.filteredItems.get(0).label);
        assertTrue(screen.adapter.filteredItems.get(0).selected);

        // an unticked app is left out by its package name; reopened, the list shows it once and still unticked
        clickRow(screen.rootView.findViewById(R.id.allowed_app_list_view), 0);
        activity.onBackPressed();
        idleUntil(() -> Preferences.getDisallowedApps().contains(browser.packageName));
        assertTrue(Preferences.getDisallowedApps().contains(browser.packageName));
        FragmentAllowedApplicationsList again = open(activity, R.id.settings_allowed_applications_btn, FragmentAllowedApplicationsList.class);
        idleUntil(() -> !again.adapter.filteredItems.isEmpty() && !again.dialog.isShowing());
        assertEquals(1, again.adapter.filteredItems.size());
        assertFalse(again.adapter.filteredItems.get(0).selected);

        View disallowAll = again.rootView.findViewById(R.id.disallow_all_app_setting).findViewById(R.id.settings_toggle_item_clickable_view);
        disallowAll.performClick();
        idleUntil(() -> Preferences.getBoolean("disallow_all_apps", false));
        assertTrue(Preferences.getBoolean("disallow_all_apps", false));
        assertFalse(again.adapter.filteredItems.get(0).selected);
        // turned off again, the list is back to the user's own choice
        disallowAll.performClick();
        assertFalse(again.adapter.filteredItems.get(0).selected);
    }

    /** Once a licence check is done and within two hours of init, a screen's start recommends the allowed apps list. */
    @Test
    public void allowedAppsRecommendationOpensTheList() throws Exception {
        MainActivity activity = BillingJobsTest.reinstallOnARegisteredDevice(server);
        assertFalse(Preferences.getBoolean("allowed_application_settings_recommendation_displayed", false));
        idleUntil(() -> shown(activity) instanceof UserAgreementFragment && AppJobsTest.settled());
        activity.findViewById(R.id.agree_button).performClick();
        idleUntil(() -> BillingJobsTest.find(activity, PerAppSettingsRecommendationDialog.class) != null
                && BillingJobsTest.find(activity, PerAppSettingsRecommendationDialog.class).isResumed());
        PerAppSettingsRecommendationDialog dialog = BillingJobsTest.find(activity, PerAppSettingsRecommendationDialog.class);
        assertTrue(Preferences.getBoolean("allowed_application_settings_recommendation_displayed", false));
        dialog.requireView().findViewById(R.id.open_settings_button).performClick();
        idleUntil(() -> shown(activity) instanceof FragmentAllowedApplicationsList);
        assertTrue(shown(activity) instanceof FragmentAllowedApplicationsList);
    }

    @Test
    public void themeChoiceIsStoredAndApplied() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        ThemeSelectFragment screen = openSetting(activity, R.id.settings_appearance, ThemeSelectFragment.class);
        clickRow(screen.getView().findViewById(R.id.themes_list), 2);
        idleUntil(() -> MainActivity.instance != activity);
        assertEquals(2, Preferences.getPreferences().getInt("active_theme", 0));
        assertTrue(MainActivity.instance != activity);
    }

    @Test
    public void languageChoiceIsStoredAndApplied() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        LanguageSelectFragment screen = openSetting(activity, R.id.settings_language, LanguageSelectFragment.class);
        clickRow(screen.rootView.findViewById(R.id.languages_list), 2);
        idleUntil(() -> MainActivity.instance != activity);
        assertFalse(Preferences.getPreferences().getString("selected_language", "default").equals("default"));
    }

    @Test
    public void dataCollectionTogglesAreStored() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        DataCollectionFragment screen = openSetting(activity, R.id.settings_privacy_data, DataCollectionFragment.class);
        CheckBox crash = screen.rootView.findViewById(R.id.accept_crash_data).findViewById(R.id.settings_toggle_item_checkbox);
        boolean before = crash.isChecked();
        screen.rootView.findViewById(R.id.accept_crash_data).findViewById(R.id.settings_toggle_item_clickable_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!before, crash.isChecked());
        activity.onBackPressed();
        DataCollectionFragment again = openSetting(activity, R.id.settings_privacy_data, DataCollectionFragment.class);
        assertEquals(!before, ((CheckBox) again.rootView.findViewById(R.id.accept_crash_data).findViewById(R.id.settings_toggle_item_checkbox)).isChecked());
    }

    /** Once the text is loaded: the title the opened dialog of the type shows (null if it closed); the dialog is then closed. */
    static String textShownBy(MainActivity activity, List<Fragment> opened, Class<? extends DialogFragment> type) throws InterruptedException {
        idleUntil(() -> opened.stream().anyMatch(type::isInstance) && AppJobsTest.settled() && AppClass.instance.apiQueue.pendingActions.isEmpty());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().orElse(null);
        if (dialog == null || !dialog.requireDialog().isShowing()) return null;
        String title = ((TextView) dialog.requireView().findViewById(R.id.dialog_title)).getText().toString();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    @Test
    public void aboutCopiesTheDeviceIdAndShowsThePolicyAndFollowUs() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        AboutFragment about = openSetting(activity, R.id.settings_about, AboutFragment.class);
        tap(about.rootView, R.id.about_app_id);
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(new DeviceIdProvider().getDeviceId(activity), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        List<Fragment> opened = new ArrayList<>();
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                opened.add(f);
            }
        }, false);
        tap(about.rootView, R.id.full_privacy_policy_button);
        assertEquals("Privacy policy", textShownBy(activity, opened, PrivacyPolicyDialog.class));
        assertFalse(opened.stream().anyMatch(f -> f instanceof UserAgreementDialog));
        tap(about.rootView, R.id.full_user_agreement_button);
        assertEquals("User agreement", textShownBy(activity, opened, UserAgreementDialog.class));
        open(activity, R.id.about_follow_us, FollowUsFragment.class);
        activity.onBackPressed();
        activity.onBackPressed();
        openSetting(activity, R.id.settings_support, SupportFragment.class);
    }

    @Test
    public void customDnsAddressIsCheckedThenAdded() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        idleUntil(() -> !AppClass.getDatabase().dataDao().getAllDnsEntries().isEmpty());
        openSetting(activity, R.id.settings_connection_control, ConnectionSettingsFragment.class);
        DnsSettingsFragment dns = open(activity, R.id.settings_dns_settings, DnsSettingsFragment.class);
        idleUntil(() -> dnsNames(dns).contains("Custom DNS"));
        clickRow(dns.rootView.findViewById(R.id.dns_list), dnsNames(dns).indexOf("Custom DNS"));
        idleUntil(() -> shown(activity) instanceof CustomDnsFragment);
        AddCustomDnsFragment add = open(activity, R.id.add_custom_dns_button, AddCustomDnsFragment.class);

        ((EditText) add.rootView.findViewById(R.id.custom_dns_input)).setText("300.1.2.3");
        add.rootView.findViewById(R.id.text_button).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.enter_valid_ip_address), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof AddCustomDnsFragment);

        ((EditText) add.rootView.findViewById(R.id.custom_dns_input)).setText(" 9.9.9.9 ");
        add.rootView.findViewById(R.id.text_button).performClick();
        idleUntil(() -> shown(activity) instanceof CustomDnsFragment);
        assertTrue(shown(activity) instanceof CustomDnsFragment);
        assertTrue(AppClass.getDatabase().dataDao().getAllDnsEntries().stream().anyMatch(e -> e.isCustom && e.address.equals("9.9.9.9")));
    }

    @Test
    public void tvDpadMovesFocusWithinTheScreenAndToTheBottomBar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        MainActivity activity = acceptAgreementAndPolicy();
        RegionsList screen = open(activity, R.id.locations_fragment_button, RegionsList.class);
        screen.rootView.findViewById(R.id.regions_vip).performClick();
        RecyclerView list = screen.rootView.findViewById(R.id.regions_list_view);
        idleUntil(() -> regionNames(screen).size() > 1 && list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.setFocusableInTouchMode(true);
        row.requestFocus();

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertTrue(screen.rootView.findViewById(R.id.regions_free).isFocused());

        View star = row.findViewById(R.id.region_favourite_indicator);
        star.setFocusableInTouchMode(true);
        star.requestFocus();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertTrue(activity.findViewById(R.id.locations_fragment_button).isFocused());
    }

    @Test
    public void mainScreenFollowsTheConnectionStateAndExternalIp() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        ConnectionFragment screen = (ConnectionFragment) shown(activity);
        TextView status = screen.rootView.findViewById(R.id.info_bar_text);
        // the status bar carries its word; the chosen region's row and the connect control, with its word, stand in the window
        assertSame(screen.rootView.findViewById(R.id.info_bar), status.getParent());
        idleUntil(() -> !screen.rootView.isLayoutRequested());
        Rect seen = new Rect();
        for (int id : new int[] {R.id.region_container, R.id.connect}) {
            View control = screen.rootView.findViewById(id);
            assertTrue(control.getGlobalVisibleRect(seen) && seen.height() == control.getHeight());
        }
        assertEquals(activity.getString(R.string.connect), ((TextView) screen.rootView.findViewById(R.id.connect)).getText().toString());

        // both in one turn of the main looper: the app's own state re-reads (the tunnel is down) can't come between
        Preferences.putString("external_ip", "203.0.113.7");
        activity.sendBroadcast(new Intent("action_update_connection_state").putExtra("state", 602).setPackage(activity.getPackageName()));
        activity.sendBroadcast(new Intent("external_ip_updated").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.protected_status), status.getText().toString());
        assertEquals("203.0.113.7", ((TextView) screen.rootView.findViewById(R.id.info_bar_ip_address)).getText().toString());

        activity.sendBroadcast(new Intent("action_update_connection_state").putExtra("state", 600).setPackage(activity.getPackageName()));
        idleUntil(() -> status.getText().toString().equals(activity.getString(R.string.unprotected)));
        assertEquals(activity.getString(R.string.unprotected), status.getText().toString());
        assertEquals("-", ((TextView) screen.rootView.findViewById(R.id.info_bar_ip_address)).getText().toString());
    }

    static DialogFragment priorityDialog(MainActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("priority_dialog");
    }

    @Test
    public void integrityErrorShowsAtOnceOrWhenTheScreenIsBack() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        activity.sendBroadcast(new Intent("integrity_check_error").putExtra("error", "E_TEST").setPackage(activity.getPackageName()));
        idleUntil(() -> priorityDialog(activity) != null);
        assertTrue(priorityDialog(activity) != null);
        // Close is the only way out: back leaves it up
        View close = priorityDialog(activity).requireDialog().findViewById(R.id.right_button);
        idleUntil(() -> close.getVisibility() == View.VISIBLE);
        priorityDialog(activity).requireDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(priorityDialog(activity) != null && priorityDialog(activity).requireDialog().isShowing());
        priorityDialog(activity).dismiss();
        idleUntil(() -> priorityDialog(activity) == null);

        AppJobsTest.started.pause();
        activity.sendBroadcast(new Intent("integrity_check_error").putExtra("error", "E_TEST").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, priorityDialog(activity));
        AppJobsTest.started.resume();
        idleUntil(() -> priorityDialog(activity) != null);
        assertTrue(priorityDialog(activity) != null);
    }

    @Test
    public void repeatedWireguardFailuresOfferAnotherProtocol() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        MainActivity.p(activity);
        WireguardController.failedAttempts = 3;
        activity.sendBroadcast(new Intent("action_update_connection_state").putExtra("state", 606).setPackage(activity.getPackageName()));
        idleUntil(() -> priorityDialog(activity) != null);
        priorityDialog(activity).requireDialog().findViewById(R.id.right_button).performClick();
        idleUntil(() -> shown(activity) instanceof ProtocolSelectFragment);
        assertTrue(shown(activity) instanceof ProtocolSelectFragment);
    }

    /** The server asks a captcha before the config: the connect shows it, the right answer connects. */
    @Test
    public void captchaDialogAsksAgainOnAnEmptyAnswerRenewsOnAWrongOneAndTheRightOneConnects() throws Exception {
        server.setCaptchaRequired(true);
        MainActivity activity = acceptAgreementAndPolicy();
        ConnectionFragment screen = (ConnectionFragment) shown(activity);
        ShadowVpnService.setPrepareResult(null);   // VPN permission given before
        activity.findViewById(R.id.connect).performClick();
        CaptchaDialog captcha = CaptchaDialog.getInstance(activity);
        idleUntil(() -> captcha.dialog != null && captcha.dialog.isShowing() && captcha.captchaBitmap != null);
        AlertDialog first = captcha.dialog;
        String code = server.captchaCode();

        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(first.isShowing());
        assertEquals(activity.getString(R.string.empty_text), captcha.captchaInput.getError().toString());

        captcha.captchaInput.setText("0" + code);   // a wrong answer gets a new captcha
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> captcha.dialog != first && captcha.dialog.isShowing() && captcha.captchaBitmap != null);
        assertFalse(first.isShowing());
        assertTrue(captcha.dialog.isShowing());
        assertNotEquals(code, server.captchaCode());

        captcha.captchaInput.setText(server.captchaCode());
        captcha.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> {
            ConnectJobsTest.startRequestedServices();
            return screen.connectionState == ConnectionState.STATUS_CONNECTED;
        });
        assertEquals(ConnectionState.STATUS_CONNECTED, screen.connectionState);
        assertFalse(captcha.dialog.isShowing());
    }

    @Test
    public void updateDialogsRecommendOrForceAndLinkToTheStore() throws Exception {
        PackageInfo hms = new PackageInfo();   // a device with Huawei's services (Play services are not here)
        hms.packageName = "com.huawei.hwid";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hms);
        server.setAppVersions("1.1", "1.0");
        MainActivity activity = acceptAgreementAndPolicy();
        AlertDialogUtil dialogs = activity.activityCompositionRoot.getAlertDialogUtil();
        idleUntil(() -> dialogs.currentDialog != null && dialogs.currentDialog.isShowing());
        assertEquals(PriorityDialogType.TYPE_APP_UPDATE_RECOMMENDED, dialogs.currentDialogType);
        dialogs.currentDialog.findViewById(R.id.update_not_now_button).performClick();
        assertFalse(dialogs.currentDialog.isShowing());

        // a required version: the connect is refused and the dialog can only lead to the store
        server.setAppVersions("1.1", "1.1");
        ShadowVpnService.setPrepareResult(null);
        activity.findViewById(R.id.connect).performClick();
        idleUntil(() -> dialogs.currentDialogType == PriorityDialogType.TYPE_APP_VERSION_TOO_OLD && dialogs.currentDialog.isShowing());
        assertEquals(PriorityDialogType.TYPE_APP_VERSION_TOO_OLD, dialogs.currentDialogType);
        assertEquals(View.INVISIBLE, dialogs.currentDialog.findViewById(R.id.update_not_now_button).getVisibility());
        dialogs.currentDialog.findViewById(R.id.update_button).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
