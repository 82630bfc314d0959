/*
 * Static one-line wrappers around Android framework calls used by the VPN services and the
 * notification code. The notification helpers form a set: getConnectionStatusChannel looks up the
 * status channel by display name, createConnectionStatusChannel builds it with the package name as
 * its id, and the setters configure it before the caller registers it.
 */
package com.cylenia.vpn.vpn.wg;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.blinkt.openvpn.core.DeviceStateReceiver;
import de.blinkt.openvpn.core.OpenVPNService;

import java.nio.file.FileSystemException;

import melvizo.osc.service.SstpVpnServiceCylenia;

public abstract class AndroidVpnCompat {
    /**
     * Builds and returns the exception without throwing it; file becomes its file name, with no
     * other file or reason.
     */
    public static FileSystemException createFileSystemException(@Nullable String file) {
        return new FileSystemException(file);
    }

    public static void doNothing() {}

    /**
     * RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching the receiver; newer
     * Android versions require an export flag for receivers registered at runtime.
     */
    public static void registerOpenVpnReceiver(@NonNull OpenVPNService service, @NonNull BroadcastReceiver receiver, @NonNull IntentFilter filter) {
        service.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerNetworkReceiver(@NonNull SstpVpnServiceCylenia service, @NonNull BroadcastReceiver receiver, @NonNull IntentFilter filter) {
        service.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void disableVibration(@NonNull NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void setOpenVpnChannelId(@NonNull Notification.Builder builder) {
        builder.setChannelId("openvpn_userreq");
    }

    public static NotificationChannel getConnectionStatusChannel(NotificationManager notificationManager) {
        // Matches on the display name, not the id, so a channel whose id is the package name is
        // still found; the first match wins, and null means none exists yet.
        for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
            if ("Connection status notifications".contentEquals(channel.getName())) {
                return channel;
            }
        }
        return null;
    }

    public static NotificationChannel createConnectionStatusChannel(String packageName) {
        // The display name is also the label shown in system settings. Low importance shows the
        // notification without sound or heads-up display.
        return new NotificationChannel(packageName, "Connection status notifications", NotificationManager.IMPORTANCE_LOW);
    }

    public static void setChannelLightColor(@NonNull NotificationChannel channel) {
        channel.setLightColor(Color.BLUE);
    }

    public static void startForegroundServiceCompat(@NonNull Context context, @NonNull Intent intent) {
        // A service started this way must call startForeground soon afterwards, or the system
        // stops it.
        context.startForegroundService(intent);
    }

    public static void registerDeviceStateReceiver(@NonNull OpenVPNService service, @NonNull DeviceStateReceiver deviceStateReceiver, @NonNull IntentFilter filter) {
        service.registerReceiver(deviceStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
