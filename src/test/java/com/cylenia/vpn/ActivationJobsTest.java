package com.cylenia.vpn;

import static com.cylenia.vpn.AccountJobsTest.field;
import static com.cylenia.vpn.AccountJobsTest.openProfile;
import static com.cylenia.vpn.AccountJobsTest.otherDevice;
import static com.cylenia.vpn.AccountJobsTest.signIn;
import static com.cylenia.vpn.AppJobsTest.idleUntil;
import static com.cylenia.vpn.AppJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cylenia.apiserver.ApiServer;
import com.cylenia.vpn.dialogs.SelectActivationMethodDialog;
import com.cylenia.vpn.dialogs.codelogin.LoginViaManualCodeDialog;
import com.cylenia.vpn.dialogs.qrlogin.LogiViaQrCodeDialog;
import com.cylenia.vpn.fragment.devices.DevicesFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cylenia.vpn.R;

/** A signed-in device activates another one (which shows a code) by scanning the code or typing it. */
@RunWith(RobolectricTestRunner.class)
public class ActivationJobsTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppJobsTest.startApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signed in, on the devices screen. */
    private MainActivity openDevices() throws Exception {
        server.addAccount("ann@example.org", "Secret-pass1");
        MainActivity activity = openProfile();
        signIn(activity, "ann@example.org", "Secret-pass1");
        activity.o();
        activity.findViewById(R.id.profile_devices).performClick();
        idleUntil(() -> shown(activity) instanceof DevicesFragment);
        return activity;
    }

    /** The shown dialog of that class, once its view stands (the activation dialogs' tags may be blank). */
    static <T extends Fragment> T dialogOf(MainActivity activity, Class<T> type) throws Exception {
        idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    static View chooseMethod(MainActivity activity, int method) throws Exception {
        activity.findViewById(R.id.devices_activate_device).performClick();
        return dialogOf(activity, SelectActivationMethodDialog.class).requireView().findViewById(method);
    }

    /** The camera's decoder hands what it read to the scanner view's result handler, as on a device. */
    static void scan(LogiViaQrCodeDialog dialog, String text) throws Exception {
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        Message.obtain((Handler) handler.get(dialog.previewView.getBarcodeView()), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
    }

    @Test
    public void scanningTheOtherDevicesQrCodeSignsItIn() throws Exception {
        MainActivity activity = openDevices();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String code = field(otherDevice("action", "activation_action"), "activation_action", "activation_code");
        chooseMethod(activity, R.id.activation_method_scan_qr_code).performClick();
        LogiViaQrCodeDialog dialog = dialogOf(activity, LogiViaQrCodeDialog.class);

        scan(dialog, "WRONG1");
        idleUntil(() -> activity.getString(R.string.api_error_token_invalid).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.api_error_token_invalid), ShadowToast.getTextOfLatestToast());

        scan(dialog, server.url() + "/activate/" + code);   // the other device's QR code holds its login link
        idleUntil(() -> !dialog.isAdded());
        assertFalse(dialog.isAdded());
        assertEquals(activity.getString(R.string.code_activated), ShadowToast.getTextOfLatestToast());
        assertFalse(field(otherDevice("action", "action_code_login", "activation_code", code), "activation_action", "sid").isEmpty());
    }

    @Test
    public void typingTheOtherDevicesCodeSignsItIn() throws Exception {
        MainActivity activity = openDevices();
        String code = field(otherDevice("action", "activation_action"), "activation_action", "activation_code");
        chooseMethod(activity, R.id.activation_method_enter_code).performClick();
        LoginViaManualCodeDialog dialog = dialogOf(activity, LoginViaManualCodeDialog.class);
        EditText codeField = dialog.requireView().findViewById(R.id.activation_code_text);
        assertEquals(activity.getString(R.string.other_device_code_hint), String.valueOf(codeField.getHint()));

        dialog.requireView().findViewById(R.id.login_button).performClick();
        assertEquals(activity.getString(R.string.empty_text), codeField.getError());

        codeField.setText(code);
        dialog.requireView().findViewById(R.id.login_button).performClick();
        idleUntil(() -> !dialog.isAdded());
        assertFalse(dialog.isAdded());
        assertEquals(activity.getString(R.string.code_activated), ShadowToast.getTextOfLatestToast());
        assertFalse(field(otherDevice("action", "action_code_login", "activation_code", code), "activation_action", "sid").isEmpty());
    }

    /** A TV has no camera to scan with: only typing is offered. */
    @Test
    public void aTvOffersOnlyTyping() throws Exception {
        MainActivity activity = openDevices();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        View enter = chooseMethod(activity, R.id.activation_method_enter_code);
        assertEquals(View.GONE, ((View) enter.getParent()).findViewById(R.id.activation_method_scan_qr_code).getVisibility());
        assertEquals(View.VISIBLE, enter.getVisibility());
    }
}
