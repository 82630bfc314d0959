package com.cylenia.vpn;

import static com.cylenia.vpn.AccountJobsTest.clickRow;
import static com.cylenia.vpn.AccountJobsTest.dialog;
import static com.cylenia.vpn.AccountJobsTest.openProfile;
import static com.cylenia.vpn.AccountJobsTest.signIn;
import static com.cylenia.vpn.AccountJobsTest.type;

import static com.cylenia.vpn.AppJobsTest.acceptAgreementAndPolicy;
import static com.cylenia.vpn.AppJobsTest.idleUntil;
import static com.cylenia.vpn.AppJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;


import com.cylenia.apiserver.ApiServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cylenia.vpn.fragment.DeleteAccountFragment;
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

/** Delete account, in a JVM of its own: after the other account tests the first-run screens can loop (see README). */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountJobsTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppJobsTest.startApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void deleteAccountWantsThePasswordThenRemovesTheAccount() throws Exception {
        server.addAccount("ann@example.org", "Secret-pass1");
        MainActivity activity = openProfile();
        signIn(activity, "ann@example.org", "Secret-pass1");
        activity.o();
        activity.findViewById(R.id.delete_account_button).performClick();
        idleUntil(() -> shown(activity) instanceof DeleteAccountFragment);

        type(activity, R.id.password_input, "short");
        activity.findViewById(R.id.delete_account_button).performClick();
        assertEquals(activity.getString(R.string.password_too_short), ((TextInputLayout) activity.findViewById(R.id.password_input_layout)).getError());

        type(activity, R.id.password_input, "Wrong-pass-1");
        activity.findViewById(R.id.delete_account_button).performClick();
        dialog(activity, "CustomDialog").requireDialog().findViewById(R.id.right_button).performClick();
        idleUntil(() -> activity.getString(R.string.bad_username_password).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.bad_username_password), ShadowToast.getTextOfLatestToast());
        assertTrue(Preferences.isLoggedIn());

        type(activity, R.id.password_input, "Secret-pass1");
        activity.findViewById(R.id.delete_account_button).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CustomDialog") == null);
        dialog(activity, "CustomDialog").requireDialog().findViewById(R.id.right_button).performClick();
        idleUntil(() -> shown(activity) instanceof ProfileSettings);
        assertEquals(activity.getString(R.string.account_deleted), ShadowToast.getTextOfLatestToast());
        assertFalse(Preferences.isLoggedIn());

        clickRow(activity, R.id.profile_sign_in);
        idleUntil(() -> shown(activity) instanceof LoginFragment);
        type(activity, R.id.username_input, "ann@example.org");
        type(activity, R.id.password_input, "Secret-pass1");
        activity.findViewById(R.id.login_button).performClick();
        idleUntil(() -> activity.getString(R.string.bad_username_password).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Preferences.isLoggedIn());
    }
}
