/*
 * Stand-in for the Vungle / LiftOff ads SDK (com.vungle.warren): answer of Vungle.init.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);

    /** An ad for the placement was cached without being asked for. */
    void onAutoCacheAdAvailable(String placementId);
}
