/*
 * Stand-in for the Vungle adapter of Google mediation (com.vungle.mediation): builds the extras
 * bundle that an AdMob request carries for Vungle (its placements and the user id).
 */
package com.vungle.mediation;

import android.os.Bundle;

public final class VungleExtrasBuilder {
    private static final String EXTRA_PLAY_PLACEMENTS = "allPlacements";
    private static final String EXTRA_USER_ID = "userId";

    private final String[] placements;
    private String userId;

    public VungleExtrasBuilder(String[] placements) {
        this.placements = placements;
    }

    public VungleExtrasBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Bundle build() {
        Bundle extras = new Bundle();
        extras.putStringArray(EXTRA_PLAY_PLACEMENTS, placements);
        extras.putString(EXTRA_USER_ID, userId);
        return extras;
    }
}
