/*
 * Adapts a single-argument predicate so it can test key/value pairs. The kind chosen at
 * construction decides what the predicate sees: kind 0 passes an immutable entry built from the
 * key and value, and any other kind passes only the value, ignoring the key. The and, negate and
 * or methods defer to the interface defaults, so combining works the same for both kinds.
 */
package com.google.firebase.crashlytics.buildtools.reloc.com.google.common.cache;

import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.Maps;


import java.util.function.BiPredicate;
import java.util.function.Predicate;

public final class c_2 implements BiPredicate {
    public final int kind;
    public final Predicate predicate;

    /**
     * Only kind 0 is special. Every other value behaves as the value-only test.
     */
    public c_2(Predicate predicate, int i) {
        this.kind = i;
        this.predicate = predicate;
    }

    @Override // java.util.function.BiPredicate
    public final BiPredicate and(BiPredicate biPredicate) {
        switch (this.kind) {
        }
        return BiPredicate.super.and(biPredicate);
    }

    @Override // java.util.function.BiPredicate
    public final BiPredicate negate() {
        switch (this.kind) {
        }
        return BiPredicate.super.negate();
    }

    @Override // java.util.function.BiPredicate
    public final BiPredicate or(BiPredicate biPredicate) {
        switch (this.kind) {
        }
        return BiPredicate.super.or(biPredicate);
    }

    @Override // java.util.function.BiPredicate
    public final boolean test(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                {
                    int entrySetConstant = LocalCache.EntrySet.c;
                    // A fresh entry is built on each call, so the predicate can test key and value
                    // together.
                    return this.predicate.test(Maps.immutableEntry(obj, obj2));
                }
            default:
                {
                    int valuesConstant = LocalCache.Values.c;
                    // The key in obj is never looked at here.
                    return this.predicate.test(obj2);
                }
        }
    }
}
