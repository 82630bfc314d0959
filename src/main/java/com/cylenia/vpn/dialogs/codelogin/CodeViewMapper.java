package com.cylenia.vpn.dialogs.codelogin;

import android.view.View;
import android.widget.EditText;

import java.util.function.Function;

/**
 * Kind 0 takes the manual-code dialog's code field as the EditText it is; any other view ends the
 * Optional chain.
 */
public final class CodeViewMapper implements Function<View, EditText> {

    public final int kind;

    public CodeViewMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final EditText apply(View view) {
        switch (this.kind) {
            case 0:
                return view instanceof EditText ? (EditText) view : null;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
