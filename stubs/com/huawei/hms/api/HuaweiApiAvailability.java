/*
 * Stand-in for Huawei Mobile Services (com.huawei.hms.api): tells whether HMS can be used on the
 * device. No HMS core is installed here, so it always answers "service missing".
 */
package com.huawei.hms.api;

import android.content.Context;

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
     * Returns 0 when HMS core can be used, otherwise the reason it cannot; here it never can.
     */
    public int isHuaweiMobileServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }
}
