package com.cylenia.vpn.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.cylenia.vpn.AppClass;

import java.util.UUID;

/**
 * The id of this device as the app shows it ("Application ID") and sends it to the server
 * (device_id, analytics user_id, billing profile).
 */
public class DeviceIdProvider {

    /**
     * The context getDeviceId() reads with; the application when not set.
     */
    public Context context;

    /**
     * The system's ANDROID_ID; where the system gives none, an id made once and kept in the
     * preferences under "device_uuid".
     */
    public final String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String storedId = Preferences.getString("device_uuid");
        if (storedId.isEmpty()) {
            storedId = UUID.randomUUID().toString();
            Preferences.putString("device_uuid", storedId);
        }
        return storedId;
    }

    public final String getDeviceId() {
        return getDeviceId(context != null ? context : AppClass.instance);
    }
}
