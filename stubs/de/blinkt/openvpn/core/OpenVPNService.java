/*
 * Stand-in for ics-openvpn (de.blinkt.openvpn, the OpenVPN for Android library): the VPN service
 * that runs OpenVPN, and the library's connection state. No OpenVPN process is ever run here, so no
 * service instance exists; states are still reported the library's way: a local broadcast
 * "connectionState" with the state name (CONNECTED, DISCONNECTED, ...) in the "state" extra.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OpenVPNService extends VpnService {
    /** The running service, or null; none runs here. */
    public static OpenVPNService w;
    /** The last state reported, "" before any. Callers read it only while w is set. */
    public static String v = "";
    /** True while an OpenVPN process runs; never here. */
    public static boolean x;

    /** Records a state and broadcasts it to the app. */
    static void reportState(Context context, String state) {
        v = state;
        Intent intent = new Intent("connectionState");
        intent.putExtra("state", state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
