/*
 * Stand-in for the Vungle adapter of Google mediation (com.vungle.mediation): the class that an
 * AdMob request names as the receiver of the Vungle extras. There is no mediation here, so it
 * only serves as that key.
 */
package com.vungle.mediation;

public final class VungleAdapter {

    private VungleAdapter() {
    }
}
