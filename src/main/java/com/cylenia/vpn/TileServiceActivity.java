/*
 * Starts the VPN without showing a screen. If no controller exists, it builds one for the active
 * protocol with MainActivity.p, then calls updateTrackerProtocol on it and finishes inside
 * onCreate, so the activity never stays visible.
 */
package com.cylenia.vpn;

import android.app.Activity;
import android.os.Bundle;

import com.cylenia.vpn.items.VpnController;

public class TileServiceActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppClass.vpnController == null) {
            MainActivity.p(this);
        }
        VpnController controller = AppClass.vpnController;
        if (controller != null) {
            controller.updateTrackerProtocol();
        }
        finish();
    }
}
