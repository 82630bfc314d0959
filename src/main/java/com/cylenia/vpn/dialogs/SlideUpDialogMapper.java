package com.cylenia.vpn.dialogs;

import android.view.View;
import android.view.Window;

import java.util.function.Function;

import cylenia.vpn.R;

/**
 * The same mappings as MultiFunction 0 and 1: kind 0 gives a Window's attributes, kind 1 the
 * dialog root view found under a View.
 */
public final class SlideUpDialogMapper implements Function {

    public final int kind;

    public SlideUpDialogMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((Window) obj).getAttributes();
            case 1:
                return ((View) obj).findViewById(R.id.dialog_root_view);
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
