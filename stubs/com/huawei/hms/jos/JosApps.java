/*
 * Stand-in for Huawei's JOS SDK (com.huawei.hms.jos): hands out the AppGallery update client.
 * There is no AppGallery here; see AppUpdateClient.
 */
package com.huawei.hms.jos;

import android.content.Context;

public final class JosApps {

    private JosApps() {
    }

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient(context.getApplicationContext());
    }
}
