/*
 * Gives AppsFlyer code its own private preferences file, named after the package plus
 * "_appsflyer", for example "com.example_appsflyer".
 */
package com.cylenia.vpn.utils.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

public class AppsFlyerSettings {
    public final Context context;

    public AppsFlyerSettings(Context context) {
        this.context = context;
    }

    public final SharedPreferences getPreferences() {
        Context context = this.context;
        return context.getSharedPreferences(context.getPackageName() + "_appsflyer", 0);
    }
}
