/*
 * Wraps the AppsFlyer SDK for one user. startTracking initializes and starts the SDK, logs a
 * first-open event once per preferences store, and binds the customer user id. registerUser and
 * logEvent send events through the shared SDK instance using the stored context.
 */
package com.cylenia.vpn.utils.appsflyer;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.network.RequestInfoHelper;

import java.util.HashMap;

public class AppsFlyerController {
    public final Context context;
    public final AppsFlyerSettings settings;
    public final String userId;
    public final String deviceHash;

    public AppsFlyerController(AppClass appClass, String userId) {
        this.context = appClass;
        this.settings = new AppsFlyerSettings(appClass);
        this.userId = userId;
        // Hyphens are stripped from the id that RequestInfoHelper derives from userId.
        this.deviceHash = RequestInfoHelper.deriveId(userId).replace("-", "");
    }

    public final void logEvent(String eventName, HashMap eventValues) {
        AppsFlyerLib.getInstance().logEvent(this.context, eventName, eventValues, null);
    }

    public final void registerUser(String plan) {
        HashMap hashMap = new HashMap();
        // plan must not be null; an empty plan just leaves out af_plan_selected.
        if (!plan.isEmpty()) {
            hashMap.put("af_plan_selected", plan);
        }
        hashMap.put("af_device_id", this.userId);
        logEvent("af_register", hashMap);
    }

    public final void startTracking() {
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", new AppsFlyerController$1(), this.context);
        // A stored 0, which is also the default when the key is absent, marks the first launch.
        // The timestamp written afterwards stops the event from being logged again.
        if (this.settings.getPreferences().getLong("pref_first_app_open", 0L) == 0L) {
            HashMap hashMap = new HashMap();
            hashMap.put("af_app_open", "");
            logEvent("af_first_open", hashMap);
            this.settings.getPreferences().edit().putLong("pref_first_app_open", System.currentTimeMillis()).apply();
        }
        AppsFlyerLib.getInstance().start(this.context);
        AppsFlyerLib.getInstance().setCustomerUserId(this.userId);
    }
}
