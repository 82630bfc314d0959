/*
 * Builds and posts the VPN connection-status notification, whose tap opens the app and whose
 * Disconnect action broadcasts "action_disconnect" to this package. buildNotification assembles
 * the notification and, on Android O and later, ensures the status channel exists first.
 * showNotification posts it and, when a service is given, promotes that service to the foreground
 * under the same notification id. The static label fields are read at build time, so
 * disconnectActionLabel must be set before building.
 */
package melvizo.osc;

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

public class VpnSstpNotificationHelper {
    public static String statusTitle = "";
    public static String statusText = "";
    public static String channelName = "";
    public static String disconnectActionLabel = "";

    public static Notification buildNotification(Context context, String message) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Intent for the "Disconnect" action
        Intent disconnectIntent = new Intent("action_disconnect").setPackage(context.getPackageName());
        // setPackage limits the broadcast to this app, and FLAG_IMMUTABLE stops the receiving side
        // from filling in the intent; Android 12 and later require a mutability flag.
        PendingIntent disconnectPendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                disconnectIntent,
                PendingIntent.FLAG_IMMUTABLE
        );

        // Build the notification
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
        builder.setContentText(message);
        builder.setCategory("status");
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);
        // This second setStyle replaces the BigTextStyle set just above, because a builder holds
        // only one style.
        builder.setStyle(
            new NotificationCompat.DecoratedCustomViewStyle()
        );
        NotificationCompat.Action disconnectAction =
                new NotificationCompat.Action(0, disconnectActionLabel, disconnectPendingIntent);
        builder.addAction(disconnectAction);

        // Set channel for Android O and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel statusNotificationChannel =
                    AndroidVpnCompat.getConnectionStatusChannel(notificationManager);

            // The channel is created and configured only when it is not already registered; later
            // calls reuse the existing channel, and its settings are not applied again.
            if (statusNotificationChannel == null) {
                statusNotificationChannel =
                        AndroidVpnCompat.createConnectionStatusChannel(context.getPackageName());
                statusNotificationChannel.setShowBadge(false);

                AndroidVpnCompat.setChannelLightColor(statusNotificationChannel);
                AndroidVpnCompat.disableVibration(statusNotificationChannel);

                notificationManager.createNotificationChannel(statusNotificationChannel);
            }

            // On O and above the constructor's channel id is replaced by the registered channel's
            // id; below O the constructor's id stays.
            builder.setChannelId(statusNotificationChannel.getId());
        }

        return builder.build();
    }

    public static void showNotification(Context context, String message, Service activeService) {
        NotificationManager notificationManager;

        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification is posted under id 1234, and the same id is used for startForeground,
        // so the foreground notification replaces the posted one instead of adding a second.
        notificationManager.notify(
                1234,
                buildNotification(context, message)
        );

        if (activeService != null) {
            // From Android Q on, startForeground also takes a service type, and special-use is
            // passed here; below Q the two-argument form is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activeService.startForeground(
                        1234,
                        buildNotification(context, message),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                );
            } else {
                activeService.startForeground(1234, buildNotification(context, message));
            }
        }
    }
}
