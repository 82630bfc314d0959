/*
 * Matches a NavigationDirection whose keyCode equals the key code given at construction; any other
 * argument type throws ClassCastException.
 */
package com.cylenia.vpn;

import com.cylenia.vpn.items.navigation.NavigationDirection;

import java.util.function.Predicate;

public final class NavigationDirectionPredicate implements Predicate {
    public final int keyCode;

    public NavigationDirectionPredicate(int keyCode) {
        this.keyCode = keyCode;
    }

    @Override
    public boolean test(Object arg) {
        NavigationDirection direction = (NavigationDirection) arg;
        return direction.keyCode == this.keyCode;
    }
}
