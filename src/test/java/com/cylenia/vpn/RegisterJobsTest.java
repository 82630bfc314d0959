package com.cylenia.vpn;

import static com.cylenia.vpn.AccountJobsTest.clickRow;
import static com.cylenia.vpn.AccountJobsTest.openProfile;
import static com.cylenia.vpn.AccountJobsTest.signIn;
import static com.cylenia.vpn.AppJobsTest.idleUntil;
import static com.cylenia.vpn.AppJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylenia.apiserver.ApiServer;
import com.cylenia.vpn.dialogs.activate.ActivateAccountDialog;
import com.cylenia.vpn.dialogs.register.RegisterDialog;
import com.cylenia.vpn.fragment.ProfileSettings;
import com.cylenia.vpn.utils.Preferences;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cylenia.vpn.R;

/** Registration, password change and account activation by an e-mailed code, through the register dialog. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppJobsTest.startApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The register dialog the profile screen opened (its tag is a blank hidden string). */
    static RegisterDialog registerDialog(MainActivity activity) throws Exception {
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(RegisterDialog.TAG) instanceof RegisterDialog);
        RegisterDialog dialog = (RegisterDialog) AccountJobsTest.dialog(activity, RegisterDialog.TAG);
        idleUntil(() -> dialog.getView() != null);
        return dialog;
    }

    static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    static CharSequence error(View form, int layout) {
        return ((TextInputLayout) form.findViewById(layout)).getError();
    }

    @Test
    public void registerChecksTheFormRatesThePasswordAndSignsInTheNewAccount() throws Exception {
        MainActivity activity = openProfile();
        activity.findViewById(R.id.register_button).performClick();
        RegisterDialog dialog = registerDialog(activity);
        View form = dialog.requireView();

        type(form, R.id.email_input, "not-an-address");
        form.findViewById(R.id.register_button).performClick();
        assertEquals(activity.getString(R.string.enter_email_address), error(form, R.id.email_input_layout));

        type(form, R.id.email_input, "bob@example.solutions");   // a top-level domain longer than six letters
        type(form, R.id.password_input, "Longer-pass-42");
        idleUntil(() -> text(form, R.id.password_strength_text).length() > 0);
        assertEquals(activity.getString(R.string.strong), text(form, R.id.password_strength_text));
        type(form, R.id.password_repeat_input, "Longer-pass-43");
        form.findViewById(R.id.register_button).performClick();
        assertEquals(activity.getString(R.string.passwords_do_not_match), error(form, R.id.password_repeat_input_layout));

        type(form, R.id.password_repeat_input, "Longer-pass-42");
        form.findViewById(R.id.register_button).performClick();
        idleUntil(() -> !dialog.isAdded() && Preferences.isLoggedIn() && Preferences.isRegistered());
        assertFalse(dialog.isAdded());
        assertTrue(shown(activity) instanceof ProfileSettings);
        assertEquals("bob@example.solutions", Preferences.getString("username"));
    }

    @Test
    public void changePasswordRefusesAWeakOneThenTheNewOneSignsIn() throws Exception {
        server.addAccount("ann@example.org", "Secret-pass1");
        MainActivity activity = openProfile();
        signIn(activity, "ann@example.org", "Secret-pass1");
        idleUntil(Preferences::isRegistered);
        activity.o();
        clickRow(activity, R.id.edit_username_password_button);
        RegisterDialog dialog = registerDialog(activity);
        View form = dialog.requireView();
        assertEquals(View.GONE, form.findViewById(R.id.username_input_container).getVisibility());

        type(form, R.id.password_input, "aaaaaaaa");
        idleUntil(() -> text(form, R.id.password_strength_text).length() > 0);
        assertEquals(activity.getString(R.string.weak), text(form, R.id.password_strength_text));
        type(form, R.id.password_repeat_input, "aaaaaaaa");
        form.findViewById(R.id.register_button).performClick();
        idleUntil(() -> error(form, R.id.password_input_layout) != null);
        assertEquals(activity.getString(R.string.api_error_password_too_simple), error(form, R.id.password_input_layout));

        type(form, R.id.password_input, "New-secret-77");
        type(form, R.id.password_repeat_input, "New-secret-77");
        idleUntil(() -> activity.getString(R.string.strong).equals(text(form, R.id.password_strength_text)));
        form.findViewById(R.id.register_button).performClick();
        idleUntil(() -> !dialog.isAdded());
        assertEquals(activity.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());

        Preferences.putString("sid", "");
        activity.o();
        signIn(activity, "ann@example.org", "New-secret-77");
    }

    @Test
    public void aNewAccountWaitsForTheMailedCodeThenTheRightOneActivatesAndSignsIn() throws Exception {
        server.setActivationRequired(true);
        MainActivity activity = openProfile();
        activity.findViewById(R.id.register_button).performClick();
        View form = registerDialog(activity).requireView();
        type(form, R.id.email_input, "bob@example.org");
        type(form, R.id.password_input, "Short-1");
        form.findViewById(R.id.register_button).performClick();
        assertEquals(activity.getString(R.string.password_too_short), error(form, R.id.password_input_layout));

        type(form, R.id.password_input, "Longer-pass-42");
        type(form, R.id.password_repeat_input, "Longer-pass-42");
        idleUntil(() -> text(form, R.id.password_strength_text).length() > 0);
        form.findViewById(R.id.register_button).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(ActivateAccountDialog.TAG) instanceof ActivateAccountDialog);
        ActivateAccountDialog activate = (ActivateAccountDialog) activity.getSupportFragmentManager().findFragmentByTag(ActivateAccountDialog.TAG);
        idleUntil(() -> activate.getView() != null && text(activate.getView(), R.id.email_input).length() > 0);
        View codeForm = activate.requireView();
        assertEquals("bob@example.org", text(codeForm, R.id.email_input));
        String mailed = server.activationCode("bob@example.org");
        assertNotNull(mailed);

        type(codeForm, R.id.activation_code_text, "WRONG1");
        codeForm.findViewById(R.id.confirm_button).performClick();
        idleUntil(() -> activity.getString(R.string.api_error_token_invalid).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.api_error_token_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(Preferences.isLoggedIn());

        codeForm.findViewById(R.id.resend_code_button).performClick();   // sent again: a new code
        idleUntil(() -> activity.getString(R.string.activation_code_sent).equals(ShadowToast.getTextOfLatestToast()));
        String again = server.activationCode("bob@example.org");
        assertNotEquals(mailed, again);

        type(codeForm, R.id.activation_code_text, again);
        codeForm.findViewById(R.id.confirm_button).performClick();
        idleUntil(() -> !activate.isAdded() && activity.getString(R.string.sign_in_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.sign_in_success), ShadowToast.getTextOfLatestToast());
        assertNull(server.activationCode("bob@example.org"));   // active now
        assertTrue(Preferences.isLoggedIn());
        // the profile then shows the account as after a plain register
        TextView profileId = activity.findViewById(R.id.profile_profile_id).findViewById(R.id.settings_button_description);
        idleUntil(() -> profileId.getText().toString().endsWith("(bob@example.org)") && AppJobsTest.settled());
        assertTrue(profileId.getText().toString(), profileId.getText().toString().endsWith("(bob@example.org)"));
        assertEquals(View.GONE, activity.findViewById(R.id.register_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_username_password_button).getVisibility());
    }
}
