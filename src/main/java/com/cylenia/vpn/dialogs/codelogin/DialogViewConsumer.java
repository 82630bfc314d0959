package com.cylenia.vpn.dialogs.codelogin;

import android.view.View;
import android.widget.EditText;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.ApiErrorHelper;
import com.cylenia.vpn.utils.logs.AppLogger;

import java.util.function.Consumer;

import cylenia.vpn.R;

/**
 * Views of the manual-code dialog: kind 0 wires the login button to activate the typed code, kind
 * 1 fills the code field with the code the dialog was opened with.
 */
public final class DialogViewConsumer implements Consumer<View> {

    public final LoginViaManualCodeDialog dialog;
    public final int kind;

    public DialogViewConsumer(LoginViaManualCodeDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void accept(View view) {
        switch (this.kind) {
            case 0:
                view.setOnClickListener(v -> activateTypedCode());
                return;
            case 1:
                ((EditText) view).setText(dialog.activationCode);
                return;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }

    /**
     * An empty field only marks the field; otherwise the code is sent and the dialog shows
     * progress until the answer.
     */
    private void activateTypedCode() {
        EditText codeField = dialog.requireView().findViewById(R.id.activation_code_text);
        String code = codeField.getText().toString().trim();
        if (code.isEmpty()) {
            codeField.setError(dialog.getString(R.string.empty_text));
            return;
        }
        codeField.setError(null);

        LoginViaManualCodeDialogController controller = dialog.controller;
        dialog.showDialog();
        controller.rxController.subscribeObservable(controller.activateCodeUseCase.activate(code),
                action -> {
                    dialog.dismissDialog();
                    dialog.onCodeActivated();
                },
                error -> {
                    dialog.dismissDialog();
                    AppLogger.logException(error);
                    AppClass.showMessage(ApiErrorHelper.getErrorMessage(dialog.getActivity(), error));
                });
    }
}
