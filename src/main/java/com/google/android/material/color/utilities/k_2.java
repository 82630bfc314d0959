package com.google.android.material.color.utilities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.function.Function;

/**
 * The app's own merged lambdas (the decompiler left them under this package name): 24 and 26 read
 * a fragment from its weak reference, 25 and 27 tell whether that fragment is still added.
 * 28 reads a fragment's arguments and 29 the dialog priority they carry (DialogFactoryAction).
 */
public final class k_2 implements Function {
    public final int kind;

    public k_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object o) {
        switch (kind) {
            case 24:
            case 26:
                return ((WeakReference) o).get();
            case 28:
                return ((Fragment) o).getArguments();
            case 29:
                return ((Bundle) o).getInt("arg_dialog_priority");
            default:
                return ((Fragment) o).isAdded();
        }
    }
}
