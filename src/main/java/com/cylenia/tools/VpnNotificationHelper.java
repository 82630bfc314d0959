/*
 * Builds and posts the VPN status notification. Label texts sit in static fields, while the title
 * and icon resource IDs are read through the static instance, which must be set before
 * buildNotification runs or a NullPointerException follows. The notification gets a tap target
 * that opens the app and a disconnect button. showNotification either hands it to a service for
 * foreground use or posts it directly.
 */
package com.cylenia.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

public class VpnNotificationHelper {

    public static String connectedText = "";
    public static String connectingText = "";
    public static String disconnectLabel = "";
    public static String subtitle = "";
    public int titleResId;
    public int iconResId;
    public static String titlePrefix = "";
    public static String defaultTitle = "";
    public static VpnNotificationHelper instance;

    /**
     * With titlePrefix "VPN" and subtitle "Paris" this returns "VPN Paris"; an empty subtitle
     * falls back to defaultTitle. A null subtitle would throw, so keep these fields non-null.
     */
    public static String getTitle() {
        if (!subtitle.isEmpty()) {
            return titlePrefix + " " + subtitle;
        }
        return defaultTitle;
    }

    public static Notification buildNotification(Context context, String text) {
        NotificationCompat.Builder builder;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");

        // setPackage limits the disconnect broadcast to receivers inside this app.
        Intent intentDisconnect = new Intent("action_disconnect").setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentDisconnect, 67108864);
        // Tapping the notification body opens the app's launcher activity.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, launchIntent, 67108864);

        // On API 26 and up the channel given here is replaced by the setChannelId call below;
        // auto-cancel dismisses the notification once it is tapped.
        builder = new NotificationCompat.Builder(context, "Connection status notifications")
                .setAutoCancel(true)
                .setContentTitle(context.getString(instance.titleResId))
                .setContentIntent(pendingIntent2)
                .setCategory("status")
                .setSmallIcon(instance.iconResId)
                .setContentText(text)
                .setCategory("status")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .addAction(new NotificationCompat.Action(0, disconnectLabel, pendingIntent));

        // Notification channels exist from Android 8.0 (API 26) on
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = "Connection status notifications";
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if (channel == null) {
                String packageName = context.getPackageName();
                // Low importance shows the notification without sound or heads-up display.
                channel = new NotificationChannel(packageName, channelId, NotificationManager.IMPORTANCE_LOW);
                channel.setShowBadge(false);
                channel.setLightColor(-16776961);
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);
            }
            builder.setChannelId(channel.getId());
        }
        return builder.build();
    }

    /**
     * The title argument becomes the content text; the shown title always comes from
     * instance.titleResId.
     */
    public static void showNotification(Context context, String title, Service service) {
        NotificationManager notificationManager;
        Notification notification = buildNotification(context, title);
        // Both branches use ID 1234, so each call replaces the previous notification rather than
        // adding another.
        if (service != null) {
            service.startForeground(1234, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            return;
        }
        notificationManager = (NotificationManager) context.getSystemService("notification");
        notificationManager.notify(1234, notification);
    }
}
