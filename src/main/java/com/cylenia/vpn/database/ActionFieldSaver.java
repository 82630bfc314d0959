package com.cylenia.vpn.database;

import android.view.View;

import com.cylenia.vpn.fragment.policy.UserAgreementFragment;

import java.util.function.Consumer;

/**
 * A click handler for DebouncedListener and a saver of reply fields. Kind 2: the owner is a
 * UserAgreementFragment, and its link opens the full user agreement dialog. Kinds 5 and 7 (the
 * field savers of the account use cases, which nothing live calls) are not written.
 */
public final class ActionFieldSaver implements Consumer {

    public final Object owner;
    public final int kind;

    public ActionFieldSaver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 2:
                ((UserAgreementFragment) this.owner).getDialogFactory().showUserAgreementDialog();
                return;
            default:
                throw new IllegalStateException("not written yet");
        }
    }
}
