/*
 * Wraps a two-argument function so a null second argument short-circuits to null. For example,
 * apply(key, null) returns null without calling the wrapped function, and apply(key, v) returns
 * function.apply(key, v).
 */
package com.google.firebase.crashlytics.buildtools.reloc.com.google.common.cache;


import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.logging.Logger;

public final class a_2 implements BiFunction {
    public final BiFunction function;

    public a_2(BiFunction biFunction) {
        this.function = biFunction;
    }

    @Override // java.util.function.BiFunction
    public final BiFunction andThen(Function function) {
        return BiFunction.super.andThen(function);
    }

    @Override // java.util.function.BiFunction
    public final Object apply(Object obj, Object obj2) {
        Logger logger = LocalCache.v;
        if (obj2 == null) {
            return null;
        }
        return this.function.apply(obj, obj2);
    }
}
