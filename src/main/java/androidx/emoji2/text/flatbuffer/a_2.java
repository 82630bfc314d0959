package androidx.emoji2.text.flatbuffer;

import java.util.Optional;
import java.util.function.Supplier;

/**
 * The app's own merged supplier (the decompiler left it under this package name).
 * 1: the dialog priority when no open dialog has one, 0 (DialogFactoryAction).
 */
public final class a_2 implements Supplier {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        return Optional.of(0);
    }
}
