/*
 * Checks whether Huawei Mobile Services or Google Play services are usable, treating an
 * availability result of 0 as usable; a null context, or any exception thrown during the Google
 * check, gives false.
 */
package com.cylenia.vpn.utils;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.cylenia.vpn.AppClass;

public class AppProvidersUtil {

    public static boolean isHuaweiServicesAvailable(Context context) {
        if (context == null)
            return false;
        HuaweiApiAvailability availability = HuaweiApiAvailability.getInstance();
        return availability.isHuaweiMobileServicesAvailable(context) == 0;
    }

    public static boolean isGmsAvailable() {
        try {
            // Uses the application-wide AppClass.instance, not a caller context.
            return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(
                    AppClass.instance) == 0;
        } catch (Exception e) {
            return false;
        }
    }

}
