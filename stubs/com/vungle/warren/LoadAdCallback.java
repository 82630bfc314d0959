/*
 * Stand-in for the Vungle / LiftOff ads SDK (com.vungle.warren): answer of Vungle.loadAd.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
