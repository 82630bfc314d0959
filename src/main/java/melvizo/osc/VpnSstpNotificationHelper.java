package melvizo.osc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.webkit.internal.c_2;

import com.google.android.gms.ads.internal.util.b_2;
import com.cylenia.vpn.vpn.wg.AndroidVpnCompat;

import cylenia.vpn.R;

/**
 * Builds and posts the VPN status notification. disconnectActionLabel is read on every build, so
 * it must be set before the first one.
 */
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
        // setPackage limits the disconnect broadcast to this app's own receivers, and
        // FLAG_IMMUTABLE stops holders of the PendingIntent from altering the intent.
        PendingIntent disconnectPendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                disconnectIntent,
                PendingIntent.FLAG_IMMUTABLE
        );

        // Build the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Connection status notifications");
        builder.c();
        builder.e = NotificationCompat.Builder.b(context.getString(R.string.notification));
        builder.g = PendingIntent.getActivity(
                context,
                0,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE
        );
        builder.m = "status";
        builder.r.icon = R.drawable.cylenia_logo_square;
        builder.f = NotificationCompat.Builder.b(message);
        builder.m = "status";
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.b = NotificationCompat.Builder.b(message);
        builder.e(bigTextStyle);
        builder.e(
            new NotificationCompat.DecoratedCustomViewStyle()
        );
        NotificationCompat.Action disconnectAction =
                new NotificationCompat.Action(0, disconnectActionLabel, disconnectPendingIntent);
        builder.b.add(disconnectAction);

        // Set channel for Android versions above O
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            NotificationChannel statusNotificationChannel =
                    AndroidVpnCompat.getConnectionStatusChannel(notificationManager);

            // The channel is created once; later builds reuse the registered one.
            if (statusNotificationChannel == null) {
                b_2.l();
                statusNotificationChannel =
                        AndroidVpnCompat.createConnectionStatusChannel(context.getPackageName());
                androidx.work.impl.background.systemjob.a_2.n(statusNotificationChannel);

                // Light and vibration must be set before createNotificationChannel, because an app
                // cannot change them on a channel that already exists.
                AndroidVpnCompat.setChannelLightColor(statusNotificationChannel);
                AndroidVpnCompat.disableVibration(statusNotificationChannel);

                notificationManager.createNotificationChannel(statusNotificationChannel);
            }

            // On SDK above O the constructor's channel id is replaced by the registered channel's
            // id; on O and below the constructor's id stays.
            builder.o = statusNotificationChannel.getId();
        }

        return builder.a();
    }

    public static void showNotification(Context context, String message, Service activeService) {
        NotificationManager notificationManager;

        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting and startForeground share id 1234, so the foreground notification replaces the
        // posted one instead of adding a second.
        notificationManager.notify(
                1234,
                buildNotification(context, message)
        );

        // Each call builds a fresh Notification. With no service, only the posted notification is
        // updated.
        if (activeService != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                c_2.p(
                        activeService,
                        buildNotification(context, message)
                );
            } else {
                activeService.startForeground(1234, buildNotification(context, message));
            }
        }
    }
}
