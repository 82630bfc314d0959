/*
 * Timer task that runs after the password field has been idle for the debounce delay. Input
 * shorter than 8 characters resets the strength meter on the main thread; longer input goes to the
 * API queue as a password check, whose reply reaches the dialog as a broadcast.
 */
package com.cylenia.vpn.dialogs.register;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.RequestParams;

import java.util.LinkedHashMap;
import java.util.TimerTask;

class PasswordCheckTask extends TimerTask {

    public final RegisterDialog dialog;

    public PasswordCheckTask(final RegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.getPasswordInput().getText().toString().length() == 0 || dialog.getPasswordInput().getText().toString().length() < 8) {
            Statics.runOnMainThread(new PasswordStrengthResetTask(this));
        } else {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put(RequestParams.PASSWORD, dialog.getPasswordInput().getText().toString());
            AppClass.instance.apiQueue.enqueueAction(ApiQueueAction.ACTION_PASSWORD_CHECK, params);
        }
    }
}
