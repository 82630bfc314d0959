package com.cylenia.vpn.dialogs.qrscan;

import com.cylenia.vpn.MainActivity;

import java.util.function.Function;

/**
 * Kind 11 maps an activity to itself as MainActivity, or to null when it is another activity, so
 * an Optional chain stops there.
 */
public final class IndexedFunction implements Function {

    public final int kind;

    public IndexedFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 11:
                return obj instanceof MainActivity ? (MainActivity) obj : null;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
