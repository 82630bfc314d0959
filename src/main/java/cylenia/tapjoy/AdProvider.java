/*
 * Abstract base for ad networks. Subclasses initialize with an activity and user ID, preload,
 * check and show ads by type, and keep two status flags.
 */
package cylenia.tapjoy;

import android.app.Activity;

public abstract class AdProvider {
    public boolean initializing = false;
    public boolean initialized = false;

    public abstract void initialize2(Activity activity, String userID);

    public abstract boolean isAdReady(String type);

    public abstract void preload(String type);

    public abstract void showAd(String adType, String session);

    public abstract void onResume(Activity activity);

    public abstract void ensureInitialized(Activity activity, String userId);
}
