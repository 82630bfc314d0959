/*
 * Stand-in for the Vungle / LiftOff ads SDK (com.vungle.warren): initialisation, loading and
 * playing of placements. There is no ad server here: initialisation succeeds, no placement is
 * ever cached, every load fails with "no serve" and nothing can be played. Callbacks arrive on the
 * main thread, as the SDK's do.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.Collection;
import java.util.Collections;

public final class Vungle {

    /** GDPR / CCPA consent states that the app passes on. */
    public enum Consent {
        OPTED_IN
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static volatile boolean initialized;
    private static String appId;
    private static Consent gdprConsent;
    private static String gdprConsentMessageVersion;
    private static Consent ccpaConsent;
    private static String incentivizedUserId;

    private Vungle() {
    }

    /**
     * Records the GDPR consent state and the version of the consent text the user saw.
     */
    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        gdprConsent = status;
        gdprConsentMessageVersion = consentMessageVersion;
    }

    /**
     * Records the CCPA consent state.
     */
    public static void updateCCPAStatus(Consent status) {
        ccpaConsent = status;
    }

    /**
     * Initialises the SDK for an app id. It always succeeds; onSuccess comes on the main thread.
     */
    public static void init(String appId, Context context, InitCallback callback) {
        Vungle.appId = appId;
        initialized = true;
        mainHandler.post(callback::onSuccess);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The placements the ad server configured for the app. No server was reached, so none.
     */
    public static Collection<String> getValidPlacements() {
        return Collections.emptyList();
    }

    /**
     * True when an ad for the placement is cached and can be played; never here.
     */
    public static boolean canPlayAd(String placementId) {
        return false;
    }

    /**
     * Requests an ad for the placement. There is no ad to serve, so onError follows on the main
     * thread (NOT_INITIALIZED before init, NO_SERVE after).
     */
    public static void loadAd(String placementId, LoadAdCallback callback) {
        int code = initialized ? VungleException.NO_SERVE : VungleException.NOT_INITIALIZED;
        mainHandler.post(() -> callback.onError(placementId, new VungleException(code)));
    }

    /**
     * Sets the user id sent with rewarded plays, and the texts of the "close early?" dialog.
     */
    public static void setIncentivizedFields(String userId, String title, String body, String keepWatching, String close) {
        incentivizedUserId = userId;
    }

    /**
     * Plays the cached ad of the placement. Nothing is ever cached here, so onError follows on the
     * main thread.
     */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        int code = initialized ? VungleException.AD_NOT_PLAYABLE : VungleException.NOT_INITIALIZED;
        mainHandler.post(() -> callback.onError(placementId, new VungleException(code)));
    }
}
