package com.cylenia.vpn.fragment.connectionfragment;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

public final class ConnectedStatePredicate implements Predicate {
    public final ConnectionFragment fragment;

    public final Predicate and(Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    public final Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public final Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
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
