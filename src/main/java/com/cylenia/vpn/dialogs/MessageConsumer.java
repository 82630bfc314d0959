package com.cylenia.vpn.dialogs;

import android.widget.TextView;

import java.util.function.Consumer;

import cylenia.vpn.R;

/**
 * Sets an InfoDialog's message once its view exists. Kind 1 takes a string resource id, kind 2
 * the text itself.
 */
public final class MessageConsumer implements Consumer {

    public final InfoDialog dialog;
    public final int kind;

    public MessageConsumer(InfoDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        TextView message = dialog.requireView().findViewById(R.id.info_dialog_message);
        switch (this.kind) {
            case 1:
                message.setText(dialog.getString((Integer) obj));
                return;
            case 2:
                message.setText((String) obj);
                return;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
