package com.cylenia.vpn.dialogs;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.cylenia.vpn.common.AppDialogFragment;

import io.reactivex.rxjava3.functions.Action;

/**
 * Shows a dialog fragment under the given tag when run. The transaction is committed here, so it
 * must not be committed again afterwards.
 */
public final class ShowDialogAction implements Action {

    public final DialogFragment fragment;
    public final FragmentTransaction transaction;
    public final String tag;

    public ShowDialogAction(AppDialogFragment appDialogFragment, FragmentTransaction fragmentTransaction, String str) {
        this.fragment = appDialogFragment;
        this.transaction = fragmentTransaction;
        this.tag = str;
    }

    public final void run() {
        // Same steps as DialogFragment.show(transaction, tag)
        DialogFragment dialogFragment = this.fragment;
        FragmentTransaction fragmentTransaction = this.transaction;
        // show() adds the fragment under the tag and commits; the back stack id it returns is
        // negative when the transaction is not on the back stack.
        dialogFragment.show(fragmentTransaction, this.tag);
    }
}
