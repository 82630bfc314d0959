package com.cylenia.vpn.dialogs;

import android.view.View;
import android.widget.EditText;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.network.RequestParams;
import com.google.android.material.textfield.TextInputLayout;

import java.util.LinkedHashMap;
import java.util.function.Consumer;

import cylenia.vpn.R;

/**
 * Kind 1 sets up the delete button of a DeleteProfileDialog on its root View. A password shorter
 * than 8 characters shows an error; otherwise the deletion is queued with the password, and the
 * dialog's receiver follows its progress.
 */
public final class ProfileViewConsumer implements Consumer {

    public final DeleteProfileDialog dialog;
    public final int kind;

    public ProfileViewConsumer(DeleteProfileDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 1: {
                View root = (View) obj;
                root.findViewById(R.id.delete_account_button).setOnClickListener(view -> {
                    // The password is checked and sent untrimmed, as on the delete-account screen.
                    String password = ((EditText) root.findViewById(R.id.password_input)).getText().toString();
                    TextInputLayout layout = root.findViewById(R.id.password_input_layout);
                    if (password.length() < 8) {
                        layout.setError(dialog.getString(R.string.password_too_short));
                        return;
                    }
                    layout.setError(null);
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put(RequestParams.PASSWORD, password);
                    AppClass.instance.apiQueue.enqueueAction(ApiQueueAction.ACTION_DELETE_ACCOUNT, params);
                });
                return;
            }
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
