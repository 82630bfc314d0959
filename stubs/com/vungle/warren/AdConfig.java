/*
 * Stand-in for the Vungle / LiftOff ads SDK (com.vungle.warren): how an ad is to be played.
 */
package com.vungle.warren;

public class AdConfig {
    private int adOrientation;
    private boolean muted;

    /** The screen orientation the ad is played in (the SDK's orientation constants). */
    public void setAdOrientation(int orientation) {
        this.adOrientation = orientation;
    }

    /** Whether the ad starts without sound. */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
