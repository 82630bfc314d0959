package com.cylenia.vpn.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceInfo {

    public Context context;

    /**
     * Tells if it is an Android TV
     */
    public final boolean isAndroidTv() {
        // The context field must be set first, or this throws NullPointerException.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

}
