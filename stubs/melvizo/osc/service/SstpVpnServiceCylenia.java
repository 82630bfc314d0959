/*
 * Stand-in for the SSTP client module melvizo.osc (a renamed Open SSTP Client): the VPN service the
 * app starts (action "melvizo.osc.connect") after writing the settings. The device part (the SSTP
 * session) is not here: a started service counts its connection as made (CONNECTED) until e()
 * ends it (DISCONNECTED) and the service stops. States go to
 * the app as a local broadcast "connectionState" with the state name in the "state" extra, and the
 * last one stays readable in h while the service exists.
 */
package melvizo.osc.service;

import android.content.Intent;
import android.net.VpnService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SstpVpnServiceCylenia extends VpnService {
    /** The running service, or null. */
    public static SstpVpnServiceCylenia l;

    /** The last state this service reported, "" before any. */
    public String h = "";

    @Override
    public void onCreate() {
        super.onCreate();
        l = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        reportState("CONNECTED");
        return START_NOT_STICKY;
    }

    /**
     * Ends the connection: reports DISCONNECTED and stops the service.
     */
    public void e() {
        reportState("DISCONNECTED");
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (l == this) {
            l = null;
        }
        super.onDestroy();
    }

    private void reportState(String state) {
        h = state;
        Intent intent = new Intent("connectionState");
        intent.putExtra("state", state);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
