package com.cylenia.vpn;

import static com.cylenia.vpn.AppJobsTest.acceptAgreementAndPolicy;
import static com.cylenia.vpn.AppJobsTest.idleUntil;
import static com.cylenia.vpn.AppJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.startup.InitializationProvider;

import com.cylenia.apiserver.ApiServer;
import com.cylenia.vpn.fragment.LoginFragment;
import com.cylenia.vpn.fragment.ProfileSettings;
import com.cylenia.vpn.fragment.Settings;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.network.ApiComms;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cylenia.vpn.R;

/** The account jobs (profile, login, register, activation, devices, deletion), driven through the app. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        for (Field field : ApiComms.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == boolean.class) {
                field.setBoolean(null, false);
            }
        }
        Robolectric.setupContentProvider(InitializationProvider.class, "cylenia.vpn.androidx-startup");
        server = ApiServer.start();
        Preferences.putString(Preferences.API_HOST_KEY, server.url());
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

    @Test
    public void loginRefusesShortPasswordAndWrongOneThenSignsIn() throws Exception {
        server.addAccount("ann@example.org", "Secret-pass1");
        MainActivity activity = openProfile();
        clickRow(activity, R.id.profile_sign_in);
        idleUntil(() -> shown(activity) instanceof LoginFragment);
        assertTrue(String.valueOf(shown(activity)) + Preferences.getString("sid"), shown(activity) instanceof LoginFragment);

        type(activity, R.id.username_input, "ann@example.org");
        activity.findViewById(R.id.login_button).performClick();
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.password_input_layout)).getError());
        assertFalse(ApiComms.loginInProgress);

        type(activity, R.id.password_input, "wrong-password");
        activity.findViewById(R.id.login_button).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.bad_username_password), ShadowToast.getTextOfLatestToast());
        assertEquals("", Preferences.getString("sid"));

        type(activity, R.id.password_input, "Secret-pass1");
        activity.findViewById(R.id.login_button).performClick();
        idleUntil(() -> shown(activity) instanceof ProfileSettings);
        assertTrue(Preferences.isLoggedIn());
        assertEquals(activity.getString(R.string.sign_in_success), ShadowToast.getTextOfLatestToast());
    }
}
