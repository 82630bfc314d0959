/*
 * Builds a snapshot of device and app state as separate Crashlytics log lines, and stores
 * licensing and purchase summaries in Preferences so a later snapshot can include them.
 * cacheLicensingInfo and cachePurchaseHistory write the "cached_linfo" and "cached_phistory" keys
 * that collectDeviceInfo reads back, each write replacing the previous value. The snapshot covers
 * theme, data-collection flags, allowed apps, update times, network details, Google and Huawei
 * service availability and version facts, each sent by its own logToCrashlytics call.
 */
package com.cylenia.vpn.utils.logs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.adapters.ActionConsumer;
import com.cylenia.vpn.fragment.theme.ThemeControlUseCase;
import com.cylenia.vpn.network.WireGuardConfigConsumer;
import com.cylenia.vpn.utils.AppProvidersUtil;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

import java.util.Optional;

import java.util.List;

import app.report.FieldLineAppender;

public class InfoCollectUseCase {
    public static void collectDeviceInfo(Context context) {
        ThemeControlUseCase themeControlUseCase = new ThemeControlUseCase(
                context,
                AppClass.instance.compositionRoot.getApiPreferences()
        );

        // Night mode is found by masking uiMode with UI_MODE_NIGHT_MASK, so only the night bits
        // decide the value; the app's own choice comes from ThemeControlUseCase.
        AppLogger.logToCrashlytics(String.format("Device dark theme ON: %b\nApp selected theme: %s",
                (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES,
                themeControlUseCase.getThemeType()));

        // Each flag reads as true when it was never stored.
        AppLogger.logToCrashlytics(String.format("Data collection.\nApp data: %b;\nAnalytic data:%b;\nCrashlytics data:%b;",
                Preferences.getBoolean("app_data_enabled", true),
                Preferences.getBoolean("firebase_analytics_data_enabled", true),
                Preferences.getBoolean("firebase_crashlytics_data_enabled", true)));

        // True if the stored flag is set or more than one allowed app is stored; with the flag
        // unset, a single stored app still gives false.
        AppLogger.logToCrashlytics(new StringBuilder().append("Allowed applications used: ").append(Preferences.getBoolean("used_allowed_app_list", false) || Preferences.getAllowedApps().size() > 1).toString());

        AppLogger.logToCrashlytics(String.format("LSU: %s; LDU: %s; LRU: %s; LIU: %s",
                Statics.formatTime(Preferences.getLong("last_services_update")),
                Statics.formatTime(Preferences.getLong("last_dns_update")),
                Statics.formatTime(Preferences.getLong("last_region_update")),
                Statics.formatTime(Preferences.getLong("last_app_info_update"))));

        AppLogger.logToCrashlytics(DeviceNetworkInfoUtil.getNetworkDebugInfo(context));

        AppLogger.logToCrashlytics(String.format("Google service available: %b; HMS service available: %b",
                AppProvidersUtil.isGmsAvailable(),
                AppProvidersUtil.isHuaweiServicesAvailable(context)));

        // These are logged exactly as the two cache methods below last stored them.
        AppLogger.logToCrashlytics(Preferences.getString("cached_linfo"));
        AppLogger.logToCrashlytics(Preferences.getString("cached_phistory"));

        String osVer = "OSv:" + Build.VERSION.RELEASE;
        String deviceName = "Dvc:" + Build.MODEL;

        // Version name and code come from separate lookups, and a failure in either one replaces
        // only that value with "-".
        String appVer = "Appv:";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            appVer += version;
        } catch (Exception exception) {
            appVer += "-";
        }

        String versionCode = "Vc:";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = String.valueOf(pInfo.versionCode);
            versionCode += version;
        } catch (Exception exception) {
            versionCode += "-";
        }

        // The version facts are joined with ";" into one line ending in ";", for example
        // "OSv:...;Dvc:...;Appv:-;...;Release;Vc:-;" when both package lookups fail.
        AppLogger.logToCrashlytics(osVer + ";" +
                deviceName + ";" +
                appVer + ";" +
                "2024-08-14" + ";" +
                "Release" + ";" +
                versionCode + ";");
    }

    /**
     * The summary opens with the current time and a "Licensing info" line; data, packageName and
     * md5 are appended only when non-null, each with its own index 0, 1 or 2.
     */
    public static void cacheLicensingInfo(int code, String data, String packageName, String md5) {
        StringBuilder licensingInfoBuilder = new StringBuilder();
        licensingInfoBuilder.append(Statics.getCurrentTimeString() + " Licensing info\n");
        Optional.ofNullable(data).ifPresent(new FieldLineAppender(0, data, licensingInfoBuilder));
        Optional.ofNullable(packageName).ifPresent(new FieldLineAppender(1, packageName, licensingInfoBuilder));
        Optional.ofNullable(md5).ifPresent(new FieldLineAppender(2, md5, licensingInfoBuilder));
        // code is an int boxed into a non-null Integer, so this step always runs, even when every
        // other field is null.
        Optional.ofNullable(code).ifPresent(new ActionConsumer(code, 1, licensingInfoBuilder));

        Preferences.putString("cached_linfo", licensingInfoBuilder.toString());
    }

    public static void cachePurchaseHistory(List purchaseHistory) {
        // A null list returns at once and leaves the previously cached history in place.
        if (purchaseHistory == null) {
            return;
        }

        StringBuilder purchasesInfoBuilder = new StringBuilder();
        // The heading has no trailing newline, and an empty list stores only this heading.
        purchasesInfoBuilder.append(Statics.getCurrentTimeString() + " Purchase history");

        // Each entry goes to a WireGuardConfigConsumer built on the same builder and 3.
        purchaseHistory.forEach(new WireGuardConfigConsumer(purchasesInfoBuilder, 3));

        Preferences.putString("cached_phistory", purchasesInfoBuilder.toString());
    }
}
