package com.cylenia.vpn.dialogs.register;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.network.RequestParams;

import io.reactivex.rxjava3.functions.Action;

import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import cylenia.vpn.R;

/**
 * Sets up the register dialog's form once its view exists: input watchers, the register button
 * and the texts for the dialog's mode (0 create profile, 1 create username and password, 2 change
 * password).
 */
final class ViewSetupTask implements Action {

    public final RegisterDialog dialog;

    public ViewSetupTask(RegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        View root = dialog.getView();
        dialog.getEmailInput().addTextChangedListener(dialog.emailWatcher);
        dialog.getPasswordInput().addTextChangedListener(dialog.passwordWatcher);
        ((EditText) root.findViewById(R.id.password_repeat_input)).addTextChangedListener(dialog.repeatPasswordWatcher);
        root.findViewById(R.id.register_button).setOnClickListener(v -> submit());

        // A fresh form shows no strength bars until the first check result arrives.
        dialog.setPasswordStrength(-1);

        switch (dialog.mode) {
            case 0:
            case 1:
                root.findViewById(R.id.username_input_container).setVisibility(View.VISIBLE);
                dialog.getEmailInput().setEnabled(true);
                root.findViewById(R.id.change_password_for_profile_text).setVisibility(View.GONE);
                root.findViewById(R.id.username_password_explanation).setVisibility(dialog.mode == 1 ? View.VISIBLE : View.GONE);
                break;
            case 2:
                // The username cannot change here; it is shown in the explanation line.
                root.findViewById(R.id.username_input_container).setVisibility(View.GONE);
                dialog.getEmailInput().setEnabled(false);
                dialog.getEmailInput().setText(Preferences.getString("username"));
                root.findViewById(R.id.change_password_for_profile_text).setVisibility(View.VISIBLE);
                ((TextView) root.findViewById(R.id.change_password_for_profile_text)).setText(
                        dialog.getString(R.string.change_password_for_username) + " " + Preferences.getString("username"));
                root.findViewById(R.id.username_password_explanation).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Checks the form in order and stops at the first failure: email (not in mode 2), password
     * length, repeated password. A valid form queues a register (mode 0) or set-login request and
     * shows the progress dialog until the result broadcast arrives.
     */
    private void submit() {
        String email = dialog.getEmailInput().getText().toString().trim();
        String password = dialog.getPasswordInput().getText().toString().trim();
        String repeat = ((EditText) dialog.getView().findViewById(R.id.password_repeat_input)).getText().toString().trim();
        if (dialog.mode != 2 && !Pattern.compile("^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,}$").matcher(email).matches()) {
            dialog.getEmailLayout().setError(dialog.getString(R.string.enter_email_address));
            return;
        }
        dialog.getEmailLayout().setError(null);
        if (password.length() < 8) {
            dialog.getPasswordLayout().setError(dialog.getString(R.string.password_too_short));
            return;
        }
        dialog.getPasswordLayout().setError(null);
        if (!password.equals(repeat)) {
            dialog.getRepeatPasswordLayout().setError(dialog.getString(R.string.passwords_do_not_match));
            return;
        }
        dialog.getRepeatPasswordLayout().setError(null);

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (dialog.mode != 2) {
            params.put(RequestParams.EMAIL, email);
        }
        params.put(RequestParams.PASSWORD, password);
        AppClass.instance.apiQueue.enqueueAction(dialog.mode == 0 ? ApiQueueAction.ACTION_REGISTER : ApiQueueAction.ACTION_SET_LOGIN_DATA, params);
        dialog.showDialog();
    }
}
