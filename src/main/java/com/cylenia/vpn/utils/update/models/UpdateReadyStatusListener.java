/*
 * Callbacks an updater uses to report readiness, absence or failure.
 */
package com.cylenia.vpn.utils.update.models;

public interface UpdateReadyStatusListener {
    void onUpdateReadyChanged(boolean isReady);
    void onUpdateNotAvailable();
    void onUpdateCheckFailed();
}
