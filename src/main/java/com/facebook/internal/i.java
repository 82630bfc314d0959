package com.facebook.internal;

import android.view.View;

import com.cylenia.vpn.dialogs.DialogActionRunner;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.update.providers.GoogleAppUpdateProvider;

/**
 * The app's own merged click listener (the decompiler left it under this package name).
 * 4: the send button of the send-log dialog sends the log with its description (SendLogDialog). 7: the "restart" action
 * of the update-downloaded snackbar installs the downloaded update (InstallStateHandler).
 */
public final class i implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public i(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 4:
                React.subscribeAction(new DialogActionRunner(owner, 0));
                return;
            case 7:
                ((GoogleAppUpdateProvider) owner).appUpdateManager.completeUpdate();
                return;
            default:
                throw new IllegalStateException("not written yet");
        }
    }
}
