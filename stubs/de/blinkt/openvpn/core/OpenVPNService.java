/*
 * Stand-in for ics-openvpn (de.blinkt.openvpn, the OpenVPN for Android library): the VPN service
 * that runs OpenVPN, and the library's connection state. The device part (the OpenVPN process) is
 * not here: a started service counts its connection as made (AUTH, then CONNECTED) until it is told
 * to stop through its management handle (OpenVPNThread.h). States are reported the library's way:
 * a local broadcast "connectionState" with the state name in the "state" extra.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OpenVPNService extends VpnService {
    /** The running service, or null. */
    public static OpenVPNService w;
    /** The last state reported, "" before any. Callers read it only while w is set. */
    public static String v = "";
    /** True while an OpenVPN process runs. */
    public static boolean x;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        w = this;
        x = true;
        OpenVPNThread.h = new OpenVpnManagementThread(this);
        reportState(this, "AUTH");
        reportState(this, "CONNECTED");
        return START_NOT_STICKY;
    }

    /** The process ended (management stop): DISCONNECTED, and the service stops. */
    void endConnection() {
        x = false;
        OpenVPNThread.h = null;
        reportState(this, "DISCONNECTED");
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (w == this) {
            w = null;
        }
        super.onDestroy();
    }

    /** Records a state and broadcasts it to the app. */
    static void reportState(Context context, String state) {
        v = state;
        Intent intent = new Intent("connectionState");
        intent.putExtra("state", state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
