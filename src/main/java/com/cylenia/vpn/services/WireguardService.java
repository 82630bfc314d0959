/*
 * Keeps a notification in step with the WireGuard connection state broadcast by the controller.
 * onStartCommand registers stateReceiver, then either runs updateTrackerProtocol on a newly
 * obtained controller or stops an existing one. Once connected, the receiver starts a monitor
 * thread through a WireguardStateTracker. It stops the service on stopped states or on
 * disconnection, and errors are written to the log database and end the VPN. onDestroy unregisters
 * the receiver, flags the tracker, cancels notifications and clears isRunning.
 */
package com.cylenia.vpn.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.WireguardMonitorRunnable;
import com.cylenia.vpn.utils.WireguardStateTracker;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.vpn.VpnStatusUtil;

import de.blinkt.openvpn.VpnNotificationHelper;

import java.util.Optional;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cylenia.vpn.R;

import rnt.mivaren.Logger;
import rnt.mivaren.database.LogEntry;

public class WireguardService extends Service {

    public final LocalBinder binder = new LocalBinder();

    /**
     * Built on the first connected state and then reused; its running flag keeps a second monitor
     * thread from starting.
     */
    public WireguardStateTracker stateTracker;

    /**
     * Set in onStartCommand and cleared by onDestroy or by the tracker's disconnect listener.
     */
    public static boolean isRunning = false;

    @Override
    public final IBinder onBind(Intent intent) {
        AppLogger.logToCrashlytics("WireguardService. onBind");
        return binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The connecting notification is shown as soon as the service is created, before
        // onStartCommand runs.
        VpnNotificationHelper.showNotification(this, getString(R.string.connecting), this);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.logToCrashlytics("WireguardService. onStartCommand");
        VpnNotificationHelper.showNotification(this, getString(R.string.connecting), this);

        android.support.v4.media.a_2.y(15, Optional.ofNullable(AppClass.vpnController));
        isRunning = true;
        final IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_connection_state");
        filter.addAction("notification_refresh");
        // The receiver is registered on every start command.
        ReceiverRegisterUtil.registerReceiver(this, stateReceiver, filter);

        final VpnController vpnController = AppClass.vpnController;
        // Without a controller, MainActivity.p is called and the controller is then used directly,
        // so that call must leave AppClass.vpnController non-null. An existing controller gets
        // stop instead.
        if (vpnController == null) {
            MainActivity.p(this);
            AppClass.vpnController.updateTrackerProtocol();
        } else vpnController.stop();
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again, possibly with a null intent.
        return START_STICKY;
    }

    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("action_update_connection_state")) {
                if (intent.hasExtra("state")) {

                    // An error extra takes precedence over the state. The prefixed message is
                    // stored in the log database and the VPN is disconnected, with no notification
                    // change.
                    if (intent.hasExtra("error")) {
                        String errorStr = "LIB_VPN_ERROR";
                        if(intent.getStringExtra("error") != null) {
                            errorStr = intent.getStringExtra("error");
                        }
                        errorStr = "WireguardService. Vpn error: " + errorStr;

                        // Store the error in the log database
                        if (Logger.dao == null) {
                            Logger logger = Logger.instance;
                            if (logger != null) {
                                Logger.dao = logger.getDatabase().getLogDao();
                            }
                        }
                        // A fixed English locale keeps the timestamp format independent of the
                        // device locale.
                        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
                        LogEntry entry = new LogEntry(0, errorStr, time);
                        if (Logger.instance != null) {
                            Logger.executor.execute(() -> Logger.dao.insertLog(entry));
                        }

                        AppClass.getVpnStatusUtil().disconnectVpn();

                        return;
                    }

                    final int state = intent.getIntExtra("state", 600);

                    switch (state) {
                        // stopped
                        case 604:
                        case 606:
                            // Stopped states show the default subtext and stop the service, which
                            // leads to onDestroy.
                            VpnNotificationHelper.showNotification(WireguardService.this, VpnNotificationHelper.defaultSubtext, WireguardService.this);
                            stopSelf();
                            break;
                        // connecting
                        case 601:
                        case 603:
                        case 605:
                        case 609:
                            VpnNotificationHelper.showNotification(WireguardService.this, VpnNotificationHelper.channelName, WireguardService.this);
                            break;
                        // connected
                        case 602:
                            // On the first connection a tracker is built with both flags false.
                            // Its listener clears the receiver field, stops the service and resets
                            // isRunning.
                            if (stateTracker == null) {
                                final VpnStatusUtil vpnStatusUtil = AppClass.getVpnStatusUtil();

                                WireguardStateTracker built = new WireguardStateTracker();
                                built.running = false;
                                built.disconnectNotified = false;
                                built.statusUtil = vpnStatusUtil;
                                built.disconnectedListener = () -> {
                                    stateReceiver = null;
                                    stopSelf();
                                    isRunning = false;
                                };
                                stateTracker = built;
                            }
                            WireguardStateTracker stateTracker = WireguardService.this.stateTracker;
                            // Flags are reset before the monitor thread starts, so a tracker that
                            // stopped earlier can run again on a later connection.
                            if (!stateTracker.running) {
                                stateTracker.running = true;
                                stateTracker.disconnectNotified = false;
                                new Thread(new WireguardMonitorRunnable(stateTracker, 0)).start();
                            }

                            // The connected notification is posted through ThreadPoster rather
                            // than from the receiver callback.
                            ThreadPoster.getInstance().execute(() -> VpnNotificationHelper.showNotification(WireguardService.this, getString(R.string.connected), WireguardService.this));
                            break;
                    }
                }
            } else if (action.equals("notification_refresh")) {
                // refresh requests are ignored
            }
        }
    };

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppLogger.logToCrashlytics("Stopping wireguard service");

        // Any exception from unregistering is ignored, and the field is cleared in finally either
        // way.
        try {
            unregisterReceiver(stateReceiver);
        } catch (Exception ignore) {

        } finally {
            stateReceiver = null;
        }
        if(stateTracker != null){
            stateTracker.disconnectNotified = true;
        }

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has shown, not only the VPN one.
        notificationManager.cancelAll();
        isRunning = false;
    }

    /**
     * Returned from onBind; it declares no methods, so bound clients get a connection and nothing
     * more.
     */
    public class LocalBinder extends Binder {
    }
}
