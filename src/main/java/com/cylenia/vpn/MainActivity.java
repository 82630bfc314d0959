/*
 * Main screen of the app. It hosts the fragment tabs and the bottom bar, and turns VPN and app
 * events into dialogs and controller calls. Most events arrive as broadcasts to stateReceiver,
 * which onCreate registers for a fixed set of actions. Intents that start or re-enter the activity
 * are fed to the same receiver through onNewIntent. Events that need the user (a queued
 * connection, VIP required, an integrity error) are kept in fields and shown from onResume when
 * they arrive while paused. The VPN controller lives in AppClass.vpnController, and p rebuilds it
 * for the selected protocol.
 */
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
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.media3.exoplayer.analytics.i;

import com.cylenia.vpn.common.AppActivity;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.dialogs.CaptchaDialog;
import com.cylenia.vpn.dialogs.CaptchaImageLoader;
import com.cylenia.vpn.dialogs.DialogDismissListener;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.qrlogin.ActivateCodeUseCase;
import com.cylenia.vpn.fragment.InitFragment;
import com.cylenia.vpn.fragment.RegionsList;
import com.cylenia.vpn.fragment.Settings;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionFragment;
import com.cylenia.vpn.items.navigation.NavigationDirection;
import com.cylenia.vpn.items.navigation.NavigationResult;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.dialogs.PriorityDialogType;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.items.navigation.NavigationInputListener;
import com.cylenia.vpn.items.navigation.NavigationLineController;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.ApiErrorHelper;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.rx.RxController;
import com.cylenia.vpn.utils.update.AppUpdateManager;
import com.cylenia.vpn.vpn.VpnStatusUtil;
import com.cylenia.vpn.vpn.ovpn.OpenVpnController;
import com.cylenia.vpn.vpn.sstp.SStpController;
import com.cylenia.vpn.vpn.wg.WireguardController;

import java.util.Arrays;
import java.util.Optional;

import cylenia.vpn.R;
import np.dcc.protect.EntryPoint;

public class MainActivity extends AppActivity {

	/**
	 * Set in onCreate and onStart. onDestroy clears it only if it still points at this activity,
	 * so destroying an older instance does not clear a newer one.
	 */
	public static MainActivity instance;

	/**
	 * Set when a reconnect must first stop the current connection. The next state 600 broadcast
	 * consumes it and starts the connection again.
	 */
	public boolean reconnectPending = false;

	/**
	 * True while paused. During that time an incoming integrity error waits in integrityError for
	 * onResume instead of being shown at once.
	 */
	public boolean canShowDialogs = true;

	/**
	 * Empty means no integrity error is pending.
	 */
	public String integrityError = "";

	/**
	 * A nonzero time means a VIP dialog is pending. m shows the dialog and resets the time to 0
	 * once the activity is active.
	 */
	public long vipRequiredTime = 0L;
	public long pendingTimestamp = 0L;
	/**
	 * A nonzero time means a queued-connection message is pending; l shows it and resets the time.
	 */
	public long connectionQueuedTime = 0L;
	public long lastEventTime = 0L;
	/**
	 * Recorded from the vpn_permission_required broadcast.
	 */
	public long vpnPermissionRequiredTime = 0L;

	public long lastStateTime = 0L;
	public long lastStartTime = 0L;
	public long lastStopTime = 0L;

	public static ActivityResultLauncher permissionLauncher;
	public AppUpdateManager appUpdateManager;

	public NavigationLineController navigationLineController;
	public NavigationInputListener navigationInputListener;


	/**
	 * Static. When it is set, the next onResume shows the maintenance dialog and resets the flag.
	 */
	public static boolean maintenanceModeActive;
	/**
	 * Static and true between onResume and onPause. While it is false, l and m show nothing and
	 * leave their times set, so onResume can show the events later.
	 */
	public static boolean isActive;

	static {
		EntryPoint.stub(20);
	}

	/**
	 * An intent that carries the action string (protocol) and, under the same name, the time it
	 * was made. With autoConnection the intent is a broadcast for the running instance, otherwise
	 * it starts this activity.
	 */
	public static Intent n(Context context, String protocol, boolean autoConnection) {
		Intent intent = autoConnection
				? new Intent(protocol).setPackage(context.getPackageName())
				: new Intent(context, MainActivity.class).setAction(protocol)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// For example, protocol "vip_required" gives an extra of that name holding the current
		// time in milliseconds. stateReceiver reads extras of this shape with getLongExtra.
		return intent.putExtra(protocol, System.currentTimeMillis());
	}

	// Sets up AppClass.vpnController
	public static void p(Context context) {
		// The active service's type picks the controller: "ovpn" and "sstp" each get their own,
		// and any other type gets the WireGuard one. The old controller is replaced but not
		// stopped here. The reconnect path in stateReceiver calls onDisconnected on it first.
		String protocol = AppClass.instance.compositionRoot.getApiPreferences().getActiveService().type;
		if (protocol.equals("ovpn")) {
			AppClass.vpnController = new OpenVpnController(context, AppClass.instance.compositionRoot.getApiPreferences());
		} else if (protocol.equals("sstp")) {
			AppClass.vpnController = new SStpController(context);
		} else {
			AppClass.vpnController = new WireguardController(context);
		}
	}

	// Handles a queued connection
	public final void l() {
		// Shows the message at most once for each queued event, since the time is reset right
		// after. While inactive it does nothing, so onResume can show the message later.
		if (isActive && connectionQueuedTime != 0L) {
			AppClass.showMessage(getString(R.string.connection_queued));
			connectionQueuedTime = 0L;
		}
	}

	// Handles a VIP requirement
	public final void m() {
		// Works like l, but shows the VIP subscription dialog.
		if (isActive && vipRequiredTime != 0L) {
			activityCompositionRoot.getDialogFactory().showVipSubscriptionDialog();
			vipRequiredTime = 0L;
		}
	}

	// Refreshes the app info
	public final void o() {
		// Calling onStart directly makes the shown tab reload its data without a lifecycle change.
		// A screen that is not an AppFragment is left alone.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (fragment instanceof AppFragment) {
			((AppFragment) fragment).onStart();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The main screen leaves the app, the other tabs go back to it, any other screen to the one
	 * before it.
	 */
	@Override
	public final void onBackPressed() {
		// For example, on the settings tab back returns to the connection tab instead of popping
		// the stack. With at most one back stack entry, any screen finishes the activity.
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (shown instanceof ConnectionFragment || getSupportFragmentManager().getBackStackEntryCount() <= 1) {
			finish();
		} else if (shown instanceof RegionsList || shown instanceof Settings) {
			NavigationManager.showConnectionFragment(this);
		} else {
			getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
		navigationLineController = new NavigationLineController();
		navigationLineController.rootView = findViewById(R.id.main_root_view);
		// Each of the three bottom bar buttons opens its screen through NavigationManager.
		findViewById(R.id.connection_fragment_button).setOnClickListener(view -> NavigationManager.showConnectionFragment(this));
		findViewById(R.id.locations_fragment_button).setOnClickListener(new NavigationClickListener(this));
		findViewById(R.id.settings_fragment_button).setOnClickListener(new SecondNavigationClickListener(this));
		appUpdateManager = new AppUpdateManager(this);
		// Exposed statically for other code; each new activity overwrites it with its own
		// launcher.
		permissionLauncher = vpnPermissionLauncher;

		IntentFilter filter = new IntentFilter();
		// Only these actions reach stateReceiver as broadcasts. "activate_device" is not listed,
		// so it is handled only when it arrives as the intent that starts or re-enters the
		// activity.
		for (String action : new String[]{"action_update_connection_state", "action_perform_reconnect",
				"integrity_check_error", "show_captcha_dialog", "show_maintenance_mode_dialog",
				"updated_app_info", "connection_queued", "vip_required", "vpn_permission_required", "updated_dns_list"}) {
			filter.addAction(action);
		}
		ReceiverRegisterUtil.registerReceiver(this, stateReceiver, filter);
		((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(networkCallback);

		// Runs only on a fresh start; after a recreation the fragment manager restores the shown
		// screen itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new InitFragment(), InitFragment.APP_INFO_TAG).commit();
		}
		// The launch intent takes the same path as later ones, so an action that started the
		// activity is handled once, here.
		onNewIntent(getIntent());
	}

	@Override
	public final void onDestroy() {
		// Both registrations made in onCreate are undone here, for this instance only.
		unregisterReceiver(stateReceiver);
		((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * D-pad keys go to the navigation listener of the shown screen first.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each NavigationDirection is tested against the key code. If no direction matches, or no
		// listener is set, the result is DEFAULT_EVENT and the key goes to the superclass.
		Optional<NavigationDirection> direction = Arrays.stream(NavigationDirection.values())
				.filter(new NavigationDirectionPredicate(keyCode)).findFirst();
		NavigationResult result = direction.isPresent() && navigationInputListener != null
				? navigationInputListener.handleNavigation(direction.get()) : NavigationResult.DEFAULT_EVENT;
		if (result == NavigationResult.CONSUMED_NAVIGATION_CLICK) {
			return true;
		}
		// The bottom bar takes the focus on the button of the active tab.
		if (result == NavigationResult.SWITCH_FOCUS_TO_NAVIGATION_LINE && navigationLineController.activeTab != null
				&& navigationLineController.activeTab.ordinal() > 0) {
			int[] tabs = {R.id.connection_fragment_button, R.id.locations_fragment_button, R.id.settings_fragment_button};
			// Tab ordinal 1 maps to the connection button, 2 to locations and 3 to settings. For
			// example, ordinal 2 selects tabs[1], the locations button. Ordinal 0 is excluded by
			// the check above.
			return findViewById(tabs[navigationLineController.activeTab.ordinal() - 1]).requestFocus();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * An action that started this screen is handled as if it had been broadcast.
	 */
	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// ACTION_MAIN from the launcher carries no event and is skipped. Any other action goes to
		// stateReceiver, which does nothing for actions it does not match.
		if (intent != null && intent.getAction() != null && !Intent.ACTION_MAIN.equals(intent.getAction())) {
			stateReceiver.onReceive(this, intent);
		}
	}

	@Override
	public final void onPause() {
		isActive = false;
		canShowDialogs = true;
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		isActive = true;
		canShowDialogs = false;
		// Shows once, then clears, an error that arrived while paused.
		if (!integrityError.isEmpty()) {
			activityCompositionRoot.getAlertDialogUtil().showDialogWithMessage(PriorityDialogType.TYPE_INTEGRITY_CHECK_ERROR, integrityError);
			integrityError = "";
		}
		if (maintenanceModeActive) {
			maintenanceModeActive = false;
			activityCompositionRoot.getAlertDialogUtil().showDialog(PriorityDialogType.TYPE_MAINTENANCE);
		}
		// Now that isActive is true, pending queued-connection and VIP events can be shown.
		l();
		m();
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Set on every start as well, so the static reference follows the activity most recently
		// started.
		instance = this;
	}

	// Shows the captcha dialog; once no captcha is pending (captcha_ready cleared) a showing one closes
	public final void q() {
		CaptchaDialog captcha = CaptchaDialog.getInstance(this);
		// With no captcha pending, a showing dialog is closed and no new one is built. With a
		// captcha pending and a dialog already up, nothing changes, so repeated broadcasts never
		// stack dialogs.
		if (!Preferences.getBoolean("captcha_ready", false)) {
			if (captcha.dialog != null && captcha.dialog.isShowing()) {
				captcha.dialog.dismiss();
			}
			return;
		}
		if (captcha.dialog != null && captcha.dialog.isShowing()) {
			return;
		}
		captcha.selectedIndex = getResources().getDisplayMetrics().widthPixels;
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		captcha.captchaImage = new ImageView(this);
		captcha.captchaImage.setVisibility(View.GONE);
		captcha.captchaInput = new EditText(this);
		content.addView(captcha.captchaImage);
		content.addView(captcha.captchaInput);
		captcha.captchaView = content;
		captcha.dialog = new AlertDialog.Builder(this).setTitle(R.string.captcha_title).setView(content)
				.setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null).create();
		// Not cancelable, so only the two buttons can end it.
		captcha.dialog.setCancelable(false);
		captcha.dialog.setOnDismissListener(new DialogDismissListener(captcha, 1));
		captcha.dialog.show();
		// The buttons keep the dialog open on an empty answer, so their listeners are set after show.
		captcha.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(captcha.submitListener);
		captcha.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(captcha.cancelListener);
		// The loader runs on a separate thread, after the dialog and its views exist.
		new Thread(new CaptchaImageLoader(captcha, 0)).start();
	}

	public final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
		@Override
		public void onAvailable(Network network) {
			super.onAvailable(network);
			// The reaction runs on the main thread, one second after a network becomes available.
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
			// VpnStatusUtil.disconnecting is not set.
			if (controller != null && controller.getState() == 602 && !VpnStatusUtil.disconnecting) {
				AppClass.vpnController.onNetworkLost();
			}
			// If a network is still connected after the loss, an API update is queued. For
			// example, losing Wi-Fi while mobile data stays up queues the update.
			if (DeviceNetworkInfoUtil.isNetworkConnected(MainActivity.this)) {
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
					if (intent.hasExtra("error")) {
						// A null error extra becomes "LIB_VPN_ERROR". That value matches none of
						// the cases below, so it only leads to the disconnect.
						String extra = intent.getStringExtra("error") != null ? intent.getStringExtra("error") : "LIB_VPN_ERROR";
						if (extra.equalsIgnoreCase("APP_VERSION_TOO_OLD")) {
							MainActivity.this.activityCompositionRoot.getAlertDialogUtil().showDialog(PriorityDialogType.TYPE_APP_VERSION_TOO_OLD);
						} else if (!extra.equalsIgnoreCase("INVALID_REPLY_ID") && (extra.equalsIgnoreCase("VIP_SUBSCRIPTION_REQUIRED") || extra.equalsIgnoreCase("VIP_ONLY_SERVICE"))) {
							try {
								MainActivity.this.m();
							} catch (Exception e) {
							}
						}
						// Any error extra, known or not, disconnects the VPN before the state is
						// handled.
						AppClass.getVpnStatusUtil().disconnectVpn();
					}
					int intExtra = intent.getIntExtra("state", 600);
					if (intExtra == 602) {
						long k = Preferences.getLong("connect_start");
						// connect_start is reset to 0 after logging, so only the first 602 after a
						// connect logs a duration. For example, a start stored 1500 ms earlier
						// logs "Connected in: 1500 ms".
						if (k != 0) {
							String networkDebugInfo = DeviceNetworkInfoUtil.getNetworkDebugInfo(context);
							AppLogger.logToCrashlytics(networkDebugInfo);
							AppLogger.logToCrashlytics("Connected in: " + (System.currentTimeMillis() - k) + " ms");
							Preferences.putLong(0L, "connect_start");
						}
					}
					// Second half of action_perform_reconnect: once the stop has finished, the
					// pending flag is cleared and the connection is started again.
					if (intExtra == 600 && MainActivity.this.reconnectPending) {
						AppLogger.logToCrashlytics("onReceive: Connect after disconnect");
						MainActivity.this.reconnectPending = false;
						if (AppClass.vpnController != null) {
							String c = MainActivity.this.appCompositionRoot.getApiPreferences().getActiveService().type;
							// If the active service's protocol no longer matches the controller's
							// class, the old controller is told it disconnected and p builds the
							// matching one. updateTrackerProtocol then runs on whichever
							// controller is current.
							if ((AppClass.vpnController instanceof WireguardController && !c.equals("wireguard")) || ((AppClass.vpnController instanceof OpenVpnController && !c.equals("ovpn")) || (AppClass.vpnController instanceof SStpController && !c.equals("sstp")))) {
								AppClass.vpnController.onDisconnected();
								MainActivity.p(MainActivity.this);
							}
							AppClass.vpnController.updateTrackerProtocol();
						}
					}
					// The protocol-change dialog appears only for WireGuard after at least three
					// failed attempts. For example, a 606 that arrives with failedAttempts at 3
					// shows it.
					if (intExtra == 606 && AppClass.vpnController != null && (AppClass.vpnController instanceof WireguardController) && WireguardController.failedAttempts >= 3) {
						MainActivity.this.activityCompositionRoot.getAlertDialogUtil().showDialog(PriorityDialogType.TYPE_VPN_CHANGE);
					}
				}
			} else if (action.equals("action_perform_reconnect")) {
				AppLogger.logToCrashlytics("reconnect action");
				if (AppClass.vpnController != null) {
					// With the controller not at 600, the connection is stopped first and the
					// restart waits for the 600 broadcast. At 600 the controller is rebuilt and
					// started at once.
					if (AppClass.vpnController.getState() != 600) {
						MainActivity.this.reconnectPending = true;
						AppLogger.logToCrashlytics("reconnect state before: " + AppClass.vpnController.getState());
						AppLogger.logToCrashlytics("reconnect Disconnect");
						AppClass.vpnController.stopConnection();
					} else {
						AppLogger.logToCrashlytics("reconnect connect directly");
						MainActivity.p(MainActivity.this);
						AppClass.vpnController.updateTrackerProtocol();
					}
				} else {
					AppLogger.logToCrashlytics("reconnect setup NEW");
					MainActivity.p(MainActivity.this);
					if (AppClass.vpnController == null) {
						MainActivity.p(MainActivity.this);
					}
					if (AppClass.vpnController != null) {
						AppClass.vpnController.updateTrackerProtocol();
					}
				}
			} else if (action.equals("integrity_check_error")) {
				MainActivity.this.integrityError = intent.getStringExtra("error");
				// Shown at once only while resumed, when canShowDialogs is false. Otherwise it is
				// kept for onResume. An empty error is ignored.
				if (!MainActivity.this.canShowDialogs && !MainActivity.this.integrityError.isEmpty()) {
					MainActivity.this.activityCompositionRoot.getAlertDialogUtil().showDialogWithMessage(PriorityDialogType.TYPE_INTEGRITY_CHECK_ERROR, MainActivity.this.integrityError);
					MainActivity.this.integrityError = "";
				}
			} else if (action.equals("show_captcha_dialog")) {
				MainActivity.this.q();
			} else if (action.equals("show_maintenance_mode_dialog")) {
				// Shows the dialog directly and clears the static flag, so onResume does not show
				// the same dialog again.
				MainActivity.maintenanceModeActive = false;
				MainActivity.this.activityCompositionRoot.getAlertDialogUtil().showDialog(PriorityDialogType.TYPE_MAINTENANCE);
			} else if (action.equals("updated_app_info")) {
				MainActivity.this.o();
				// The update recommendation is shown at most once every three days
				if (Preferences.getBoolean("update_recommended", false) && System.currentTimeMillis() - Preferences.getLong("update_recommendation_showed") > 259200000L) {
					Preferences.putLong(System.currentTimeMillis(), "update_recommendation_showed");
					MainActivity.this.activityCompositionRoot.getAlertDialogUtil().showDialog(PriorityDialogType.TYPE_APP_UPDATE_RECOMMENDED);
				}
			} else if (action.equals("connection_queued")) {
				MainActivity.this.o();
				// A missing extra defaults to the current time, so the event still counts as
				// pending. l then shows it only if the activity is active.
				MainActivity.this.connectionQueuedTime = intent.getLongExtra("connection_queued", System.currentTimeMillis());
				MainActivity.this.l();
			} else if (action.equals("vip_required")) {
				// Unlike connection_queued, a missing extra gives 0 here, which m treats as
				// nothing pending.
				MainActivity.this.vipRequiredTime = intent.getLongExtra("vip_required", 0L);
				MainActivity.this.m();
			} else if (action.equals("updated_dns_list")) {
				// A connect that waited for the DNS list (ConnectionUpdateTask, vpnActive) goes on now.
				if (AppClass.vpnActive && AppClass.vpnController != null) {
					// The flag is cleared before the start, so a later list update does not start
					// the connection a second time.
					AppClass.vpnActive = false;
					AppClass.vpnController.updateTrackerProtocol();
				}
			} else if (action.equals("activate_device")) {
				// A login link opened here ("…/activate/CODE"): once the user confirms, the code is
				// confirmed for this device's account, as a scanned one is.
				String code = intent.getData() == null ? null : intent.getData().getLastPathSegment();
				if (code != null) {
					DialogFactory.BundleBuilder confirm = new DialogFactory.BundleBuilder();
					confirm.setTitleText(R.string.activate_device);
					confirm.setMessageText(R.string.activate_device_confirm);
					confirm.setRightButtonText(R.string.yes);
					confirm.setLeftButtonText(R.string.no);
					// When the listener given to the dialog fires, the code is sent through
					// ActivateCodeUseCase. Either a success text or the error's message is then
					// shown.
					activityCompositionRoot.getDialogFactory().showDialog(confirm.bundle, "CustomDialog", (dialog, customDialog) ->
							new RxController().subscribeObservable(new ActivateCodeUseCase(appCompositionRoot.getApiComms(), new ResponseConverter(
									appCompositionRoot.getApiPreferences(), appCompositionRoot.getVpnStatusUtil(), appCompositionRoot.getDeviceInfo())).activate(code),
									result -> AppClass.showMessage(getString(R.string.code_activated)),
									error -> AppClass.showMessage(ApiErrorHelper.getErrorMessage(MainActivity.this, error))), null, null);
				}
			} else if (action.equals("vpn_permission_required")) {
				MainActivity.this.vpnPermissionRequiredTime = intent.getLongExtra("vpn_permission_required", System.currentTimeMillis());
				// Only a controller in state 600 is started; in any other state the time is just
				// recorded.
				if (AppClass.vpnController != null && AppClass.vpnController.getState() == 600) {
					AppClass.vpnController.updateTrackerProtocol();
				}
			}
		}
	};
	/**
	 * The system's VPN permission screen (VpnService.prepare): once it is granted the controller
	 * connects, else it reports 604.
	 */
	public final ActivityResultLauncher<Intent> vpnPermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
		// A result that arrives when no controller exists is dropped.
		if (AppClass.vpnController != null) {
			if (result.getResultCode() == RESULT_OK) {
				AppClass.vpnController.updateTrackerProtocol();
			} else {
				AppClass.vpnController.onStateChanged(604);
			}
		}
	});
	public final ActivityResultLauncher<String> permissionRequestLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new i(7));

}
