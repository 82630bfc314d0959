/*
 * A two-argument function with two modes, fixed by which constructor is used. Kind 0 holds a
 * Function and a fixed input, and supplies a value only when the existing one is null. Kind 1
 * holds a BiFunction and a fixed value, and merges that value into an existing one or uses it
 * alone when nothing exists.
 */
package com.google.firebase.crashlytics.buildtools.reloc.com.google.common.cache;


import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.logging.Logger;

public final class b_2 implements BiFunction {
    public final int kind;
    public final Object second;
    public final Object third;

    public b_2(Object obj, BiFunction biFunction) {
        this.kind = 1;
        this.third = obj;
        this.second = biFunction;
    }

    @Override // java.util.function.BiFunction
    public final BiFunction andThen(Function function) {
        switch (this.kind) {
        }
        return BiFunction.super.andThen(function);
    }

    @Override // java.util.function.BiFunction
    public final Object apply(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Logger logger = LocalCache.v;
                // For example, with existing value 5 this returns 5 untouched. With null it
                // returns the function applied to third.
                return obj2 == null ? ((Function) this.second).apply(this.third) : obj2;
            default:
                Logger logger2 = LocalCache.v;
                // For example, with existing value a it returns second.apply(a, third). With null
                // it returns third as-is, without calling the function.
                return obj2 != null ? ((BiFunction) this.second).apply(obj2, this.third) : this.third;
        }
    }

    public b_2(Object obj, Function function) {
        this.kind = 0;
        this.second = function;
        this.third = obj;
    }
}
