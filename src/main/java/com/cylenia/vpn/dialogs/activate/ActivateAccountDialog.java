/*
 * Slide-up dialog that builds an ActivateAccountDialogController in onCreate and receives its
 * results through ActivateAccountDialogView callbacks. Each success callback shows a toast and
 * closes the dialog. Depending on the flow, it also broadcasts the activation, removes the
 * username-change or registration dialog, enqueues a login with the stored credentials, or marks
 * preferences for update and queues ACTION_UPDATE. The public fields carry the state of the
 * activation, username-change and registration flows.
 */
package com.cylenia.vpn.dialogs.activate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.dialogs.SlideUpDialog;
import com.cylenia.vpn.dialogs.ads.AdsDialogCallback;
import com.cylenia.vpn.dialogs.changeusername.ChangeUsernameDialog;
import com.cylenia.vpn.dialogs.register.RegisterDialog;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.network.RequestParams;

import java.util.LinkedHashMap;

import cylenia.vpn.R;

public class ActivateAccountDialog extends SlideUpDialog implements ActivateAccountDialogView {
    public static final String TAG = Statics.decode("");

    public String activationCode;
    public String username;
    public String password;
    public boolean activated;
    public boolean credentialsSet;
    /** The account's current e-mail, set when the code confirms a username change. */
    public String email;
    /** The e-mail the account moves to in a username change. */
    public String newEmail;
    /** Set by ChangeUsernameDialog: the code confirms a username change, not a new account. */
    public boolean changeUsername;
    /** Set by RegisterDialog: the account to activate was created just before. */
    public boolean fromRegistration;
    /**
     * The controller is null until onCreate runs.
     */
    public ActivateAccountDialogController controller;

    @Override
    public final void onActivationCodeSent() {
        AppClass.showToast(getString(R.string.activation_code_sent));
    }

    @Override
    public final void onAccountActivated() {
        AppClass.showToast(getString(R.string.account_was_activated));

        Intent intent = new Intent("account_was_activated");
        // The package is set so that only this app's receivers get account_was_activated.
        intent.setPackage(getContext().getPackageName());
        getContext().sendBroadcast(intent);

        dismiss();
    }

    @Override
    public final void onActivationCodeResent() {
        AppClass.showToast(getString(R.string.activation_code_sent));
    }

    @Override
    public final void onUsernameChanged() {
        AppClass.showToast(getString(R.string.username_was_changed));
        // The username-change dialog is removed by its tag before a fresh login is enqueued.
        getDialogFactory().removeDialogByTag(ChangeUsernameDialog.tag);

        // A LinkedHashMap keeps username before password in insertion order; both come from the
        // fields, which must be set before this callback.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(RequestParams.USERNAME, username);
        params.put(RequestParams.PASSWORD, password);

        // The login is enqueued with its parameters first, and the update action is added after
        // it.
        AppClass.instance.apiQueue.enqueueAction(ApiQueueAction.ACTION_LOGIN, params);
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);

        dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiComms apiComms = getAppCompositionRoot().getApiComms();
        // The converter gets the API preferences, VPN status util and device info; this converter
        // and the ApiComms are shared by every use case in the controller.
        ResponseConverter responseConverter = new ResponseConverter(getApiPreferences(), getAppCompositionRoot().getVpnStatusUtil(), getAppCompositionRoot().getDeviceInfo());
        controller = new ActivateAccountDialogController(
                this,
                rxController,
                apiComms,
                responseConverter
        );
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An AdsDialogCallback with index 6 is run through rxController once the view exists.
        AdsDialogCallback adsDialogCallback = new AdsDialogCallback(this, 6);
        rxController.execute(adsDialogCallback);
    }

    @Override
    public final void onCredentialsSet() {
        AppClass.showToast(getString(R.string.set_credentials_success));
        // The registration dialog is removed first; the update is marked and queued after this
        // dialog is dismissed.
        getDialogFactory().removeDialogByTag(RegisterDialog.TAG);
        dismiss();
        getApiPreferences().markForUpdate();
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
    }
}
