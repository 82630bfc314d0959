/*
 * Runs the VPN connection screen: a broadcast receiver, registered in onResume and unregistered in
 * onPause, turns connection-state, external IP, region list, app info and ping-done broadcasts
 * into UI updates. handleVpnState maps integer VPN codes onto the shared connectionState field,
 * and updateConnectionInfo then restyles the info bar, status bars, map, extras and upgrade bar
 * for that state. Heavier work is handed to ConnectionUpdateTask with a numeric mode, which is
 * posted to the main looper, run on ThreadPoster or scheduled every second. While connecting, a
 * rotate animation and a LoadingAnimationThread run together, and stopLoadingAnimation ends both.
 * rootView must be inflated in onCreateView before any of the UI methods run.
 */
package com.cylenia.vpn.fragment.connectionfragment;

import static com.cylenia.vpn.fragment.connectionfragment.ConnectionState.STATUS_CONNECTED;
import static com.cylenia.vpn.fragment.connectionfragment.ConnectionState.STATUS_CONNECTING;
import static com.cylenia.vpn.fragment.connectionfragment.ConnectionState.STATUS_GETTING_CONFIGURATION;
import static com.cylenia.vpn.fragment.connectionfragment.ConnectionState.STATUS_NOT_CONNECTED;

import android.animation.LayoutTransition;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.fragment.connectionfragment.map.MapDrawingUtil;
import com.cylenia.vpn.fragment.connectionfragment.recent.RecentConnectionsAdapter;
import com.cylenia.vpn.fragment.theme.ThemeControlUseCase;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.services.WireguardService;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.debounce.DebouncedListener;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;

import de.blinkt.openvpn.core.OpenVPNService;

import java.util.Optional;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import cylenia.vpn.R;

public class ConnectionFragment extends AppFragment {

    public static final String logTag = Statics.decode("");
    /**
     * Static, so it is shared by every instance of this fragment; GlideImageListener replaces it
     * and recycles the old bitmap, and MapLayoutListener loads it into the map image view.
     */
    public static BitmapDrawable cachedMapDrawable = null;

    /**
     * isLoadingAnimating keeps startLoadingAnimation from starting a second thread;
     * stopLoadingAnimation interrupts loadingThread and clears the flag.
     */
    public Thread loadingThread = null;
    public boolean isLoadingAnimating = false;
    public View rootView;
    public MapDrawingUtil mapDrawingUtil;
    public List regionList = null;
    public ConnectionState connectionState = STATUS_NOT_CONNECTED;
    /**
     * Handle to the once-a-second connected-time task; it is cancelled before each reschedule and
     * in onPause so only one timer runs.
     */
    public ScheduledFuture connectedTimeFuture;

    public final AtomicReference pendingResult = new AtomicReference<>();
    public ThemeControlUseCase themeControl;
    public RecentConnectionsAdapter recentConnectionsAdapter;

    /**
     * Reacts to connection state, external IP, region list, app info and ping broadcasts.
     */
    public final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Connectivity changes need no handling here

            } else if (action.equals("action_update_connection_state")) {
                // A state broadcast without a "state" extra is dropped, even if it carries an
                // error.
                if (!intent.hasExtra("state")) {
                    return;
                }

                if (!intent.hasExtra("error")) {
                    // 600 (not connected) is the fallback if the extra cannot be read as an int.
                    final int stateInt = intent.getIntExtra("state", 600);
                    handleVpnState(stateInt);
                } else {
                    // A missing error string is treated as "LIB_VPN_ERROR", so the toast and log
                    // always have a code.
                    final String error = intent.getStringExtra("error") != null ? intent.getStringExtra("error") : "LIB_VPN_ERROR";
                    AppLogger.logToCrashlytics("Vpn error " + error);

                    // Any error resets the screen to not connected and stops the spinner, whatever
                    // state it was in.
                    connectionState = STATUS_NOT_CONNECTED;
                    stopLoadingAnimation();
                    // These four codes are compared case-insensitively; they are still logged but
                    // produce no toast, so "app_version_too_old" shows nothing to the user.
                    if (!error.equalsIgnoreCase("INVALID_REPLY_ID") &&
                            !error.equalsIgnoreCase("VIP_SUBSCRIPTION_REQUIRED") &&
                            !error.equalsIgnoreCase("VIP_ONLY_SERVICE") &&
                            !error.equalsIgnoreCase("APP_VERSION_TOO_OLD")
                    )
                        AppClass.showToast(ErrorHelper.getErrorMessage(getActivity(), -1, error));

                    refreshConnectButton();
                    updateConnectionInfo(connectionState);
                    // Mode 4 of ConnectionUpdateTask runs on the main thread 300 ms after the
                    // error has been shown.
                    rootView.postDelayed(new ConnectionUpdateTask(ConnectionFragment.this, 4), 300);
                }
            } else if (action.equals("external_ip_updated")) {
                updateIpAddress();
            } else if (action.equals("updated_regions_list")) {
                refreshConnectButton();
                refreshMap();
            } else if (action.equals("updated_app_info")) {
                final boolean isConnected = connectionState == STATUS_CONNECTED;
                // The upgrade bar is offered in every state except connected, matching
                // updateConnectionInfo.
                setUpgradeBarVisible(!isConnected);
            } else if (action.equals("action_server_ping_done")) {
                refreshConnectButton();
            }
        }
    };
    public final RecentConnectionClickHandler recentConnectionListener = new RecentConnectionClickHandler(this);

    /**
     * Each case sets the info bar background, icon, tint, text and text color, the brand icon, the
     * status bar colors, then refreshes the map, extras and upgrade bar; updateAddTimeButton runs
     * after every case. Does nothing once the fragment is no longer alive.
     */
    public final void updateConnectionInfo(final ConnectionState connectionState) {
        if (!isFragmentAlive()) {
            return;
        }

        switch (connectionState) {
            case STATUS_NOT_CONNECTED: {
                rootView.findViewById(R.id.info_bar).setBackgroundResource(R.drawable.connection_info_block_background);
                ((ImageView) rootView.findViewById(R.id.info_bar_icon)).setImageResource(R.drawable.shield_unprotected);
                ((ImageView) rootView.findViewById(R.id.info_bar_icon)).setImageTintList(ColorStateList.valueOf(ViewUtils.getThemeColor(R.attr.connectionInfoBlockTitleTextColor, getActivity())));
                ((TextView) rootView.findViewById(R.id.info_bar_text)).setText(getString(R.string.unprotected));
                ((TextView) rootView.findViewById(R.id.info_bar_text)).setTextColor(ViewUtils.getThemeColor(R.attr.connectionInfoBlockTitleTextColor, getActivity()));
                rootView.findViewById(R.id.cylenia_icon).setVisibility(View.GONE);
                ViewUtils.applyThemeBars(getActivity(), R.attr.connectionFragmentStatusBarNotConnected);
                refreshMap();
                setInfoBarExtrasVisible(false);
                setUpgradeBarVisible(true);
                break;
            }

            // Both pending states share one branch that differs only in the text: "connecting" for
            // STATUS_CONNECTING, "downloading configuration" otherwise.
            case STATUS_GETTING_CONFIGURATION:
            case STATUS_CONNECTING: {
                rootView.findViewById(R.id.info_bar).setBackgroundResource(R.drawable.connection_info_block_background);
                ((ImageView) rootView.findViewById(R.id.info_bar_icon)).setImageResource(R.drawable.loading_icon);
                ((ImageView) rootView.findViewById(R.id.info_bar_icon)).setImageTintList(ColorStateList.valueOf(ViewUtils.getThemeColor(R.attr.connectionInfoBlockTitleTextColor, getActivity())));
                ((TextView) rootView.findViewById(R.id.info_bar_text)).setText(getString(connectionState == STATUS_CONNECTING ? R.string.connecting : R.string.downloading_configuration));
                ((TextView) rootView.findViewById(R.id.info_bar_text)).setTextColor(ViewUtils.getThemeColor(R.attr.connectionInfoBlockTitleTextColor, getActivity()));
                rootView.findViewById(R.id.cylenia_icon).setVisibility(View.GONE);
                ViewUtils.applyThemeBars(getActivity(), R.attr.connectionFragmentStatusBarNotConnected);
                refreshMap();
                setInfoBarExtrasVisible(false);
                setUpgradeBarVisible(true);
                break;
            }

            case STATUS_CONNECTED: {
                // The dark theme gets the blue background when connected; the light theme keeps
                // the normal block background.
                rootView.findViewById(R.id.info_bar).setBackgroundResource(!themeControl.isLightTheme() ? R.drawable.blue_rounded_16dp_background : R.drawable.connection_info_block_background);
                ((ImageView) rootView.findViewById(R.id.info_bar_icon)).setImageResource(R.drawable.shield_protected);
                ((ImageView) rootView.findViewById(R.id.info_bar_icon)).setImageTintList(null);
                ((TextView) rootView.findViewById(R.id.info_bar_text)).setText(getString(R.string.protected_status));
                ((TextView) rootView.findViewById(R.id.info_bar_text)).setTextColor(ViewUtils.getThemeColor(R.attr.connectionInfoBlockConnectedTitleTextColor, getActivity()));
                rootView.findViewById(R.id.cylenia_icon).setVisibility(View.VISIBLE);
                ViewUtils.applyThemeBars(getActivity(), R.attr.connectionFragmentStatusBarConnected);
                refreshMap();
                setInfoBarExtrasVisible(true);
                setUpgradeBarVisible(false);
                break;
            }
        }
        updateAddTimeButton();
    }

    /**
     * When the static controller is null, MainActivity.p is called with the activity first; the
     * result can still be null, so callers check it.
     */
    public final VpnController getVpnController() {
        if (AppClass.vpnController == null) {
            MainActivity.p(getActivity());
        }
        return AppClass.vpnController;
    }

    /**
     * Maps a VPN state code to the fragment's connection state and UI.
     */
    public final void handleVpnState(int stateInt) {
        switch (stateInt) {
            case 600: {
                connectionState = STATUS_NOT_CONNECTED;
                // Notifications are cleared on 600 only when neither WireguardService.isRunning
                // nor OpenVPNService.x is set; 607 clears them without that check.
                if (!WireguardService.isRunning && !OpenVPNService.x && getActivity() != null) {
                    NotificationManager nMgr = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    nMgr.cancelAll();
                }
                updateConnectionInfo(connectionState);
                break;
            }

            case 608:
                // Example: code 608 toasts "reconnecting", then falls into the connecting group,
                // so the state becomes STATUS_CONNECTING and the spinner starts.
                AppClass.showToast(getString(R.string.reconnecting));
                // falls through
            case 601:
            case 603:
            case 609: {
                connectionState = STATUS_CONNECTING;
                startLoadingAnimation();
                updateConnectionInfo(connectionState);
                break;
            }

            case 602: {
                connectionState = STATUS_CONNECTED;
                updateConnectionInfo(connectionState);
                stopLoadingAnimation();
                break;
            }

            case 604: {
                connectionState = STATUS_NOT_CONNECTED;
                stopLoadingAnimation();
                updateConnectionInfo(connectionState);
                break;
            }

            case 605: {
                connectionState = STATUS_GETTING_CONFIGURATION;
                startLoadingAnimation();
                updateConnectionInfo(connectionState);
                break;
            }

            case 606: {
                AppClass.showToast(getString(R.string.cannot_connect_to_vpn));
                stopLoadingAnimation();
                break;
            }

            case 607: {
                connectionState = STATUS_NOT_CONNECTED;
                stopLoadingAnimation();
                updateConnectionInfo(STATUS_NOT_CONNECTED);
                NotificationManager nMgr = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                nMgr.cancelAll();
                break;
            }

            case 610: {
                startLoadingAnimation();
                break;
            }

            default: {
                break;
            }
        }

        // Every code, including unknown ones, ends by posting mode 2 to the main looper, so it
        // runs after the current message finishes.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ConnectionUpdateTask(this, 2));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // themeControl must exist before updateConnectionInfo runs its connected branch; the
        // adapter is created once here and attached to the recycler in onCreateView.
        themeControl = new ThemeControlUseCase(getActivity(), getApiPreferences());
        recentConnectionsAdapter = new RecentConnectionsAdapter(recentConnectionListener);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final int heightPx = getResources().getDisplayMetrics().heightPixels;
        // Screen height in dp: 1920 px at density 3.0 gives 640 dp, which picks the plain layout;
        // 1600 px gives about 533 dp, which picks the scrolling layout unless isDeviceInfoReady()
        // is true.
        final float dp = heightPx / getActivity().getResources().getDisplayMetrics().density;
        if (dp > 580 || isDeviceInfoReady()) {
            rootView = inflater.inflate(R.layout.fragment_connection, null, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_connection_scroll, null, false);
        }
        rootView.findViewById(R.id.region_container).setOnClickListener(new RegionsButtonClickListener(this));
        // The same listener class serves both buttons; 0 here is the connect action and 1 below is
        // the add-time action.
        rootView.findViewById(R.id.connect).setOnClickListener(new ConnectButtonClickListener(this, 0));

        // Skip the connect button layout animations when already connected
        final VpnController vpnController = AppClass.vpnController;
        // 602 is the same code that handleVpnState treats as connected.
        if (vpnController != null && vpnController.getState() == 602) {
            ((LinearLayout) rootView.findViewById(R.id.connect_button_wrap)).getLayoutTransition().disableTransitionType(LayoutTransition.CHANGE_APPEARING);
            ((LinearLayout) rootView.findViewById(R.id.connect_button_wrap)).getLayoutTransition().disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
            ((LinearLayout) rootView.findViewById(R.id.connect_button_wrap)).getLayoutTransition().disableTransitionType(LayoutTransition.APPEARING);
            ((LinearLayout) rootView.findViewById(R.id.connect_button_wrap)).getLayoutTransition().disableTransitionType(LayoutTransition.DISAPPEARING);
            ((LinearLayout) rootView.findViewById(R.id.connect_button_wrap)).getLayoutTransition().disableTransitionType(LayoutTransition.CHANGING);
        }

        // Removes itself on its first layout pass; onPause removes it again in case that pass
        // never came.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        rootView.findViewById(R.id.info_bar_upgrade_button).setOnClickListener(new DebouncedListener(new DialogFactoryConsumer(this), 1500));
        ViewUtils.applyThemeBars(getActivity(), R.attr.connectionFragmentStatusBarNotConnected);
        rootView.findViewById(R.id.add_time_button).setOnClickListener(new ConnectButtonClickListener(this, 1));
        ((RecyclerView) rootView.findViewById(R.id.recent_connection_recycler_view)).setAdapter(recentConnectionsAdapter);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Teardown mirrors onResume: layout listener, controller pause, timer, spinner and
        // receiver.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

        if (getVpnController() != null) {
            getVpnController().onPause();
        }
        // cancel(true) may interrupt a timer tick that is running.
        Optional.ofNullable(connectedTimeFuture).ifPresent(future -> future.cancel(true));
        stopLoadingAnimation();
        try {
            // unregisterReceiver throws if the receiver is not registered, which is why the call
            // is wrapped.
            getActivity().unregisterReceiver(statusReceiver);
        } catch (Exception ignored) {}
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-renders the map and the connect button for the new configuration without rebuilding
        // the view.
        refreshMap();
        refreshConnectButton();
    }

    @Override
    public void onResume() {
        super.onResume();

        // These are exactly the actions onReceive handles; a new branch there also needs its
        // action added here.
        IntentFilter f = new IntentFilter();
        f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        f.addAction("action_update_connection_state");
        f.addAction("external_ip_updated");
        f.addAction("updated_regions_list");
        f.addAction("updated_app_info");
        f.addAction("action_server_ping_done");
        ReceiverRegisterUtil.registerReceiver(getActivity(), statusReceiver, f);

        refreshConnectButton();
        // setPackage limits the tile update broadcast to this app.
        getActivity().sendBroadcast(new Intent("action_update_tile").setPackage(getActivity().getPackageName()));

        rootView.findViewById(R.id.map_container).getViewTreeObserver().addOnGlobalLayoutListener(new MapLayoutListener(this));

        // Replaying the controller's current state catches changes missed while the receiver was
        // unregistered.
        if (getVpnController() != null) {
            getVpnController().onResume();
            handleVpnState(getVpnController().getState());
        }

        // Re-applies the upgrade bar rule after the replay, once connectionState is up to date.
        setUpgradeBarVisible(connectionState != STATUS_CONNECTED);
    }

    /**
     * Returns early when the fragment is no longer alive. The background uses one selector for
     * connected and another for every other state.
     */
    public final void refreshConnectButton() {
        if (!isFragmentAlive()) {
            return;
        }
        rootView.findViewById(R.id.connect).setBackgroundResource(connectionState == STATUS_CONNECTED ? R.drawable.connection_button_connected_selector : R.drawable.connection_button_not_connected_selector);

        // The connecting and getting-configuration states keep this default icon color.
        int iconAttr = R.attr.connectIconConnecting;
        switch (connectionState) {
            case STATUS_NOT_CONNECTED: {
                iconAttr = R.attr.connectIconNotConnected;
                break;
            }

            case STATUS_CONNECTED: {
                iconAttr = R.attr.connectIconConnected;
                break;
            }
        }
        ((ImageView) rootView.findViewById(R.id.connect_button_icon)).setImageTintList(ColorStateList.valueOf(ViewUtils.getThemeColor(iconAttr, getActivity())));

        final ConnectionUpdateTask connectionUpdateTask = new ConnectionUpdateTask(this, 1);
        // Mode 1 runs on ThreadPoster, then the IP text is refreshed.
        ThreadPoster.getInstance().execute(connectionUpdateTask);
        updateIpAddress();
    }

    /**
     * Hidden when clearVipProfile() is true or "vip_connection_ads_enabled" is off; otherwise
     * shown only while connected and "is_vip_connection" is true.
     */
    public final void updateAddTimeButton() {
        if (getApiPreferences().clearVipProfile() || !getApiPreferences().getBoolean("vip_connection_ads_enabled")) {
            rootView.findViewById(R.id.add_time_button).setVisibility(View.GONE);
            return;
        }

        switch (connectionState) {
            case STATUS_CONNECTING:
            case STATUS_GETTING_CONFIGURATION: {
                rootView.findViewById(R.id.add_time_button).setVisibility(View.GONE);
                break;
            }

            case STATUS_CONNECTED: {
                rootView.findViewById(R.id.add_time_button).setVisibility(getApiPreferences().getBoolean("is_vip_connection") ? View.VISIBLE : View.GONE);
                break;
            }

            case STATUS_NOT_CONNECTED:
            default:
                rootView.findViewById(R.id.add_time_button).setVisibility(View.GONE);
        }
    }

    public final void refreshMap() {
        if (isInvalidState()) {
            return;
        }

        // The drawing helper is created on first use, with no dots, scale 1.0 and a clear dirty
        // flag; MapLayoutListener later sets the flag.
        if (mapDrawingUtil == null) {
            final Context context = getContext();
            final MapDrawingUtil util = new MapDrawingUtil();
            util.dots = new ArrayList<>();
            util.scale = 1.0f;
            util.dirty = new AtomicBoolean(false);
            util.context = context;
            mapDrawingUtil = util;
        }

        final ConnectionUpdateTask connectionUpdateTask = new ConnectionUpdateTask(this, 0);
        // Mode 0 does the map work on ThreadPoster.
        ThreadPoster.getInstance().execute(connectionUpdateTask);
    }

    public final void updateIpAddress() {
        // Update external address in ui
        final String externalIP = Preferences.getString("external_ip");
        if (connectionState == STATUS_CONNECTED) {
            // While connected, a stored address shorter than 3 characters shows the searching icon
            // in place of the address.
            if (externalIP.length() < 3) {
                rootView.findViewById(R.id.looking_for_ip_icon).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.info_bar_ip_address).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.looking_for_ip_icon).setVisibility(View.GONE);
                rootView.findViewById(R.id.info_bar_ip_address).setVisibility(View.VISIBLE);
            }
            ((TextView) rootView.findViewById(R.id.info_bar_ip_address)).setText((connectionState != STATUS_CONNECTED) ? "-" : externalIP);
        } else {
            ((TextView) rootView.findViewById(R.id.info_bar_ip_address)).setText("-");
        }
    }

    public final void setInfoBarExtrasVisible(final boolean visible) {
        if (isInvalidState()) {
            return;
        }
        // Returns early when isInvalidState() is true, before any view is touched.
        rootView.findViewById(R.id.info_bar_additional_info).setVisibility(visible ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.connected_time_text).setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // Any earlier timer is cancelled first, because updateConnectionInfo calls this on
            // every connected update and timers would stack. Hiding leaves the timer alone; it is
            // cancelled only on the next show or in onPause.
            Optional.ofNullable(connectedTimeFuture).ifPresent(future -> future.cancel(true));
            final ThreadPoster threadPoster = ThreadPoster.getInstance();
            final ConnectionUpdateTask connectionUpdateTask = new ConnectionUpdateTask(this, 3);
            // Mode 3 runs at once, then every 1000 ms.
            connectedTimeFuture = threadPoster.scheduledExecutor.scheduleAtFixedRate(connectionUpdateTask, 0, 1000, TimeUnit.MILLISECONDS);
        }
    }

    public final void startLoadingAnimation() {
        // The flag check keeps a second LoadingAnimationThread from starting while one runs.
        if (isLoadingAnimating || isInvalidState()) {
            return;
        }
        // Loading image indicator
        final ImageView imageView = rootView.findViewById(R.id.connect_loading_view);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.loading_indicator_ring, getActivity().getTheme()));
        // One full turn around the image center every 1500 ms, repeated without end, with an
        // overshoot at each turn.
        RotateAnimation connectLoadingAnimation = new RotateAnimation(0.f, 360.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        connectLoadingAnimation.setDuration(1500);
        connectLoadingAnimation.setRepeatCount(Animation.INFINITE);
        connectLoadingAnimation.setRepeatMode(Animation.RESTART);
        connectLoadingAnimation.setInterpolator(new OvershootInterpolator());
        Statics.runOnMainThread(() -> imageView.startAnimation(connectLoadingAnimation));
        // The flag is set before the thread starts, so a repeated call sees it.
        isLoadingAnimating = true;
        loadingThread = new LoadingAnimationThread(this, imageView);
        loadingThread.setName("loading_indicator");
        loadingThread.start();
    }

    public final void setUpgradeBarVisible(final boolean visible) {
        // The bar shows only when asked for and clearVipProfile() is false.
        final boolean hasToShow = visible && !getApiPreferences().clearVipProfile();
        rootView.findViewById(R.id.upgrade_bar_container).setVisibility(hasToShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Stops the loading animation and clears the loading indicator.
     */
    public final void stopLoadingAnimation() {
        rootView.findViewById(R.id.connect_loading_view).clearAnimation();
        if (loadingThread != null) {
            // The interrupt makes the thread post its cleanup and exit on its next loop check.
            loadingThread.interrupt();
        }
        ((ImageView) rootView.findViewById(R.id.connect_loading_view)).setImageLevel(0);
        ((ImageView) rootView.findViewById(R.id.connect_loading_view)).setImageDrawable(null);
        // Clearing the flag lets the next startLoadingAnimation create a fresh thread.
        isLoadingAnimating = false;
    }

    /**
     * Runs once after the first layout, refreshing the button, map and info bar, then posts
     * LayoutUpdateRunnable mode 0 after 300 ms.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (getActivity() == null) {
                return;
            }
            // Removed at once so later layout passes do not repeat the refresh.
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            refreshConnectButton();
            refreshMap();
            updateConnectionInfo(connectionState);
            rootView.postDelayed(new LayoutUpdateRunnable(ConnectionFragment.this, 0), 300);
        }
    };
}
