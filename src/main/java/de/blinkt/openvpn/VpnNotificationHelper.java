package de.blinkt.openvpn;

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
 * All labels default to "". disconnectLabel must be assigned before building, or the disconnect
 * action shows no text.
 */
public class VpnNotificationHelper {
    public static String defaultTitle="";
    public static String defaultText="";
    public static String channelName="" ;
    public static String defaultSubtext="" ;
    public static String disconnectLabel="" ;

    public static Notification buildNotification(Context context, String contentText) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // setPackage limits delivery of the disconnect broadcast to this app.
        Intent disconnectIntent = new Intent("action_disconnect")
                .setPackage(context.getPackageName());
        PendingIntent disconnectPendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                disconnectIntent,
                PendingIntent.FLAG_IMMUTABLE
        );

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
        builder.f = NotificationCompat.Builder.b(contentText);
        builder.m = "status";

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.b = NotificationCompat.Builder.b(contentText);
        builder.e(bigTextStyle);

        NotificationCompat.DecoratedCustomViewStyle decoratedCustomViewStyle = new NotificationCompat.DecoratedCustomViewStyle();
        builder.e(decoratedCustomViewStyle);

        NotificationCompat.Action disconnectNotificationAction = new NotificationCompat.Action(
                0,
                disconnectLabel,
                disconnectPendingIntent
        );
        builder.b.add(disconnectNotificationAction);

        if (Build.VERSION.SDK_INT > 26) {
            NotificationChannel connectionStatusChannel = AndroidVpnCompat.getConnectionStatusChannel(notificationManager);
            if (connectionStatusChannel == null) {
                b_2.l();
                connectionStatusChannel = AndroidVpnCompat.createConnectionStatusChannel(context.getPackageName());
                androidx.work.impl.background.systemjob.a_2.n(connectionStatusChannel);
                AndroidVpnCompat.setChannelLightColor(connectionStatusChannel);
                AndroidVpnCompat.disableVibration(connectionStatusChannel);
                notificationManager.createNotificationChannel(connectionStatusChannel);
            }
            builder.o = connectionStatusChannel.getId();
        }
        Notification notification = builder.a();

        return notification;
    }

    public static void showNotification(Context context, String contentText, Service service) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same id is used for notify and startForeground, so the foreground call updates the
        // posted notification instead of adding a second one.
        final int ONGOING_NOTIFICATION_ID = 1234;


        notificationManager.notify(ONGOING_NOTIFICATION_ID, buildNotification(context, contentText));

        // A null service only posts the notification, without making any service foreground.
        if(service !=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                c_2.p(service, buildNotification(context, contentText));
            } else {
                service.startForeground(ONGOING_NOTIFICATION_ID, buildNotification(context, contentText));
            }
        }
    }

}
