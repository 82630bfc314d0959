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
        dialogFragment.mDismissed = false;
        dialogFragment.mShownByMe = true;
        FragmentTransaction fragmentTransaction = this.transaction;
        fragmentTransaction.doAddOp(0, dialogFragment, this.tag, 1);
        dialogFragment.mViewDestroyed = false;
        // commit() returns a back stack id, or a negative number when the transaction is not on
        // the back stack.
        dialogFragment.mBackStackId = fragmentTransaction.commit();
    }
}
