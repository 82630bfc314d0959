package com.google.android.material.color.utilities;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.function.Function;

/**
 * The app's own merged lambdas (the decompiler left them under this package name): 24 and 26 read
 * a fragment from its weak reference, 25 and 27 tell whether that fragment is still added.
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
            default:
                return ((Fragment) o).isAdded();
        }
    }
}
