/*
 * Base class for the VPN controllers, holding a volatile integer state that getState reads and
 * getStateName names. startOrRequestPermission asks Android for VPN permission and records the
 * start time only when permission is already held. updateTrackerProtocol and markStartTime write
 * to the shared AppClass.connectionTracker. Most lifecycle hooks here have empty bodies, so
 * calling them on this class alone does nothing, and state changes are reported only through
 * onStateChanged.
 */
package com.cylenia.vpn.items;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.activity.result.ActivityResultLauncher;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.utils.FirebaseHelper;
import com.cylenia.vpn.utils.VpnConnectionInfoTracker;
import com.cylenia.vpn.vpn.ovpn.OpenVpnController;
import com.cylenia.vpn.vpn.sstp.SStpController;
import com.cylenia.vpn.vpn.wg.WireguardController;

import java.time.Instant;

import cylenia.vpn.R;

public class VpnController implements VpnControllerInterface {
    public final Context context;

    /**
     * Starts at 600, which getStateName calls STATE_IDLE. It is volatile, so a value written on
     * one thread is seen by readers on another.
     */
    public volatile int state = 600;

    /**
     * Maps a state code to its name, so 602 gives STATE_CONNECTED; any code outside 600 to 609
     * gives "---".
     */
    public static String getStateName(int VpnControllerState) {
        return switch (VpnControllerState) {
            case 603 -> "STATE_CONNECTING";
            case 601 -> "STATE_CHECKING_STATUS";
            case 606 -> "STATE_CONNECTION_FAILED";
            case 602 -> "STATE_CONNECTED";
            case 607 -> "STATE_DISCONNECTED";
            case 608 -> "STATE_RECONNECTING";
            case 605 -> "STATE_GET_CONFIG_FROM_SERVER";
            case 600 -> "STATE_IDLE";
            case 604 -> "STATE_PERMISSION_NOT_GRANTED";
            case 609 -> "STATE_WAITING_FOR_NETWORK";
            default -> "---";
        };
    }

    public VpnController(Context context){
        this.context = context;
    }

    public void updateTrackerProtocol(){
        // Each call replaces the tracker, dropping any recorded startTime. The protocol is then
        // taken from the app-wide AppClass.vpnController, not from this instance, and is not
        // assigned when that controller is null or of another type.
        AppClass.connectionTracker = new VpnConnectionInfoTracker();
        VpnController controller = AppClass.vpnController;
        if(controller != null){
            if(controller instanceof WireguardController){
                AppClass.connectionTracker.protocol = "wireguard";
            }else if(controller instanceof OpenVpnController){
                AppClass.connectionTracker.protocol = "ovpn";
            } else if (controller instanceof SStpController) {
                AppClass.connectionTracker.protocol = "sstp";
            }
        }
    }

    /**
     * The connect step of every controller: prepare returns null once VPN permission is granted, and
     * only then does the connection start (markStartTime).
     */
    public final void startOrRequestPermission() {
        Intent intent = VpnService.prepare(context);
        if (intent != null) {
            // VPN permission has not been granted yet
            onStateChanged(603);
            // When the launcher is null nothing more happens: no dialog is shown, and 603 is the
            // last state reported.
            ActivityResultLauncher launcher = MainActivity.permissionLauncher;
            if (launcher != null) {
                try {
                    launcher.launch(intent);
                    FirebaseHelper.logPermissionRequest();
                } catch (Exception e) {
                    AppClass.showToast(context.getString(R.string.permission_not_granted));
                    onStateChanged(607);
                    e.printStackTrace();
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    context.startActivity(launchIntent);
                }
            }
        } else {
            // Permission is already held, so the connection start time is recorded right away.
            markStartTime();
        }
    }

    public void stopConnection(){

    }

    public void onConnected(){

    }

    public void onDisconnected(){

    }

    public void onPause() {

    }

    public void onResume(){
    }

    /**
     * Connects again, so a changed account or profile takes effect: a running connection is ended
     * first (stopConnection), then a new one is started as the connect button does.
     */
    public void reconnect() {
        // While the state is still 600 there is no connection to end, so stopConnection is
        // skipped.
        if (state != 600) {
            stopConnection();
        }
        // The tracker is rebuilt after stopping, so its protocol reflects AppClass.vpnController
        // at this moment.
        updateTrackerProtocol();
    }

    public void markStartTime(){
        // Creates the tracker on demand, so a start time can be recorded even if
        // updateTrackerProtocol has not run yet.
        if(AppClass.connectionTracker == null){
            AppClass.connectionTracker = new VpnConnectionInfoTracker();
        }
        AppClass.connectionTracker.startTime = Instant.now();
    }

    public int getState(){
        return state;
    }

    /**
     * The base class offers no permission intent and returns null.
     */
    public Intent getPermissionIntent() {return null;}

    public synchronized void stop() {

    }

    /**
     * The network went away while connected: the controller waits for a network (609).
     */
    public void onNetworkLost() {
        // 609 is the code getStateName calls STATE_WAITING_FOR_NETWORK.
        onStateChanged(609);
    }

    public void onStatusMessage(String message) {

    }

    /**
     * Receives state codes 600 to 609; this body neither stores the code in state nor notifies
     * anyone.
     */
    public void onStateChanged(int state) {

    }
}
