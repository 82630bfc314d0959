/*
 * Builds an InfoDialog, wires its three buttons and commits it through the DialogFactory's
 * activity. The stored string serves as the fragment tag: first any dialog under that tag is
 * removed, then the new dialog is committed under it. Optional arguments are applied before the
 * commit. The positive, neutral and negative actions become ActionClickListeners with modes 0, 1
 * and 2. A callback built from the factory is registered with runOnCommit on the same transaction.
 */
package com.cylenia.vpn.dialogs;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import io.reactivex.rxjava3.functions.Action;

import java.util.Optional;


import cylenia.vpn.R;

public final class ShowInfoDialogAction implements Action {

    public final DialogFactory factory;
    /**
     * Used only as the fragment tag when the dialog is removed and committed.
     */
    public final String message;
    public final Bundle args;
    public final Action positiveAction;
    public final Action neutralAction;
    public final Action negativeAction;

    public ShowInfoDialogAction(DialogFactory dialogFactory, String str, Bundle bundle, Action action, Action action2) {
        this.factory = dialogFactory;
        this.message = str;
        this.args = bundle;
        this.positiveAction = action;
        // This is the only constructor, so the middle button's listener always receives a null
        // action, which ActionClickListener wraps with Optional.ofNullable.
        this.neutralAction = null;
        this.negativeAction = action2;
    }

    public final void run() {
        DialogFactory dialogFactory = this.factory;
        String tag = this.message;
        // Runs before the new dialog is committed under the same tag.
        dialogFactory.removeDialogByTag(tag);
        InfoDialog infoDialog = new InfoDialog();
        infoDialog.contentLayoutRes = R.layout.dialog_info_dialog_content;
        // A null Bundle leaves the dialog's arguments unset; otherwise InfoDialogConsumer mode 0
        // calls setArguments with it.
        Optional.ofNullable(this.args).ifPresent(new InfoDialogConsumer(infoDialog, 0));
        infoDialog.closeClickListener = new ActionClickListener(this.positiveAction, 0);
        infoDialog.buttonListener = new ActionClickListener(this.neutralAction, 1);
        infoDialog.secondaryListener = new ActionClickListener(this.negativeAction, 2);
        FragmentTransaction fragmentTransaction = dialogFactory.activity.getSupportFragmentManager().beginTransaction();
        DialogFactory.commitFragment(infoDialog, fragmentTransaction, tag);
        androidx.constraintlayout.helper.widget.a_2 onCommit = new androidx.constraintlayout.helper.widget.a_2(dialogFactory, 26);
        // Same steps as FragmentTransaction.runOnCommit(runnable)
        fragmentTransaction.runOnCommit(onCommit);
    }
}
