/*
 * Stand-in for the Vungle / LiftOff ads SDK (com.vungle.warren): the error passed to callbacks,
 * with a code saying what went wrong.
 */
package com.vungle.warren.error;

public class VungleException extends Exception {
    /** The SDK was used before Vungle.init. */
    public static final int NOT_INITIALIZED = 1;
    /** The ad server had no ad for the placement. */
    public static final int NO_SERVE = 2;
    /** No cached ad could be played for the placement. */
    public static final int AD_NOT_PLAYABLE = 3;

    private final int exceptionCode;

    public VungleException(int code) {
        super(describe(code));
        this.exceptionCode = code;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }

    private static String describe(int code) {
        switch (code) {
            case NOT_INITIALIZED:
                return "Vungle is not initialized";
            case NO_SERVE:
                return "No ad is available for this placement";
            case AD_NOT_PLAYABLE:
                return "No cached ad can be played for this placement";
            default:
                return "Vungle error " + code;
        }
    }
}
