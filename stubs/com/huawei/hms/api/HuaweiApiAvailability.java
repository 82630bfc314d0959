/*
 * Stand-in for Huawei Mobile Services (com.huawei.hms.api): tells whether HMS can be used on the
 * device: it can when HMS core's package is installed, as on a Huawei device (none is here unless a
 * test installs it).
 */
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;

public class HuaweiApiAvailability {
    /** HMS core is not installed. */
    private static final int SERVICE_MISSING = 1;

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    private HuaweiApiAvailability() {
    }

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Returns 0 when HMS core can be used, otherwise the reason it cannot.
     */
    public int isHuaweiMobileServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}
