/*
 * Applies one accepted value to an InfoDialog, picked by the mode fixed at construction. Mode 0
 * sets the fragment's arguments from a Bundle. Mode 1 sets the message from a string resource id.
 * Any other mode sets the message from a literal String.
 */
package com.cylenia.vpn.dialogs;

import android.os.Bundle;
import android.widget.TextView;


import java.util.function.Consumer;

import cylenia.vpn.R;

public final class InfoDialogConsumer implements Consumer {

    public final int mode;
    public final InfoDialog infoDialog;

    public InfoDialogConsumer(InfoDialog infoDialog, int mode) {
        this.mode = mode;
        this.infoDialog = infoDialog;
    }

    public final void accept(Object obj) {
        int mode = this.mode;
        InfoDialog infoDialog = this.infoDialog;
        switch (mode) {
            case 0:
                // ShowInfoDialogAction uses this mode through Optional.ifPresent before committing
                // the dialog, so it only ever sees a non-null Bundle there.
                infoDialog.setArguments((Bundle) obj);
                return;
            case 1: {
                int unsetValue = InfoDialog.UNSET_VALUE;
                infoDialog.getClass();
                // Both message modes read getView(), so they need the dialog's view to exist. Here
                // obj must be an Integer resource id.
                String message = infoDialog.getString(((Integer) obj).intValue());
                ((TextView) infoDialog.getView().findViewById(R.id.info_dialog_message)).setText(message);
                return;
            }
            default: {
                // Any mode other than 0 and 1 takes the message as a literal String.
                int unsetValue = InfoDialog.UNSET_VALUE;
                ((TextView) infoDialog.getView().findViewById(R.id.info_dialog_message)).setText((String) obj);
                return;
            }
        }
    }

    public final Consumer andThen(Consumer consumer) {
        switch (this.mode) {
        }
        return Consumer.super.andThen(consumer);
    }
}
