package com.cylenia.vpn;

import static com.cylenia.vpn.AppJobsTest.acceptAgreementAndPolicy;
import static com.cylenia.vpn.AppJobsTest.idleUntil;
import static com.cylenia.vpn.AppJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.cylenia.apiserver.ApiServer;
import com.cylenia.vpn.dialogs.register.RegisterDialog;
import com.cylenia.vpn.fragment.ProfileSettings;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.network.RequestParams;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cylenia.vpn.R;

/** Rules under the account jobs: how the registration form reads the server's answers, how the profile shows VIP. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppJobsTest.startApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static RegisterDialog openRegister(MainActivity activity) throws Exception {
        NavigationManager.showRegisterFragment(0, activity);
        return RegisterJobsTest.registerDialog(activity);
    }

    static String error(RegisterDialog register, int layout) {
        CharSequence error = RegisterJobsTest.error(register.requireView(), layout);
        return error == null ? null : error.toString();
    }

    @Test
    public void strengthShowsForTheTypedPasswordOnlyAndItsErrorsTakeTheCodesText() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        RegisterDialog register = openRegister(activity);
        TextView strength = register.requireView().findViewById(R.id.password_strength_text);
        RegisterJobsTest.type(register.requireView(), R.id.password_input, "Typed-pass-1");
        idleUntil(() -> strength.length() > 0);   // the server's own answer first

        RegisterDialog.updatePasswordStrength(register, "Typed-pass-1", 29, "", 0);
        assertEquals(activity.getString(R.string.weak), strength.getText().toString());
        RegisterDialog.updatePasswordStrength(register, "Typed-pass-1", 30, "", 0);
        assertEquals(activity.getString(R.string.medium), strength.getText().toString());
        RegisterDialog.updatePasswordStrength(register, "Typed-pass-1", 66, "", 0);
        assertEquals(activity.getString(R.string.strong), strength.getText().toString());

        RegisterDialog.updatePasswordStrength(register, "Earlier-pass", 10, "", 0);   // a late answer for an older text
        assertEquals(activity.getString(R.string.strong), strength.getText().toString());

        RegisterDialog.updatePasswordStrength(register, "Typed-pass-1", 0, "CAN_NOT_CALCULATE", 0);
        assertEquals(View.INVISIBLE, register.requireView().findViewById(R.id.password_strength_1).getVisibility());
        assertEquals("", strength.getText().toString());

        RegisterDialog.updatePasswordStrength(register, "Typed-pass-1", 0, "Too common", 5);
        assertEquals(activity.getString(R.string.password_error_code_5), error(register, R.id.password_input_layout));
        RegisterDialog.updatePasswordStrength(register, "Typed-pass-1", 0, "Too common", 0);
        assertEquals("Too common", error(register, R.id.password_input_layout));
    }

    static void registerAnswer(MainActivity activity, String error, int code) {
        activity.sendBroadcast(new Intent("register_result").setPackage(activity.getPackageName())
                .putExtra("error", error).putExtra(RequestParams.REGISTER_CODE_KEY, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerErrorsGoToTheirFieldWithTheSentCodeElseToAToast() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        RegisterDialog register = openRegister(activity);

        registerAnswer(activity, "USERNAME_TOO_LONG", 0);
        assertEquals(activity.getString(R.string.api_error_username_too_long), error(register, R.id.email_input_layout));
        registerAnswer(activity, "PASSWORD_TOO_SIMPLE", 4);
        assertEquals(activity.getString(R.string.password_error_code_4), error(register, R.id.password_input_layout));
        registerAnswer(activity, "PASSWORD_TOO_SIMPLE", 0);
        assertEquals(activity.getString(R.string.api_error_password_too_simple), error(register, R.id.password_input_layout));

        RegisterJobsTest.type(register.requireView(), R.id.password_input, "");   // typing clears the field errors
        assertNull(error(register, R.id.password_input_layout));
        registerAnswer(activity, "ALREADY_REGISTERED", 0);
        assertNull(error(register, R.id.email_input_layout));
        assertEquals(activity.getString(R.string.acount_already_registered), ShadowToast.getTextOfLatestToast());
        assertTrue(register.isAdded());
    }

    @Test
    public void profileShowsTheVipStateItsEndAndWhichSubscriptionButtonApplies() throws Exception {
        MainActivity activity = AccountJobsTest.openProfile();
        idleUntil(AppJobsTest::settled);
        ProfileSettings profile = (ProfileSettings) shown(activity);
        View view = profile.requireView();
        TextView endTime = view.findViewById(R.id.profile_vip_end_time);

        Preferences.putBoolean("is_vip_profile", true);
        Preferences.putLong(-1L, "info_subscription_end");
        profile.refreshProfileViews();
        assertEquals(activity.getString(R.string.active), ((TextView) view.findViewById(R.id.vip_status_value)).getText().toString());
        assertEquals(activity.getString(R.string.unlimited_access), endTime.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.manage_subscription_button).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.upgrade_profile_button).getVisibility());

        Preferences.putLong(1893456000L, "info_subscription_end");   // 2030-01-01 00:00 UTC
        profile.refreshProfileViews();
        assertTrue(endTime.getText().toString().startsWith(activity.getString(R.string.vip_access_active_till) + " 20"));
        assertTrue(endTime.getText().toString().matches(".* \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        Preferences.putBoolean("is_vip_profile", false);
        Preferences.putLong(0L, "info_subscription_end");
        profile.refreshProfileViews();
        assertEquals(activity.getString(R.string.not_active), ((TextView) view.findViewById(R.id.vip_status_value)).getText().toString());
        assertEquals(View.GONE, endTime.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.manage_subscription_button).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.upgrade_profile_button).getVisibility());
    }
}
