package com.cylenia.vpn.dialogs;

import android.view.View;

import com.cylenia.vpn.utils.React;

import io.reactivex.rxjava3.functions.Action;

/**
 * A dialog button listener that runs an action. Kind 3 hands the action to
 * React.subscribeAction, which runs it once.
 */
public final class InfoDialogButtonListener implements View.OnClickListener {

    public final Action action;
    public final int kind;

    public InfoDialogButtonListener(Action action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 3:
                React.subscribeAction(this.action);
                return;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
