/*
 * Static helpers that write device, app and session parameters into a caller's request map, plus a
 * UUID derivation and a seconds clock. ApiBackgroundTask calls addDeviceInfo and addSessionId for
 * every config request, calls addAppData only on its sending path, and uses currentTimeSeconds for
 * the time parameter. The add methods read global state through AppClass.instance and Preferences.
 */
package com.cylenia.vpn.utils.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.AppSupportedLanguagesUtil;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.DeviceInfo;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.Preferences;

import java.util.Optional;

import java.util.HashMap;
import java.util.Map;
import java.util.LinkedHashMap;

public class RequestInfoHelper {
    public static void addAppData(Map<String, String> requestParams) {
        // Nothing is added when "app_data_enabled" is false; the preference defaults to true.
        if (Preferences.getBoolean("app_data_enabled", true)) {
            requestParams.put(RequestParams.os_key, "Android");
            requestParams.put(RequestParams.os_version_key, Build.VERSION.RELEASE);
            requestParams.put(RequestParams.phone_model_key, Build.MODEL);

            // The network operator is added only on a mobile data connection and only when the
            // telephony service is available.
            if (DeviceNetworkInfoUtil.isMobileDataConnected(AppClass.instance)) {
                Context context = AppClass.instance;
                HashMap<String, String> mobileNetworkInfo = new HashMap<>();
                Optional<TelephonyManager> telephonyManager = Optional.ofNullable((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                if (telephonyManager.isPresent())
                    mobileNetworkInfo.put(RequestParams.network_operator_key, telephonyManager.get().getNetworkOperator());
                requestParams.putAll(mobileNetworkInfo);
            }
        }
    }

    public static void addSessionId(Map<String, String> requestParams) {
        // The session id is added only when a non-empty "sid" is stored.
        if (!Preferences.getString("sid").isEmpty())
            requestParams.put(RequestParams.session_id_key, Preferences.getString("sid"));
    }

    public static void addDeviceInfo(Map<String, String> requestParams) {
        requestParams.put(RequestParams.device_id_key, new DeviceIdProvider().getDeviceId(AppClass.instance));

        try {
            // If the package lookup fails, the version name key is left out and the remaining
            // parameters are still added.
            PackageInfo pInfo = AppClass.instance.getPackageManager().getPackageInfo(AppClass.instance.getPackageName(), 0);
            requestParams.put(RequestParams.app_version_name_key, pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Context context = AppClass.instance;
        String installerPackageName = "";
        try {
            // A null return or a thrown exception both result in an empty installer value being
            // sent.
            installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception ignored) {
        }
        requestParams.put(RequestParams.installer_package_key, installerPackageName != null ? installerPackageName : "");
        requestParams.put(RequestParams.preferred_languages_key, AppSupportedLanguagesUtil.getSelectedLanguageTag());

        int thisDeviceType;
        DeviceInfo deviceInfo = AppClass.instance.compositionRoot.getDeviceInfo();
        if (deviceInfo.isAndroidTv())
            thisDeviceType = 1;
        else {
            // A smallest width of 600dp or more counts as a tablet; for example, 411dp gives
            // phone.
            boolean isTablet = deviceInfo.context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
            thisDeviceType = isTablet ? 2 : 0;
        }
        // Codes 1, 2 and 0 map to "tv", "tablet" and "phone".
        requestParams.put(RequestParams.android_device_type_key, thisDeviceType == 1 ? "tv" : (thisDeviceType == 2 ? "tablet" : "phone"));
    }

    /** A stable id derived from the given one: its name-based UUID. */
    public static String deriveId(String id) {
        // nameUUIDFromBytes hashes the bytes into a version 3 UUID, so the same input with the
        // same default charset always yields the same id.
        return java.util.UUID.nameUUIDFromBytes(id.getBytes()).toString();
    }

    public static long currentTimeSeconds() {
        // Integer division truncates, so 1999 ms gives 1.
        return System.currentTimeMillis() / 1000L;
    }

}
