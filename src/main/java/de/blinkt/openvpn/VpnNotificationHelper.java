/*
 * Builds and posts the ongoing VPN status notification, with a tap action that opens the app and a
 * disconnect action. buildNotification assembles it and, on API 26 and later, finds or creates the
 * channel it uses. showNotification posts it under a fixed id and, when given a service, also
 * moves that service to the foreground with the same id. Of the static strings, only
 * disconnectLabel is read here.
 */
package de.blinkt.openvpn;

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

import com.cylenia.vpn.vpn.wg.AndroidVpnCompat;

import cylenia.vpn.R;

public class VpnNotificationHelper {
    public static String defaultTitle="";
    public static String defaultText="";
    public static String channelName="" ;
    public static String defaultSubtext="" ;
    public static String disconnectLabel="" ;

    public static Notification buildNotification(Context context, String contentText) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // setPackage limits the broadcast to receivers in this app, which must listen for
        // action_disconnect.
        Intent disconnectIntent = new Intent("action_disconnect")
                .setPackage(context.getPackageName());
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12; sharing request code 0
        // with the content intent is fine because broadcast and activity PendingIntents are kept
        // apart.
        PendingIntent disconnectPendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                disconnectIntent,
                PendingIntent.FLAG_IMMUTABLE
        );

        // On API 26 and later, setChannelId below replaces this id with the id of the found or
        // created channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Connection status notifications");
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(R.string.notification));
        builder.setContentIntent(PendingIntent.getActivity(
                context,
                0,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE
        ));
        builder.setCategory("status");
        builder.setSmallIcon(R.drawable.cylenia_logo_square);
        builder.setContentText(contentText);
        builder.setCategory("status");

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(contentText);

        NotificationCompat.DecoratedCustomViewStyle decoratedCustomViewStyle = new NotificationCompat.DecoratedCustomViewStyle();
        builder.setStyle(decoratedCustomViewStyle);
        builder.setStyle(bigTextStyle);

        NotificationCompat.Action disconnectNotificationAction = new NotificationCompat.Action(
                0,
                disconnectLabel,
                disconnectPendingIntent
        );
        builder.addAction(disconnectNotificationAction);

        // Runs on every build but creates the channel only once, since later calls find it by
        // display name; renaming it would create a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel connectionStatusChannel = AndroidVpnCompat.getConnectionStatusChannel(notificationManager);
            if (connectionStatusChannel == null) {
                connectionStatusChannel = AndroidVpnCompat.createConnectionStatusChannel(context.getPackageName());
                connectionStatusChannel.setShowBadge(false);
                AndroidVpnCompat.setChannelLightColor(connectionStatusChannel);
                AndroidVpnCompat.disableVibration(connectionStatusChannel);
                notificationManager.createNotificationChannel(connectionStatusChannel);
            }
            builder.setChannelId(connectionStatusChannel.getId());
        }
        Notification notification = builder.build();

        return notification;
    }

    public static void showNotification(Context context, String contentText, Service service) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both notify and startForeground use this id, so the foreground call updates the
        // notification already posted instead of adding another.
        final int ONGOING_NOTIFICATION_ID = 1234;


        notificationManager.notify(ONGOING_NOTIFICATION_ID, buildNotification(context, contentText));

        // With a null service, the notification is only posted.
        if(service !=null) {
            // From API 29, startForeground takes a service type, which must also be declared for
            // the service in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                service.startForeground(ONGOING_NOTIFICATION_ID, buildNotification(context, contentText), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            } else {
                service.startForeground(ONGOING_NOTIFICATION_ID, buildNotification(context, contentText));
            }
        }
    }

}
