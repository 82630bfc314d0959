/*
 * Runs the sign-up dialog, which in modes 1 and 2 instead confirms newly set login details or a
 * password change. Text watchers clear field errors as the user types, and the password watcher
 * restarts a 500 ms timer whose PasswordCheckTask asks the API queue for a strength check. Every
 * outcome returns as a broadcast to resultReceiver, registered in onResume and removed in onPause.
 * The receiver shows field errors, moves on to login or activation, or ends with finishAndUpdate.
 * Views are looked up again on each getter call, so those methods need a live view.
 */
package com.cylenia.vpn.dialogs.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;
import com.cylenia.tools.ReceiverRegisterUtil;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.SlideUpDialog;
import com.cylenia.vpn.dialogs.activate.ActivateAccountDialog;
import com.cylenia.vpn.dialogs.login.LoginErrorType;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.RequestParams;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.EventName;

import java.util.LinkedHashMap;
import java.util.Timer;

import cylenia.vpn.R;

public class RegisterDialog extends SlideUpDialog implements RegisterDialogView {

    public static final String TAG = Statics.decode("");

    /**
     * Read from the "mode" argument in onCreate, defaulting to 0; after a successful register or
     * set_login_info result onReceive acts on 0, 1 and 2, and any other value does nothing there.
     */
    public int mode = 0;
    public RegisterDialogController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the dialog is created; a null bundle would throw here.
        mode = getArguments().getInt("mode", 0);
        // The controller shares this dialog's rxController, and its ResponseConverter is built
        // from the app's API preferences, VPN status and device info.
        controller = new RegisterDialogController(this, this.rxController, getAppCompositionRoot().getApiComms(),
                new ResponseConverter(getApiPreferences(), getAppCompositionRoot().getVpnStatusUtil(), getAppCompositionRoot().getDeviceInfo()));
    }

    public final TextWatcher emailWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit to the email clears its error, such as one set for USERNAME_NOT_EMAIL in
            // onReceive.
            getEmailLayout().setError(null);
        }
    };
    public final TextWatcher repeatPasswordWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            getRepeatPasswordLayout().setError(null);
        }
    };
    public final TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A changed password makes earlier server errors stale, so the errors on all three
            // fields are cleared.
            getEmailLayout().setError(null);
            getPasswordLayout().setError(null);
            getRepeatPasswordLayout().setError(null);
            // Cancelling the pending timer drops the check for the previous text: five keystrokes
            // 100 ms apart schedule five tasks, but only the last runs, 500 ms after the final
            // key.
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            // Debounce the password strength check while the user is typing
            timer = new Timer();
            timer.schedule(new PasswordCheckTask(RegisterDialog.this), 500);
        }
    };

    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the broadcast when isAlive() is false, because every handler below touches
            // views.
            if (isAlive()) {
                if (intent.getAction().equalsIgnoreCase("register_result") || intent.getAction().equalsIgnoreCase("set_login_info_result")) {
                    // An error extra means the request failed: the busy indicator is closed, and
                    // the error string picks which field shows the message, with unknown errors
                    // falling back to a toast.
                    if (intent.hasExtra("error")) {
                        dismissDialog();
                        int code = intent.getIntExtra("code", 0);
                        switch (intent.getStringExtra("error")) {
                            case "PASSWORD_TOO_SIMPLE":
                                // Only PASSWORD_TOO_SIMPLE uses the numeric code; without a code
                                // extra it reads as 0, so getPasswordErrorMessage returns the
                                // generic ErrorHelper text.
                                getPasswordLayout().setError(getPasswordErrorMessage(code, ErrorHelper.getErrorMessage(getActivity(), -1, intent.getStringExtra("error"))));
                                break;
                            case "PASSWORD_TOO_WEAK":
                            case "PASSWORD_TOO_SHORT":
                                getPasswordLayout().setError(ErrorHelper.getErrorMessage(getActivity(), -1, intent.getStringExtra("error")));
                                break;
                            case "USERNAME_TOO_LONG":
                            case "USERNAME_NOT_EMAIL":
                                getEmailLayout().setError(ErrorHelper.getErrorMessage(getActivity(), -1, intent.getStringExtra("error")));
                                break;
                            default:
                                AppClass.showToast(ErrorHelper.getErrorMessage(getActivity(), -1, intent.getStringExtra("error")));
                        }
                        return;
                    }
                    if (mode == 0) {

                        // Mode 0 reports a registration event to the tracking SDK before deciding
                        // what comes next.
                        TikTokBusinessSdk.trackTTEvent(EventName.REGISTRATION);

                        // Only an ACTIVATION_REQUIRED value of exactly 1 closes this dialog and
                        // opens the unactivated-account login error; a missing extra reads as -1
                        // and takes the login path.
                        if (intent.getIntExtra(RequestParams.ACTIVATION_REQUIRED, -1) == 1) {
                            dismissDialog();
                            dismiss();
                            getDialogFactory().showLoginError(getEmailInput().getText().toString(), getPasswordInput().getText().toString(), LoginErrorType.ACCOUNT_NOT_ACTIVATED);
                        } else {
                            AppClass.showToast(getString(R.string.profile_created));
                            // The typed credentials go to the API queue as ACTION_LOGIN, and the
                            // outcome returns as login_result, handled below, so this dialog stays
                            // open until then.
                            LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            params.put(RequestParams.USERNAME, getEmailInput().getText().toString());
                            params.put(RequestParams.PASSWORD, getPasswordInput().getText().toString());
                            AppClass.instance.apiQueue.enqueueAction(ApiQueueAction.ACTION_LOGIN, params);
                        }
                    } else if (mode == 1) {
                        dismissDialog();
                        AppClass.showToast(getString(R.string.username_password_created));
                        // Modes 1 and 2 only confirm with a toast, then mark data for refresh and
                        // close through finishAndUpdate.
                        finishAndUpdate(RegisterDialog.this);
                    } else if (mode == 2) {
                        dismissDialog();
                        AppClass.showToast(getString(R.string.password_changed));
                        finishAndUpdate(RegisterDialog.this);
                    }
                } else if (intent.getAction().equalsIgnoreCase("login_result")) {
                    // A login result closes the busy indicator and always ends in finishAndUpdate,
                    // error or not; errors other than NOT_ACTIVATED only show a toast.
                    dismissDialog();
                    if (intent.hasExtra("error")) {
                        if (intent.hasExtra("error")) {
                            String error = intent.getStringExtra("error");
                            int code = intent.getIntExtra("code", 0);
                            if ("NOT_ACTIVATED".equals(error)) {
                                // For NOT_ACTIVATED, code 1 shows the unactivated-account error,
                                // and any other code, including the default 0, shows the
                                // activation-code sending error.
                                if (code == 1) {
                                    dismissDialog();
                                    dismiss();
                                    getDialogFactory().showLoginError(getEmailInput().getText().toString(), getPasswordInput().getText().toString(), LoginErrorType.ACCOUNT_NOT_ACTIVATED);
                                } else {
                                    dismissDialog();
                                    dismiss();
                                    getDialogFactory().showLoginError(getEmailInput().getText().toString(), getPasswordInput().getText().toString(), LoginErrorType.SEND_ACTIVATION_CODE_ERROR);
                                }
                            } else {
                                AppClass.showToast(ErrorHelper.getErrorMessage(getActivity(), -1, error));
                            }
                        }
                    }
                    finishAndUpdate(RegisterDialog.this);
                } else if (intent.getAction().equalsIgnoreCase("password_check_result")) {
                    // The reply carries the password that was checked, so updatePasswordStrength
                    // can drop replies for text the user has since changed; a missing error extra
                    // becomes an empty string, meaning no error.
                    updatePasswordStrength(
                            RegisterDialog.this,
                            intent.getStringExtra(RequestParams.PASSWORD),
                            intent.getIntExtra(RequestParams.PASSWORD_STRENGTH, 0),
                            intent.hasExtra(RequestParams.PASSWORD_ERROR) ? intent.getStringExtra(RequestParams.PASSWORD_ERROR) : "",
                            intent.getIntExtra(RequestParams.PASSWORD_ERROR_CODE, 0));

                }
            }
        }
    };

    /**
     * Marks the API preferences for update, queues ACTION_UPDATE and closes the dialog; it takes
     * the dialog as a parameter, so onReceive passes RegisterDialog.this.
     */
    public static void finishAndUpdate(final RegisterDialog dialog) {
        dialog.getApiPreferences().markForUpdate();
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
        dialog.dismiss();
    }

    /**
     * Applies a strength reply to the meter only when password still equals the input text;
     * CAN_NOT_CALCULATE hides the bars, and any other non-empty error greys them and sets the
     * field error from errCode.
     */
    public static void updatePasswordStrength(RegisterDialog dialog, String password, int score, String error, int errCode) {
        // Locks on the dialog instance, so calls for the same dialog run one at a time.
        synchronized (dialog) {
            String password2 = dialog.getPasswordInput().getText().toString();
            // A null password clears the meter, and since equals(null) is false, nothing below
            // runs for it.
            if (password == null) {
                dialog.setPasswordStrength(0);
                dialog.getPasswordStrengthText().setText("");
            }
            // Ignore results for a password that is no longer in the input
            if (password2.equals(password)) {
                if (error.equals("CAN_NOT_CALCULATE")) {
                    dialog.getPasswordStrengthText().setText("");
                    dialog.setPasswordStrength(-1);
                    return;
                }
                if (!error.isEmpty()) {
                    dialog.setPasswordStrength(0);
                    dialog.getPasswordStrengthText().setText("");
                    dialog.getPasswordLayout().setError(dialog.getPasswordErrorMessage(errCode, error));
                } else {
                    // Score picks the level: below 30 is weak (1), 30 to 65 medium (2), 66 and up
                    // strong (3); for example, 45 gives medium with two warning-coloured bars.
                    if (score < 30) {
                        dialog.getPasswordStrengthText().setText(R.string.weak);
                        dialog.setPasswordStrength(1);
                    } else if (score < 66) {
                        dialog.getPasswordStrengthText().setText(R.string.medium);
                        dialog.setPasswordStrength(2);
                    } else {
                        dialog.getPasswordStrengthText().setText(R.string.strong);
                        dialog.setPasswordStrength(3);
                    }
                    dialog.getPasswordLayout().setError(null);
                }
            }
        }
    }

    /**
     * Holds the pending strength-check timer; null until the first password edit, then replaced on
     * every edit.
     */
    public Timer timer;

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; broadcasts sent while the dialog is paused are
        // not received.
        getActivity().unregisterReceiver(resultReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter("register_result");
        filter.addAction("login_result");
        filter.addAction("password_check_result");
        filter.addAction("set_login_info_result");
        ReceiverRegisterUtil.registerReceiver(getActivity(), resultReceiver, filter);
        // Brings the busy indicator in line with the queue, shown while a register action is still
        // queued and closed otherwise, which covers results missed while paused.
        if (AppClass.instance.apiQueue.containsAction(ApiQueueAction.ACTION_REGISTER)) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    /**
     * Maps server password error codes 3 to 12 to local strings; any other code, such as 0 when
     * the extra was absent, returns defaultErr.
     */
    public String getPasswordErrorMessage(int code, String defaultErr) {
        switch (code) {
            case 3:
                return getString(R.string.password_error_code_3);
            case 4:
                return getString(R.string.password_error_code_4);
            case 5:
                return getString(R.string.password_error_code_5);
            case 6:
                return getString(R.string.password_error_code_6);
            case 7:
                return getString(R.string.password_error_code_7);
            case 8:
                return getString(R.string.password_error_code_8);
            case 9:
                return getString(R.string.password_error_code_9);
            case 10:
                return getString(R.string.password_error_code_10);
            case 11:
                return getString(R.string.password_error_code_11);
            case 12:
                return getString(R.string.password_error_code_12);
        }
        return defaultErr;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The rest of the view setup runs in ViewSetupTask, passed to React.subscribeAction.
        React.subscribeAction(new ViewSetupTask(this));
    }

    /**
     * Each view getter calls findViewById on getView(), which is null before the view is created
     * and after it is destroyed, so callers need a live view.
     */
    public EditText getEmailInput() {
        return getView().findViewById(R.id.email_input);
    }

    public TextInputLayout getEmailLayout() {
        return getView().findViewById(R.id.email_input_layout);
    }

    public EditText getPasswordInput() {
        return getView().findViewById(R.id.password_input);
    }

    public TextInputLayout getPasswordLayout() {
        return getView().findViewById(R.id.password_input_layout);
    }

    public TextInputLayout getRepeatPasswordLayout() {
        return getView().findViewById(R.id.password_repeat_input_layout);
    }

    public TextView getPasswordStrengthText() {
        return getView().findViewById(R.id.password_strength_text);
    }

    /**
     * -1 hides the three bars and 0 shows them grey; 1 colours the first bar with the alert
     * colour, 2 the first two with the warning colour, and 3 all three with the primary colour;
     * any other value keeps the bars visible with their current colours.
     */
    public void setPasswordStrength(int mode) {
        getView().findViewById(R.id.password_strength_1).setVisibility(mode == -1 ? View.INVISIBLE : View.VISIBLE);
        getView().findViewById(R.id.password_strength_2).setVisibility(mode == -1 ? View.INVISIBLE : View.VISIBLE);
        getView().findViewById(R.id.password_strength_3).setVisibility(mode == -1 ? View.INVISIBLE : View.VISIBLE);
        switch (mode) {
            case 0:
            case -1:
                getView().findViewById(R.id.password_strength_1).setBackgroundColor(getResources().getColor(R.color.gray_40, getActivity().getTheme()));
                getView().findViewById(R.id.password_strength_2).setBackgroundColor(getResources().getColor(R.color.gray_40, getActivity().getTheme()));
                getView().findViewById(R.id.password_strength_3).setBackgroundColor(getResources().getColor(R.color.gray_40, getActivity().getTheme()));
                break;
            case 1:
                getView().findViewById(R.id.password_strength_1).setBackgroundColor(getResources().getColor(R.color.alert_50, getActivity().getTheme()));
                getView().findViewById(R.id.password_strength_2).setBackgroundColor(getResources().getColor(R.color.gray_40, getActivity().getTheme()));
                getView().findViewById(R.id.password_strength_3).setBackgroundColor(getResources().getColor(R.color.gray_40, getActivity().getTheme()));
                break;
            case 2:
                getView().findViewById(R.id.password_strength_1).setBackgroundColor(getResources().getColor(R.color.warning_50, getActivity().getTheme()));
                getView().findViewById(R.id.password_strength_2).setBackgroundColor(getResources().getColor(R.color.warning_50, getActivity().getTheme()));
                getView().findViewById(R.id.password_strength_3).setBackgroundColor(getResources().getColor(R.color.gray_40, getActivity().getTheme()));
                break;
            case 3:
                getView().findViewById(R.id.password_strength_1).setBackgroundColor(getResources().getColor(R.color.primary_50, getActivity().getTheme()));
                getView().findViewById(R.id.password_strength_2).setBackgroundColor(getResources().getColor(R.color.primary_50, getActivity().getTheme()));
                getView().findViewById(R.id.password_strength_3).setBackgroundColor(getResources().getColor(R.color.primary_50, getActivity().getTheme()));
                break;
        }
    }

    @Override
    public void showActivateAccount() {
        DialogFactory factory = getDialogFactory();
        String username = getEmailInput().getText().toString().trim();
        String password = getPasswordInput().getText().toString().trim();
        FragmentTransaction transaction = factory.activity.getSupportFragmentManager().beginTransaction();
        String tag = ActivateAccountDialog.TAG;
        factory.removeExistingFragment(transaction, tag);
        ActivateAccountDialog dialog = new ActivateAccountDialog();
        dialog.titleRes = R.string.activate_account_title;
        dialog.contentLayoutRes = R.layout.dialog_activate_account;
        dialog.username = username;
        dialog.password = password;
        dialog.fromRegistration = true;
        dialog.setArguments(new Bundle());
        factory.showDialog(dialog, tag);
    }
}
