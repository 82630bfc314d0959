/*
 * Predicate for Long values whose answer comes only from the fragment's connectionState at test
 * time: it is true exactly while that state is STATUS_CONNECTED, whatever the value, and a
 * non-Long argument fails the cast. The and, negate and or methods keep the standard Predicate
 * combinations.
 */
package com.cylenia.vpn.fragment.connectionfragment;


import java.util.function.Predicate;

public final class ConnectedStatePredicate implements Predicate {
    public final ConnectionFragment fragment;

    public final Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public final Predicate negate() {
        return Predicate.super.negate();
    }

    public final Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    public ConnectedStatePredicate(ConnectionFragment connectionFragment) {
        this.fragment = connectionFragment;
    }

    @Override
    public final boolean test(Object obj) {
        Long value = (Long) obj;
        return fragment.connectionState == ConnectionState.STATUS_CONNECTED;
    }
}
