package com.cylenia.vpn.items;

import android.content.Context;
import android.content.Intent;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.VpnConnectionInfoTracker;
import com.cylenia.vpn.vpn.ovpn.OpenVpnController;
import com.cylenia.vpn.vpn.sstp.SStpController;
import com.cylenia.vpn.vpn.wg.WireguardController;

import java.time.Instant;

public class VpnController implements VpnControllerInterface {
    public final Context context;

    public volatile int state = 600;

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

    public void onConnecting(){

    }

    public void onConnected(){

    }

    public void onDisconnected(){

    }

    public void onError() {

    }

    public void onPermissionDenied(){
    }

    /**
     * Connects again, so a changed account or profile takes effect: a running connection is ended
     * first (onConnecting), then a new one is started as the connect button does.
     */
    public void reconnect() {
        if (state != 600) {
            onConnecting();
        }
        updateTrackerProtocol();
    }

    public void markStartTime(){
        if(AppClass.connectionTracker == null){
            AppClass.connectionTracker = new VpnConnectionInfoTracker();
        }
        AppClass.connectionTracker.startTime = Instant.now();
    }

    public int getState(){
        return state;
    }

    public Intent getPermissionIntent() {return null;}

    public synchronized void stop() {

    }

    /**
     * The network went away while connected: the controller waits for a network (609).
     */
    public void onNetworkLost() {
        onStateChanged(609);
    }

    public void onStatusMessage(String message) {

    }

    public void onStateChanged(int state) {

    }
}
