/*
 * Runs a Quick Settings tile that shows the VPN connection state and toggles the connection on
 * click. State comes from the controller when listening starts and from broadcasts handled by
 * stateReceiver, which is registered in onBind and unregistered in onDestroy. handleState maps
 * state codes onto updateTile's active and loading flags. A click on a non-600 state stops the
 * connection; on 600 it runs updateTrackerProtocol on a background thread. launchActivity picks
 * the PendingIntent or Intent form of startActivityAndCollapse by platform version.
 */
package com.cylenia.vpn.services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.IBinder;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import androidx.annotation.RequiresApi;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;

import cylenia.vpn.R;

@RequiresApi(api = Build.VERSION_CODES.N)
public class QuickTileService extends TileService {
    public final String className = this.getClass().getName();

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Codes not listed leave the tile unchanged. The not-connected codes show inactive, the
     * connecting group shows inactive with the loading icon, and 602 shows active.
     */
    public final void handleState(int state) {
        switch (state) {
            // not connected
            case 600:
            case 604:
                updateTile(false, false);
                break;
            // connecting
            case 601:
            case 603:
            case 605:
            case 608:
            case 609:
                updateTile(false, true);
                break;
            // connected
            case 602:
                updateTile(true, false);
                break;
        }
    }

    @Override
    public final void onStartListening() {
        super.onStartListening();
        Statics.initialize(this);
        if (AppClass.vpnController != null) {
            handleState(AppClass.vpnController.getState());
        } else try {
            updateTile(AppClass.getVpnStatusUtil().isVpnConnected(), false);
        } catch (UnsatisfiedLinkError e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public final void onTileAdded() {
        super.onTileAdded();
        // Adding the tile calls stop on an existing controller; with none, nothing happens.
        if (AppClass.vpnController != null) {
            AppClass.vpnController.stop();
        }
    }

    @Override
    public final void onClick() {
        super.onClick();
        AppLogger.logToCrashlytics("QuickTileService onClick()");

        // A zero tsv1 value shows a toast and opens the main activity with the
        // vpn_permission_required intent, broadcasting it too if MainActivity is alive. The
        // controller block below still runs on this path when a controller already exists.
        if (Preferences.getLong("tsv1") == 0) {
            AppClass.showToast(getString(R.string.privacy_policy_not_accepted));
            launchActivity(MainActivity.n(this, "vpn_permission_required", false));
            if (MainActivity.instance != null) {
                sendBroadcast(MainActivity.n(this, "vpn_permission_required", true));
            }
        } else if (AppClass.vpnController == null) {
            MainActivity.p(this);
        }
        if (AppClass.vpnController != null) {
            // 600: disconnected
            if (AppClass.vpnController.getState() != 600) {
                AppClass.vpnController.stopConnection();
            } else {
                // Posted to ThreadPoster so updateTrackerProtocol does not run on the tile's main
                // thread.
                ThreadPoster.getInstance().execute(() -> AppClass.vpnController.updateTrackerProtocol());
            }
        }
    }

    /**
     * Handles the three actions registered in onBind: connection state updates, tile refresh
     * requests and queued connections.
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLogger.logToCrashlytics("QuickTileService BroadcastReceiver. " + Statics.describeIntent(intent));
            if (action.equals("action_update_connection_state")) {
                final String className = QuickTileService.this.className;
                if (intent.hasExtra("state")) {
                    final int state = intent.getIntExtra("state", 600);
                    handleState(state);
                    // With an error extra, a toast appears only when MainActivity has no instance;
                    // a null error string falls back to LIB_VPN_ERROR. The main activity opens
                    // when there is no instance or it allows dialogs.
                    if (intent.hasExtra("error")) {
                        if (MainActivity.instance == null) {
                            String extra;
                            String error;
                            if (intent.getStringExtra("error") != null) {
                                extra = intent.getStringExtra("error");
                                error = extra;
                            } else {
                                error = "LIB_VPN_ERROR";
                            }
                            AppClass.showToast(ErrorHelper.getErrorMessage(AppClass.instance, -1, error));
                        }
                        if (MainActivity.instance == null || (MainActivity.instance != null && MainActivity.instance.canShowDialogs)) {
                            Intent launcher = new Intent(context, MainActivity.class);
                            launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            launchActivity(launcher);
                        }
                    }
                }
            } else if (action.equals("action_update_tile")) {
                // A refresh request redraws the tile from the status util, never with the loading
                // icon.
                updateTile(AppClass.getVpnStatusUtil().isVpnConnected(), false);
            } else if (action.equals("connection_queued")) {
                AppLogger.logToCrashlytics("onReceive:  CONNECTION queued");
                // A queued connection brings up the main activity under the same dialog condition
                // as errors.
                if (MainActivity.instance == null || (MainActivity.instance != null && MainActivity.instance.canShowDialogs)) {
                    AppLogger.logToCrashlytics("onReceive: start activity");
                    Intent launcher = new Intent(context, MainActivity.class);
                    launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchActivity(launcher);
                }
            }
        }
    };

    @Override
    public final IBinder onBind(Intent intent) {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_connection_state");
        filter.addAction("action_update_tile");
        filter.addAction("connection_queued");
        ReceiverRegisterUtil.registerReceiver(this, stateReceiver, filter);
        return super.onBind(intent);
    }

    public final void updateTile(boolean active, boolean loading) {
        Tile tile = getQsTile();
        // getQsTile returns null when the tile is not attached, and the update is then dropped.
        if (tile == null) {
            return;
        }
        tile.setState(active ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        if (loading) {
            Icon icon = Icon.createWithResource(this, R.drawable.loading_icon);
            tile.setIcon(icon);
            // While loading, the label becomes the app name followed by the connecting text.
            String label = getString(R.string.app_name)+" "+getString(R.string.connecting);
            tile.setLabel(label);
        } else {
            Icon icon = Icon.createWithResource(this, R.drawable.quick_tiles_icon);
            tile.setIcon(icon);
            tile.setLabel(getString(R.string.app_name));
        }
        // The content description mirrors the label so accessibility services read the same text;
        // updateTile pushes all changes to the system.
        tile.setContentDescription(tile.getLabel());
        tile.updateTile();
    }

    public final void launchActivity(Intent launcher) {
        // From API 34 startActivityAndCollapse takes an immutable PendingIntent; older versions
        // take the Intent directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            int flags = PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launcher, flags);
            startActivityAndCollapse(pendingIntent);
            return;
        }
        startActivityAndCollapse(launcher);
    }

    @Override
    public final void onStopListening() {
        super.onStopListening();
    }

    @Override
    public final void onTileRemoved() {
        super.onTileRemoved();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when onBind never ran; that is ignored here.
        try {
            unregisterReceiver(stateReceiver);
        } catch (Exception ignore) {

        }
    }
}
