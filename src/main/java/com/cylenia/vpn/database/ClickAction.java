package com.cylenia.vpn.database;

import android.view.View;

import com.cylenia.vpn.fragment.policy.PrivacyPolicyFragment;

import java.util.function.Consumer;

/**
 * A click handler for DebouncedListener. Kind 1: the owner is a PrivacyPolicyFragment, and its
 * link opens the full privacy policy dialog.
 */
public final class ClickAction implements Consumer<View> {

    public final Object owner;
    public final int kind;

    public ClickAction(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void accept(View view) {
        switch (this.kind) {
            case 1:
                ((PrivacyPolicyFragment) this.owner).getDialogFactory().showPrivacyPolicyDialog();
                return;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
