package com.cylenia.vpn;

import static com.cylenia.vpn.AppJobsTest.acceptAgreementAndPolicy;
import static com.cylenia.vpn.AppJobsTest.idleUntil;
import static com.cylenia.vpn.AppJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;


import com.cylenia.apiserver.ApiServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cylenia.vpn.fragment.LoginFragment;
import com.cylenia.vpn.fragment.ProfileSettings;
import com.cylenia.vpn.fragment.devices.DevicesFragment;
import com.cylenia.vpn.fragment.Settings;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.network.ApiComms;
import com.google.android.material.textfield.TextInputLayout;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cylenia.vpn.R;

/** The account jobs (profile, login, device activation, devices, deletion), driven through the app. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppJobsTest.startApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** From the main screen: the settings tab, then the profile widget. */
    static MainActivity openProfile() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        activity.findViewById(R.id.settings_fragment_button).performClick();
        idleUntil(() -> shown(activity) instanceof Settings);
        assertTrue(shown(activity) instanceof Settings);
        activity.findViewById(R.id.profile_widget_root).performClick();
        idleUntil(() -> shown(activity) instanceof ProfileSettings);
        assertTrue(shown(activity) instanceof ProfileSettings);
        return activity;
    }

    /** A settings row takes the tap on its inner row view. */
    static void clickRow(MainActivity activity, int id) {
        activity.findViewById(id).findViewById(R.id.settings_settings_button_root).performClick();
    }

    static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** On the profile screen: the sign-in row, the user's name and password, back on the profile signed in. */
    static void signIn(MainActivity activity, String username, String password) throws Exception {
        clickRow(activity, R.id.profile_sign_in);
        idleUntil(() -> shown(activity) instanceof LoginFragment);
        type(activity, R.id.username_input, username);
        type(activity, R.id.password_input, password);
        activity.findViewById(R.id.login_button).performClick();
        idleUntil(() -> shown(activity) instanceof ProfileSettings && Preferences.isLoggedIn() && AppJobsTest.settled());
        assertTrue(Preferences.isLoggedIn());
    }

    static DialogFragment dialog(MainActivity activity, String tag) throws Exception {
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsAccountAndVipStateThenSignsOut() throws Exception {
        server.addAccount("ann@example.org", "Secret-pass1");
        MainActivity activity = openProfile();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register_button).getVisibility());
        signIn(activity, "ann@example.org", "Secret-pass1");

        TextView profileId = activity.findViewById(R.id.profile_profile_id).findViewById(R.id.settings_button_description);
        // the profile screen shows the name once the app info that holds it has arrived
        idleUntil(() -> profileId.getText().toString().endsWith("(ann@example.org)") && AppJobsTest.settled());
        assertTrue(profileId.getText().toString(), profileId.getText().toString().endsWith("(ann@example.org)"));
        assertEquals(activity.getString(R.string.not_active), text(activity, R.id.vip_status_value));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upgrade_profile_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.register_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_account_button).getVisibility());
        clickRow(activity, R.id.profile_profile_id);   // copies the profile id
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(String.valueOf(Preferences.getInt("info_profile_id")), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        String sid = Preferences.getString("sid");
        clickRow(activity, R.id.profile_sign_in);   // now "sign out": asks first
        dialog(activity, "CustomDialog").requireDialog().findViewById(R.id.right_button).performClick();
        idleUntil(() -> !Preferences.isLoggedIn() && AppJobsTest.settled());
        assertFalse(Preferences.isLoggedIn());
        assertEquals("", Preferences.getString("username"));
        assertEquals(activity.getString(R.string.sign_out_succes), ShadowToast.getTextOfLatestToast());
        idleUntil(AppJobsTest::settled);   // the update after signing out ends here, not in the next test of this JVM
        idleUntil(() -> sessionEnded(sid));   // the server holds no session for the device any more
        assertTrue(sessionEnded(sid));
    }

    /** The server refuses a request that names the session. */
    static boolean sessionEnded(String sid) {
        try {
            return otherDevice("action", "devices", "session_id", sid).contains("UNAUTHORIZED");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Another device of the user talks to the app's server as the app does: one form POST. */
    static String otherDevice(String... fields) throws Exception {
        StringBuilder form = new StringBuilder("device_id=other-device&phone_model_key=Other+phone&android_device_type_key=tablet");
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(Preferences.getString(Preferences.API_HOST_KEY) + "/").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static List<String> deviceTitles(MainActivity activity, int container) {
        ViewGroup rows = activity.findViewById(container);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.device_title)).getText().toString());
        }
        return titles;
    }

    /** Scrolls the profile to its Devices button: true once the button stands in the window with its height. */
    static boolean devicesButtonInView(MainActivity activity) {
        View devices = activity.findViewById(R.id.profile_devices);
        devices.requestRectangleOnScreen(new Rect(0, 0, devices.getWidth(), devices.getHeight()), true);
        return devices.isShown() && devices.getHeight() > 0 && devices.getGlobalVisibleRect(new Rect());
    }

    @Test
    public void devicesListsTheAccountsDevicesAndRemovesOneAfterConfirming() throws Exception {
        server.addAccount("ann@example.org", "Secret-pass1");
        otherDevice("action", "login", "username", "ann@example.org", "password", "Secret-pass1");
        MainActivity activity = openProfile();
        signIn(activity, "ann@example.org", "Secret-pass1");
        activity.o();
        // the Devices button is reached by scrolling the profile and shows with its height in the window
        idleUntil(() -> devicesButtonInView(activity));
        View devices = activity.findViewById(R.id.profile_devices);
        assertTrue(shown(activity) + " devices " + devices.getVisibility() + " h=" + devices.getHeight() + " attached=" + devices.isAttachedToWindow(),
                devicesButtonInView(activity));
        devices.performClick();
        idleUntil(() -> shown(activity) instanceof DevicesFragment && deviceTitles(activity, R.id.activated_device_container).size() == 1);
        assertEquals(List.of("Other phone"), deviceTitles(activity, R.id.activated_device_container));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.current_device_container)).getChildCount());
        // the rows read: their heading above them, each device's name as wide as its row allows
        ViewGroup rows = activity.findViewById(R.id.activated_device_container);
        idleUntil(() -> !rows.isLayoutRequested());
        int[] heading = new int[2], first = new int[2];
        activity.findViewById(R.id.activated_devices_title).getLocationInWindow(heading);
        rows.getLocationInWindow(first);
        assertTrue(heading[1] < first[1]);
        assertTrue(rows.getChildAt(0).findViewById(R.id.device_title).getWidth() > rows.getWidth() / 2);

        View remove = ((ViewGroup) activity.findViewById(R.id.activated_device_container)).getChildAt(0).findViewById(R.id.device_deactivate_icon);
        remove.performClick();
        dialog(activity, "CustomDialog").requireDialog().findViewById(R.id.left_button).performClick();   // "no": kept
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CustomDialog") == null);
        assertEquals(List.of("Other phone"), deviceTitles(activity, R.id.activated_device_container));

        remove.performClick();
        dialog(activity, "CustomDialog").requireDialog().findViewById(R.id.right_button).performClick();
        idleUntil(() -> deviceTitles(activity, R.id.activated_device_container).isEmpty());
        assertTrue(deviceTitles(activity, R.id.activated_device_container).isEmpty());
        assertTrue(otherDevice("action", "devices").contains("UNAUTHORIZED"));
    }

    static String field(String json, String... path) throws Exception {
        JsonNode node = new ObjectMapper().readTree(json);
        for (String name : path) node = node.get(name);
        return node.asText();
    }

    @Test
    public void loginLinkOpenedOnASignedInDeviceSignsTheOtherDeviceIn() throws Exception {
        server.addAccount("ann@example.org", "Secret-pass1");
        MainActivity activity = openProfile();
        signIn(activity, "ann@example.org", "Secret-pass1");
        String code = field(otherDevice("action", "activation_action"), "activation_action", "activation_code");

        openLink(server.url() + "/activate/UNKNOWN");
        dialog(activity, "CustomDialog").requireDialog().findViewById(R.id.right_button).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null && !activity.getString(R.string.sign_in_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(otherDevice("action", "action_code_login", "activation_code", code).contains("\"sid\":\"\""));

        // a link is activated only once the user confirms it: "no" leaves the other device signed out
        openLink(server.url() + "/activate/" + code);
        dialog(activity, "CustomDialog").requireDialog().findViewById(R.id.left_button).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CustomDialog") == null);
        assertTrue(otherDevice("action", "action_code_login", "activation_code", code).contains("\"sid\":\"\""));
        openLink(server.url() + "/activate/" + code);
        dialog(activity, "CustomDialog").requireDialog().findViewById(R.id.right_button).performClick();
        idleUntil(() -> activity.getString(R.string.code_activated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.code_activated), ShadowToast.getTextOfLatestToast());
        assertFalse(field(otherDevice("action", "action_code_login", "activation_code", code), "activation_action", "sid").isEmpty());
    }

    /** The system opens a login link in ActivateActivity, which hands it to the running main screen. */
    static void openLink(String link) {
        Robolectric.buildActivity(ActivateActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create();
        Intent forwarded = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("activate_device", forwarded.getAction());
        AppJobsTest.started.newIntent(forwarded);
    }

    @Test
    public void loginOffersPasswordResetRefusesShortPasswordAndWrongOneThenSignsIn() throws Exception {
        server.addAccount("ann@example.org", "Secret-pass1");
        MainActivity activity = openProfile();
        clickRow(activity, R.id.profile_sign_in);
        idleUntil(() -> shown(activity) instanceof LoginFragment);
        assertTrue(String.valueOf(shown(activity)) + Preferences.getString("sid"), shown(activity) instanceof LoginFragment);

        activity.findViewById(R.id.login_forgot_password_button).performClick();
        Intent reset = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, reset.getAction());
        assertTrue(reset.getData().getPath().contains("reset-password"));

        type(activity, R.id.username_input, "ann@example.org");
        activity.findViewById(R.id.login_button).performClick();
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.password_input_layout)).getError());
        assertFalse(ApiComms.loginInProgress);

        type(activity, R.id.password_input, "wrong-password");
        activity.findViewById(R.id.login_button).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.bad_username_password), ShadowToast.getTextOfLatestToast());
        assertEquals("", Preferences.getString("sid"));

        // the screen paused and resumed twice (another app in front) takes the result once: one toast
        AppJobsTest.started.pause().resume().pause().resume();
        int toasts = ShadowToast.shownToastCount();
        type(activity, R.id.password_input, "Secret-pass1");
        activity.findViewById(R.id.login_button).performClick();
        idleUntil(() -> shown(activity) instanceof ProfileSettings);
        assertTrue(Preferences.isLoggedIn());
        assertEquals(activity.getString(R.string.sign_in_success), ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
