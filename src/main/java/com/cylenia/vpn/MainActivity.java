package com.cylenia.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.media3.exoplayer.analytics.i;

import com.cylenia.vpn.common.AppActivity;
import com.cylenia.vpn.dialogs.PriorityDialogType;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.items.navigation.NavigationInputListener;
import com.cylenia.vpn.items.navigation.NavigationLineController;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.update.AppUpdateManager;
import com.cylenia.vpn.vpn.VpnStatusUtil;
import com.cylenia.vpn.vpn.ovpn.OpenVpnController;
import com.cylenia.vpn.vpn.sstp.SStpController;
import com.cylenia.vpn.vpn.wg.WireguardController;

import np.dcc.protect.EntryPoint;

/**
 * Main screen of the app. Most lifecycle handling is native, while network callbacks and app
 * broadcasts are handled here.
 */
public class MainActivity extends AppActivity {

	public static MainActivity instance;

	/**
	 * Set when a reconnect request finds the VPN not in state 600. The next state-600 broadcast
	 * then completes the reconnect.
	 */
	public boolean reconnectPending = false;

	/**
	 * An integrity error is shown at once only while this flag is false. Otherwise the message
	 * stays in integrityError.
	 */
	public boolean canShowDialogs = true;

	public String integrityError = "";

	public long vipRequiredTime = 0L;
	public long pendingTimestamp = 0L;
	public long connectionQueuedTime = 0L;
	public long lastEventTime = 0L;
	public long vpnPermissionRequiredTime = 0L;

	public long lastStateTime = 0L;
	public long lastStartTime = 0L;
	public long lastStopTime = 0L;

	public static ActivityResultLauncher permissionLauncher;
	public AppUpdateManager appUpdateManager;

	public NavigationLineController navigationLineController;
	public NavigationInputListener navigationInputListener;


	public static boolean maintenanceModeActive;
	public static boolean isActive;

	static {
		// Runs once when the class is initialized, before any of its methods run.
		EntryPoint.stub(20);
	}

	public static native Intent n(Context context, String protocol, boolean autoConnection);

	// Sets up AppClass.vpnController
	public static native void p(Context context);

	// Handles a queued connection
	public final native void l();

	// Handles a VIP requirement
	public final native void m();

	// Refreshes the app info
	public final native void o();

	@Override
	public final native void onActivityResult(int requestCode, int resultCode, Intent data);

	@Override
	public final native void onBackPressed();

	@Override
	public final native void onCreate(Bundle savedInstanceState);

	@Override
	public final native void onDestroy();

	@Override
	public final native boolean onKeyDown(int keyCode, KeyEvent event);

	@Override
	public final native void onNewIntent(Intent intent);

	@Override
	public final native void onPause();

	@Override
	public final native void onResume();

	@Override
	public final native void onStart();

	// Shows the captcha dialog
	public final native void q();

	public final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
		@Override
		public void onAvailable(Network network) {
			super.onAvailable(network);
			// The work is deferred by one second on the main thread instead of running inside the
			// callback.
			new Handler(Looper.getMainLooper()).postDelayed(new CallbackRunnable(this, 0), 1000L);
		}

		@Override
		public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
			super.onCapabilitiesChanged(network, capabilities);
		}

		@Override
		public void onLosing(Network network, int maxMsToLive) {
			super.onLosing(network, maxMsToLive);
		}

		@Override
		public void onLost(Network network) {
			super.onLost(network);
			VpnController controller = AppClass.vpnController;
			// Only a controller in state 602 is told about the loss, and only while
			// VpnStatusUtil.ignoreNetworkLoss is not set.
			if (controller != null && controller.getState() == 602 && !VpnStatusUtil.ignoreNetworkLoss) {
				AppClass.vpnController.onNetworkLost();
			}
			// An update is queued only while some network is still available.
			if (DeviceNetworkInfoUtil.isNetworkAvailable(MainActivity.this)) {
				AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
			}
		}
	};

	public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Statics.logIntent(intent);
			String action = intent.getAction();
			if (action.equals("action_update_connection_state")) {
				if (intent.hasExtra("state")) {
					// Any error extra ends in a disconnect. The too-old-version and VIP errors
					// show their dialog or handler before it.
					if (intent.hasExtra("error")) {
						String extra = intent.getStringExtra("error") != null ? intent.getStringExtra("error") : "LIB_VPN_ERROR";
						if (extra.equalsIgnoreCase("APP_VERSION_TOO_OLD")) {
							MainActivity.this.activityCompositionRoot.getPriorityDialogController().showDialog(PriorityDialogType.TYPE_APP_VERSION_TOO_OLD);
						} else if (!extra.equalsIgnoreCase("INVALID_REPLY_ID") && (extra.equalsIgnoreCase("VIP_SUBSCRIPTION_REQUIRED") || extra.equalsIgnoreCase("VIP_ONLY_SERVICE"))) {
							// Failures in the VIP handler are swallowed so that the disconnect
							// below still runs.
							try {
								MainActivity.this.activityCompositionRoot.getVipController().onVipRequired();
							} catch (Exception e) {
							}
						}
						AppClass.getVpnStatusUtil().disconnectVpn();
					}
					int intExtra = intent.getIntExtra("state", 600);
					if (intExtra == 602) {
						// connect_start is reset to 0 after logging, so each attempt logs its time
						// once. For example, a start 1200 ms earlier logs "Connected in: 1200 ms".
						long k = Preferences.getLong("connect_start");
						if (k != 0) {
							String networkDebugInfo = DeviceNetworkInfoUtil.getNetworkDebugInfo(context);
							AppLogger.logToCrashlytics(networkDebugInfo);
							AppLogger.logToCrashlytics("Connected in: " + (System.currentTimeMillis() - k) + " ms");
							Preferences.setLong(0L, "connect_start");
						}
					}
					// On the disconnect that follows a requested reconnect, the controller is
					// rebuilt if its type no longer matches the chosen protocol. An example is a
					// WireguardController when the settings say "ovpn".
					if (intExtra == 600 && MainActivity.this.reconnectPending) {
						AppLogger.logToCrashlytics("onReceive: Connect after disconnect");
						MainActivity.this.reconnectPending = false;
						if (AppClass.vpnController != null) {
							String c = MainActivity.this.appCompositionRoot.getVpnSettingsProvider().getVpnSettings().protocol;
							if ((AppClass.vpnController instanceof WireguardController && !c.equals("wireguard")) || ((AppClass.vpnController instanceof OpenVpnController && !c.equals("ovpn")) || (AppClass.vpnController instanceof SStpController && !c.equals("sstp")))) {
								AppClass.vpnController.onDisconnected();
								MainActivity.p(MainActivity.this);
							}
							AppClass.vpnController.updateTrackerProtocol();
						}
					}
					// The change dialog appears only on state 606 after three or more failed
					// WireGuard attempts.
					if (intExtra == 606 && AppClass.vpnController != null && (AppClass.vpnController instanceof WireguardController) && WireguardController.failedAttempts >= 3) {
						MainActivity.this.activityCompositionRoot.getPriorityDialogController().showDialog(PriorityDialogType.TYPE_VPN_CHANGE);
					}
				}
			} else if (action.equals("action_perform_reconnect")) {
				AppLogger.logToCrashlytics("reconnect action");
				if (AppClass.vpnController != null) {
					// When the state is not 600, the reconnect is finished later by the state-600
					// branch above through reconnectPending.
					if (AppClass.vpnController.getState() != 600) {
						MainActivity.this.reconnectPending = true;
						AppLogger.logToCrashlytics("reconnect state before: " + AppClass.vpnController.getState());
						AppLogger.logToCrashlytics("reconnect Disconnect");
						AppClass.vpnController.onConnecting();
					} else {
						AppLogger.logToCrashlytics("reconnect connect directly");
						MainActivity.p(MainActivity.this);
						AppClass.vpnController.updateTrackerProtocol();
					}
				} else {
					AppLogger.logToCrashlytics("reconnect setup NEW");
					MainActivity.p(MainActivity.this);
					// p is called a second time only if the first call left no controller.
					if (AppClass.vpnController == null) {
						MainActivity.p(MainActivity.this);
					}
					if (AppClass.vpnController != null) {
						AppClass.vpnController.updateTrackerProtocol();
					}
				}
			} else if (action.equals("integrity_check_error")) {
				MainActivity.this.integrityError = intent.getStringExtra("error");
				if (!MainActivity.this.canShowDialogs && !MainActivity.this.integrityError.isEmpty()) {
					MainActivity.this.activityCompositionRoot.getPriorityDialogController().showDialogWithMessage(PriorityDialogType.TYPE_INTEGRITY_CHECK_ERROR, MainActivity.this.integrityError);
					MainActivity.this.integrityError = "";
				}
			} else if (action.equals("show_captcha_dialog")) {
				MainActivity.this.q();
			} else if (action.equals("show_maintenance_mode_dialog")) {
				MainActivity.maintenanceModeActive = false;
				MainActivity.this.activityCompositionRoot.getPriorityDialogController().showDialog(PriorityDialogType.TYPE_MAINTENANCE);
			} else if (action.equals("updated_app_info")) {
				MainActivity.this.o();
				// The update recommendation is shown at most once every three days
				if (Preferences.getBoolean("update_recommended", false) && System.currentTimeMillis() - Preferences.getLong("update_recommendation_showed") > 259200000L) {
					// 259200000 ms is 3 × 86400000 ms. The timestamp is saved before the dialog is
					// shown.
					Preferences.setLong(System.currentTimeMillis(), "update_recommendation_showed");
					MainActivity.this.activityCompositionRoot.getPriorityDialogController().showDialog(PriorityDialogType.TYPE_APP_UPDATE_RECOMMENDED);
				}
			} else if (action.equals("connection_queued")) {
				MainActivity.this.o();
				// A missing extra defaults to the current time here. vip_required defaults to 0
				// instead.
				MainActivity.this.connectionQueuedTime = intent.getLongExtra("connection_queued", System.currentTimeMillis());
				MainActivity.this.l();
			} else if (action.equals("vip_required")) {
				MainActivity.this.vipRequiredTime = intent.getLongExtra("vip_required", 0L);
				MainActivity.this.m();
			} else if (action.equals("vpn_permission_required")) {
				MainActivity.this.vpnPermissionRequiredTime = intent.getLongExtra("vpn_permission_required", System.currentTimeMillis());
				// The tracker protocol is updated only if the controller is in state 600.
				if (AppClass.vpnController != null && AppClass.vpnController.getState() == 600) {
					AppClass.vpnController.updateTrackerProtocol();
				}
			}
		}
	};
	public final ActivityResultLauncher<String> permissionRequestLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new i(7));

}
