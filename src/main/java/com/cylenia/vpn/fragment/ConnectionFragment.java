/*
 * Drives the main VPN connection screen. It picks a layout by screen height, wires the connect and
 * region controls, and maps the VPN controller's numeric state codes onto a local connectionState.
 * That state then decides the info bar, status bar colour, map, loading ring, connect-button
 * background and time ticker. State arrives in two ways: by polling the shared controller on
 * resume and after the first layout, or through a broadcast receiver registered in onResume and
 * unregistered in onPause, which also handles connectivity changes, external-IP updates and
 * region-list refreshes. Database reads run on short-lived background threads that post their view
 * work back through Statics.mainThread, and both sides recheck isNotAttached before acting.
 */
package com.cylenia.vpn.fragment;

import android.animation.LayoutTransition;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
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
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import cylenia.vpn.R;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.services.WireguardService;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.FlagLoader;
import com.cylenia.vpn.utils.MapViewController;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.NetworkUtil;
import com.cylenia.vpn.utils.PingTool;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.TimeCounter;

import de.blinkt.openvpn.VpnNotificationHelper;
import de.blinkt.openvpn.core.OpenVPNService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen state lives in connectionState, which starts at STATUS_NOT_CONNECTED and is assigned only
 * in onConnectionStateChanged and onVpnError. Most UI methods read this field rather than asking
 * the controller again, so any new state handling must go through those two methods to stay
 * consistent.
 */
public class ConnectionFragment extends AppFragment {
    public static final String TAG = Statics.dc("Q29ubmVjdGlvbkZyYWdtZW50");
    /**
     * Inflated once in onCreateView. Several methods, including stopLoadingAnimation,
     * showRecentConnections and showCurrentIpAddress, use it without a null or attach check, so
     * they may only run after onCreateView has returned.
     */
    private View mainView;
    /**
     * Created lazily by the first setupMap call and reused afterwards. onResume rebinds it to the
     * current map views through setViews instead of creating a new one.
     */
    private MapViewController mapViewController;
    private PingTool pingTool;
    /**
     * Holds the level-sweep worker from showLoadingAnimation so that stopLoadingAnimation can
     * interrupt it.
     */
    private Thread loadingThread = null;
    /**
     * Guard that keeps showLoadingAnimation from stacking rotations and workers. Several state
     * codes call it repeatedly while connecting, and this flag makes the later calls return at
     * once.
     */
    private boolean loadingAnimationRunning = false;
    /**
     * Written on refreshUI's worker thread before the main-thread post that calls
     * showRecentConnections. That order makes the list set by that worker visible to the post that
     * follows it.
     */
    private List<VpnRegion> recentConnections = null;

    /**
     * The fragment takes no arguments, so it attaches an empty bundle.
     */
    public static ConnectionFragment newInstance() {
        Bundle args = new Bundle();
        ConnectionFragment fragment = new ConnectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used by the broadcast receiver to ping the VPN-side address when connectivity changes.
        // Its result lands in pingDoneListener.
        pingTool = new PingTool(getActivity());
    }

    /**
     * Lazily creates the shared controller in AppClass when it is missing, then returns whatever
     * AppClass holds. Every caller in this class still null-checks the result before using it.
     */
    private VpnController getVpnController() {
        if (AppClass.vpnController == null)
            MainActivity.setupVpnController(getActivity());
        return AppClass.vpnController;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The first-layout listener removes itself only after it has run with an activity, so it
        // may still be registered here. Removing it stops it from firing while the fragment is
        // paused.
        mainView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        if (getVpnController() != null)
            getVpnController().onPause();
        stopVpnTimer();
        stopLoadingAnimation();
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example on a pause with no prior onResume registration. The empty catch
        // absorbs that case.
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception ex) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The pixel height is converted to dp so that the 580 threshold is independent of screen
        // density. For example, a height of 640 dp picks fragment_connection, while 560 dp picks
        // the scrolling variant.
        float height = Statics.dpFromPx(getActivity(), getResources().getDisplayMetrics().heightPixels);

        // screens taller than 580dp use the layout without scrolling
        if (height > 580) {
            mainView = inflater.inflate(R.layout.fragment_connection, null, false);
        } else {
            mainView = inflater.inflate(R.layout.fragment_connection_scroll, null, false);
        }

        // Tapping the region row opens the region list in the activity's fragment container. That
        // list, not this fragment, changes the selected region.
        mainView.findViewById(R.id.region_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationManager.showRegionsFragment((AppCompatActivity) getActivity(), R.id.fragment_container);
            }
        });

        // The connect button toggles the connection. Any active state (connecting, getting
        // configuration or connected) disconnects, and only STATUS_NOT_CONNECTED starts a
        // connection. Any other state, such as STATUS_DISCONNECTING, makes a tap do nothing.
        mainView.findViewById(R.id.connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Statics.writeToInnerLog(AppClass.instance, "Connect button click");

                if (MainActivity.instance != null)
                    MainActivity.instance.resetDialogsVisibility();

                if (connectionState == STATUS_CONNECTING || connectionState == STATUS_GETTING_CONFIGURATION || connectionState == STATUS_CONNECTED)
                    disconnectVpn();
                else if (connectionState == STATUS_NOT_CONNECTED) {

                    // reset the vpn controller before connecting
                    MainActivity.setupVpnController(getContext());

                    // Connecting goes through checkProtocolSupport, which does its database reads
                    // off the main thread and may stop at the VIP dialog or the
                    // unsupported-protocol message before connectVpn is reached.
                    checkProtocolSupport();
                }
            }
        });

        // already connected: no layout transitions while the view is built
        if (AppClass.vpnController != null && AppClass.vpnController.getState() == 602) {
            ((LinearLayout) mainView.findViewById(R.id.connect_button_wrap)).getLayoutTransition().disableTransitionType(LayoutTransition.CHANGE_APPEARING);
            ((LinearLayout) mainView.findViewById(R.id.connect_button_wrap)).getLayoutTransition().disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
            ((LinearLayout) mainView.findViewById(R.id.connect_button_wrap)).getLayoutTransition().disableTransitionType(LayoutTransition.APPEARING);
            ((LinearLayout) mainView.findViewById(R.id.connect_button_wrap)).getLayoutTransition().disableTransitionType(LayoutTransition.DISAPPEARING);
            ((LinearLayout) mainView.findViewById(R.id.connect_button_wrap)).getLayoutTransition().disableTransitionType(LayoutTransition.CHANGING);
        }


        // This one-shot listener runs the first refreshUI and setupMap once the view has been laid
        // out. It also re-enables the button-area transitions that were switched off just above
        // when the controller already reported code 602.
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        Statics.setStatusColor(getActivity(), R.color.gray_0, true);

        return mainView;
    }

    private boolean mapAnimationEnabled = false;

    /**
     * Runs on the first layout pass that has an activity. It removes itself, refreshes the labels
     * and builds the map, then waits 300 ms before restoring all five transition types and syncing
     * with the controller. If getActivity() is null it stays registered and tries again on the
     * next layout pass.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (getActivity() != null) {
                mainView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // update ui
                refreshUI();

                setupMap();

                mainView.postDelayed(() -> {
                    ((LinearLayout) mainView.findViewById(R.id.connect_button_wrap)).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGE_APPEARING);
                    ((LinearLayout) mainView.findViewById(R.id.connect_button_wrap)).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
                    ((LinearLayout) mainView.findViewById(R.id.connect_button_wrap)).getLayoutTransition().enableTransitionType(LayoutTransition.APPEARING);
                    ((LinearLayout) mainView.findViewById(R.id.connect_button_wrap)).getLayoutTransition().enableTransitionType(LayoutTransition.DISAPPEARING);
                    ((LinearLayout) mainView.findViewById(R.id.connect_button_wrap)).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                    // This is the only place mapAnimationEnabled becomes true. The setupMap call
                    // made earlier in this listener therefore passes false to
                    // setEnabledLayoutTransition, and every later call passes true.
                    mapAnimationEnabled = true;

                    if (getVpnController() != null) {
                        getVpnController().onResume();
                        onConnectionStateChanged(getVpnController().getState());
                    }
                }, 300);
            }
        }
    };


    /**
     * Picks the map points, colours and zoom from connectionState. It reads the database on a
     * worker thread, then posts showMapWithAllPoints to the main thread. It is called from layout,
     * configuration, broadcast and info-bar paths, so it can run several times in a row.
     */
    private void setupMap() {
        if (isNotAttached())
            return;

        if (mapViewController == null)
            mapViewController = new MapViewController(getActivity(), mainView.findViewById(R.id.map_container), mainView.findViewById(R.id.movable_map));

        mapViewController.setEnabledLayoutTransition(mapAnimationEnabled);

        new Thread(() -> {
            if (isNotAttached())
                return;

            List pointList = new ArrayList<>();

            // Regions with either coordinate equal to 0 count as having no map position and are
            // skipped. For example, a region with x = 0 and y = 45 is not drawn.
            List<VpnRegion> allRegions = AppClass.getDatabase().data().getRegionsAll();

            // scan for valid coords points
            for (VpnRegion reg : allRegions)
                if (reg.x != 0 && reg.y != 0)
                    pointList.add(reg.getMapPoint());


            VpnRegion selectedRegion;
            MapViewController.MapViewConfig config = new MapViewController.MapViewConfig();

            // if unprotected
            if (connectionState != STATUS_CONNECTED && connectionState != STATUS_CONNECTING && connectionState != STATUS_GETTING_CONFIGURATION) {

                // This branch covers STATUS_NOT_CONNECTED and STATUS_DISCONNECTING. It shows every
                // positioned region with map colour 1, dot colour 1 and a 0.1 zoom multiplier.
                mapViewController.setMapColor(1);
                mapViewController.setDotColor(1);


                // zoom 1:10
                mapViewController.setZoomMultiplier(0.1f);

                config.mapColor = 1;
                config.dotColor = 1;
                config.zoomLevel = 0.1f;

            } else if (connectionState == STATUS_CONNECTED) {

                mapViewController.setMapColor(2);
                mapViewController.setDotColor(1);

                // default zoom
                mapViewController.setZoomMultiplier(1);

                // list region point on map
                pointList.clear();

                // get selected region
                selectedRegion = AppClass.getDatabase().data().getSelectedRegion();

                // When no region is selected, or the selected one has no coordinates, the fallback
                // is the auto region whose server id is stored under auto_region_id. A stored 0
                // means there is no fallback, and no point is drawn.
                if (selectedRegion != null && selectedRegion.x != 0 && selectedRegion.y != 0)
                    pointList.add(selectedRegion.getMapPoint());
                else if (Preferences.getInt("auto_region_id") != 0) {

                    selectedRegion = AppClass.getDatabase().data().getRegionByServerId(Preferences.getInt("auto_region_id"));

                    if (selectedRegion != null && selectedRegion.x != 0 && selectedRegion.y != 0)
                        pointList.add(selectedRegion.getMapPoint());
                }


                config.mapColor = 2;
                config.dotColor = 1;
                config.zoomLevel = 1;

            } else {

                // list region point on map
                pointList.clear();

                // get selected region
                selectedRegion = AppClass.getDatabase().data().getSelectedRegion();

                if (selectedRegion != null && selectedRegion.x != 0 && selectedRegion.y != 0)
                    pointList.add(selectedRegion.getMapPoint());
                else if (Preferences.getInt("auto_region_id") != 0) {

                    selectedRegion = AppClass.getDatabase().data().getRegionByServerId(Preferences.getInt("auto_region_id"));

                    if (selectedRegion != null && selectedRegion.x != 0 && selectedRegion.y != 0)
                        pointList.add(selectedRegion.getMapPoint());
                }

                mapViewController.setMapColor(1);
                mapViewController.setDotColor(2);


                // default zoom, 0.1 if there is no region point
                mapViewController.setZoomMultiplier(pointList.size() == 0 ? 0.1f : 1);

                // Used for STATUS_CONNECTING and STATUS_GETTING_CONFIGURATION. These states show
                // the same single point as the connected branch but swap the colours to map 1 and
                // dot 2. If neither region resolves to coordinates, the list is empty and the zoom
                // falls back to 0.1, as in the unprotected view.
                config.mapColor = 1;
                config.dotColor = 2;
                config.zoomLevel = pointList.size() == 0 ? 0.1f : 1;
            }


            // The points are handed to the controller on the worker thread. The redraw that uses
            // them is posted separately to the main thread.
            mapViewController.setMapPoints(pointList);

            // for current config
            config.mapPoints.addAll(pointList);

            // showMapWithAllPoints touches views, so it runs on the main thread and is skipped if
            // the fragment has detached in the meantime.
            Statics.mainThread(() -> {
                if (isNotAttached())
                    return;

                mapViewController.showMapWithAllPoints();
            });

        }).start();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the map and labels after a configuration change, such as a rotation, for which
        // this fragment is not recreated.
        setupMap();
        refreshUI();
    }

    /**
     * Applies one of the local states to the info bar, the shield icon, the brand icon and the
     * status bar colour, then rebuilds the map and shows or hides the extra info.
     * STATUS_DISCONNECTING has no case, so passing it leaves the bar unchanged.
     */
    private void changeInfoBarStatus(int newState) {

        if (isNotAttached())
            return;

        switch (newState) {
            case STATUS_NOT_CONNECTED: {
                mainView.findViewById(R.id.info_bar).setBackgroundResource(R.drawable.white_rounded_16dp_background);
                ((ImageView) mainView.findViewById(R.id.info_bar_icon)).setImageResource(R.drawable.shield_unprotected);
                ((TextView) mainView.findViewById(R.id.info_bar_text)).setText(getString(R.string.unprotected));
                ((TextView) mainView.findViewById(R.id.info_bar_text)).setTextColor(getResources().getColor(R.color.gray_60, getContext().getTheme()));
                mainView.findViewById(R.id.cylenia_icon).setVisibility(View.GONE);

                Statics.setStatusColor(getActivity(), R.color.gray_0, true);

                setupMap();
                showHideInfoBarData(false);

                break;
            }
            // Both pre-connection states share the loading icon and grey text. They differ only in
            // the label: "connecting" for STATUS_CONNECTING and "downloading configuration" for
            // the other.
            case STATUS_GETTING_CONFIGURATION:
            case STATUS_CONNECTING: {
                mainView.findViewById(R.id.info_bar).setBackgroundResource(R.drawable.white_rounded_16dp_background);
                ((ImageView) mainView.findViewById(R.id.info_bar_icon)).setImageResource(R.drawable.loading_icon);
                ((TextView) mainView.findViewById(R.id.info_bar_text)).setText(getString(newState == STATUS_CONNECTING ? R.string.connecting : R.string.downloading_configuration));
                ((TextView) mainView.findViewById(R.id.info_bar_text)).setTextColor(getResources().getColor(R.color.gray_60, getContext().getTheme()));
                mainView.findViewById(R.id.cylenia_icon).setVisibility(View.GONE);

                Statics.setStatusColor(getActivity(), R.color.gray_0, true);

                setupMap();
                showHideInfoBarData(false);

                break;
            }
            case STATUS_CONNECTED: {
                mainView.findViewById(R.id.info_bar).setBackgroundResource(R.drawable.blue_rounded_16dp_background);
                ((ImageView) mainView.findViewById(R.id.info_bar_icon)).setImageResource(R.drawable.shield_protected);
                ((TextView) mainView.findViewById(R.id.info_bar_text)).setText(getString(R.string.protected_status));
                ((TextView) mainView.findViewById(R.id.info_bar_text)).setTextColor(getResources().getColor(R.color.info_text_color, getContext().getTheme()));
                mainView.findViewById(R.id.cylenia_icon).setVisibility(View.VISIBLE);

                Statics.setStatusColor(getActivity(), R.color.secondary_50, false);

                setupMap();
                // Only the connected case passes true, which starts the one-second time ticker.
                // The other cases pass false, which hides the views; the ticker itself is
                // cancelled by stopVpnTimer, either from onPause or from the next true call.
                showHideInfoBarData(true);

                break;
            }
        }
    }

    /**
     * Gatekeeper before connecting, with its database reads on a worker thread. It blocks VIP-only
     * regions for non-VIP users and blocks regions that do not support the selected protocol. If
     * no usable DNS entry exists, it defers the connection until a DNS list update; otherwise it
     * connects immediately.
     */
    private void checkProtocolSupport() {

        new Thread(() -> {
            if (isNotAttached())
                return;

            DnsEntry dnsEntry = AppClass.getDatabase().data().getActiveDns();

            VpnRegion selectedRegion = AppClass.getDatabase().data().getSelectedRegion();
            // A region is blocked only when both vip and prefer_vip are set and the user is not
            // VIP. A vip region without prefer_vip passes. When blocked, the dialog is shown and
            // no connection starts.
            if (selectedRegion != null && selectedRegion.vip && selectedRegion.prefer_vip && !Preferences.isUserVip()) {
                Statics.mainThread(() -> NavigationManager.showVipRequiredDialog(MainActivity.instance, selectedRegion.id));
                return;
            }

            Statics.mainThread(() -> {

                if (isNotAttached())
                    return;

                // A null selection means the auto region. It is checked against a freshly
                // constructed VpnRegion so that the protocol test always receives an object.
                if (Statics.isSelectedProtocolSupportedInRegion(getActivity(), selectedRegion != null ? selectedRegion : new VpnRegion())) {

                    // reset external IP before connect
                    Preferences.setString("external_ip", "");

                    // A null entry or an empty address both take the deferred path.
                    if (dnsEntry == null || dnsEntry.address.isEmpty()) {
                        // On the deferred path this fragment never calls connectVpn. The
                        // connection relies on AppClass.connectAfterDnsUpdate being acted on once
                        // API queue action 1 has finished.
                        Preferences.setLong("last_dns_update", 0L);

                        // connect once the DNS list is updated
                        AppClass.connectAfterDnsUpdate = true;
                        // request DNS list
                        AppClass.instance.apiQueue.addAction(1);
                    } else {
                        // Cleared on the direct path so that a flag left over from an earlier
                        // deferred attempt does not stay set while connecting now.
                        AppClass.connectAfterDnsUpdate = false;
                        connectVpn();
                    }
                } else
                    Statics.notSupportedProtocolInRegion(getActivity());
            });
        }).start();


    }

    /**
     * Only asks the controller to connect. The resulting progress comes back through the state
     * broadcasts and onConnectionStateChanged.
     */
    private void connectVpn() {
        Statics.writeToInnerLog(AppClass.instance, "Start connection.");

        if (getVpnController() != null)
            getVpnController().connect();
    }

    /**
     * Cancels any in-flight configuration request tagged with the stored id, clears that id, then
     * tells the controller to disconnect. An empty id means no request is pending, so no
     * cancellation is attempted.
     */
    private void disconnectVpn() {

        String requestId = Preferences.getString("config_request_id");
        if (!requestId.isEmpty())
            AppClass.instance.getRequestQueue().cancelAll(requestId);
        Preferences.setString("config_request_id", "");

        if (getVpnController() != null)
            getVpnController().disconnect();
    }

    /**
     * Timer.cancel has no further effect on a timer that is already cancelled, and the field is
     * not nulled, so this can be called any number of times.
     */
    private void stopVpnTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Shows or hides the IP row and the time text. Showing also restarts the ticker that fills the
     * time text.
     */
    private void showHideInfoBarData(boolean show) {

        if (isNotAttached())
            return;

        mainView.findViewById(R.id.info_bar_additional_info).setVisibility(show ? View.VISIBLE : View.GONE);
        mainView.findViewById(R.id.connected_time_text).setVisibility(show ? View.VISIBLE : View.GONE);

        if (show) {
            ///////////////////////////////////////////
            // show TIME LEFT or TIME RUNNING
            //////////////////////////////////////////
            stopVpnTimer();

            // The previous timer is cancelled just before this assignment, so only one ticker
            // created here runs at a time.
            timer = new Timer();

            // Fires immediately and then every 1000 ms on the Timer's own thread. Preference reads
            // and arithmetic happen there, and only the text update is posted to the main thread.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (isNotAttached())
                        return;

                    long expiration = Preferences.getLong("connection_expiration_config_time");
                    long timeStarted = Preferences.getLong("vpn_connection_start_time");

                    long timeRun = System.currentTimeMillis();

                    long timeDiff = 0;

                    // A positive expiration counts down; otherwise the elapsed time since the
                    // start is counted up. For example, an expiration 90000 ms ahead gives 90000.
                    // An expiration already past leaves timeDiff at 0. No expiration with a start
                    // 60000 ms ago gives 60000, and a start time of 0 leaves 0.
                    if (expiration > 0) {

                        if (expiration > timeRun)
                            timeDiff = Math.max(0, expiration - timeRun);

                    } else {

                        if (timeStarted != 0)
                            timeDiff = Math.max(0, timeRun - timeStarted);
                    }

                    String timeLeftStr = TimeCounter.getTimeLeftString(timeDiff);

                    Statics.mainThread(() -> {

                        // The label re-reads the expiration and clock on the main thread. "Time
                        // left" is shown only while the expiration is still in the future;
                        // otherwise "active for" is shown with the figure computed above.
                        if (isNotAttached())
                            return;

                        // only if expiration time is set
                        if (Preferences.getLong("connection_expiration_config_time") > System.currentTimeMillis())
                            ((TextView) mainView.findViewById(R.id.connected_time_text)).setText(String.format("%s\n%s", ConnectionFragment.this.getString(R.string.time_left), timeLeftStr));
                        else
                            ((TextView) mainView.findViewById(R.id.connected_time_text)).setText(String.format("%s\n%s", ConnectionFragment.this.getString(R.string.active_for), timeLeftStr));
                    });
                }
            }, 0, 1000);
        }
    }

    /**
     * Shared by showHideInfoBarData and stopVpnTimer. It is created only when the info data is
     * shown.
     */
    private Timer timer = null; // displays time left for selected vpn config


    /**
     * Stops the rotation, interrupts the level worker (whose interrupt override sets its stop
     * flag), and resets the level and the drawable. It also clears the guard so that the next
     * connecting state can start a fresh ring.
     */
    private void stopLoadingAnimation() {


        mainView.findViewById(R.id.connect_loading_view).clearAnimation();
        if (loadingThread != null)
            loadingThread.interrupt();
        ((ImageView) mainView.findViewById(R.id.connect_loading_view)).setImageLevel(0);
        ((ImageView) mainView.findViewById(R.id.connect_loading_view)).setImageDrawable(null);

        loadingAnimationRunning = false;
    }

    private void showLoadingAnimation() {
        // Makes repeated connecting codes (601, 603, 605, 609, 610) reuse the running ring instead
        // of stacking rotations and workers.
        if (loadingAnimationRunning) return;
        if (isNotAttached())
            return;
        loadingAnimationRunning = true;

        ImageView imageView = mainView.findViewById(R.id.connect_loading_view);

        // The ring drawable is set here and removed again by stopLoadingAnimation, so the view is
        // empty when not loading.
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.loading_indicator_ring, getActivity().getTheme()));

        // Loading infinite rotation
        RotateAnimation loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn about the view's centre takes 1.5 s and restarts forever.
        // OvershootInterpolator makes each turn run past 360 degrees and settle back.
        loadingAnimation.setDuration(1500);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setRepeatMode(Animation.RESTART);
        loadingAnimation.setInterpolator(new OvershootInterpolator());

        Statics.mainThread(() -> {
            if (isNotAttached())
                return;

            imageView.startAnimation(loadingAnimation);
        });

        // An anonymous Thread subclass whose interrupt override sets a private stop flag. An
        // interrupted sleep is caught and printed, so the loop goes on to its next iteration,
        // where the stop check returns.
        loadingThread = new Thread() {
            boolean stop = false;

            @Override
            public void run() {
                if (isNotAttached())
                    return;

                // The running flag is set before the worker starts, and cleared only by
                // stopLoadingAnimation.
                // The level goes 0, 50, … 4150: 84 steps about 10 ms apart, roughly 0.84 s plus
                // posting time. Drawable levels run 0–10000, so the ring ends partly filled and is
                // not swept again.
                for (int i = 0; i < 4200; i += 50) {
                    // On stop, the level is reset through the main looper because views may only
                    // be touched on the main thread.
                    if (stop) {
                        new Handler(Looper.getMainLooper()).post(() -> imageView.setImageLevel(0));

                        return;
                    }
                    // The loop counter is copied into an effectively final local so that the
                    // posted lambda can capture it.
                    int level = i;
                    Statics.mainThread(() -> {
                        if (isNotAttached())
                            return;

                        imageView.setImageLevel(level);
                    });
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void interrupt() {
                super.interrupt();
                this.stop = true;
            }
        };
        loadingThread.start();
    }

    /**
     * Sets the connect-button background from connectionState right away, then builds the region
     * label on a worker thread. The label is the selected region's name plus the ping, or the auto
     * text plus the auto region's name and ping. For example, with serverPing 42 a selected
     * "Region A" shows "Region A (42 ms)"; with no selection, auto region "Region B" and a ping of
     * -1, it shows the auto text followed by "(Region B)".
     */
    private void refreshUI() {

        if (isNotAttached())
            return;

        mainView.findViewById(R.id.connect).setBackgroundResource(connectionState == STATUS_CONNECTED ? R.drawable.connection_button_connected_selector : R.drawable.connection_button_not_connected_selector);

        new Thread(() -> {

            if (isNotAttached())
                return;

            VpnRegion region = AppClass.getDatabase().data().getSelectedRegion();
            String name;

            if (region == null) {
                // getString throws if the fragment has detached since the check above. The
                // exception is sent to Crashlytics and the thread ends without touching the views.
                try {
                    name = getString(R.string.auto);
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    return;
                }

                int autoRegionId = Preferences.getInt("auto_region_id");
                if (autoRegionId != 0) {
                    region = AppClass.getDatabase().data().getRegionByServerId(autoRegionId);
                    if (region != null)
                        name += " (" + region.name + (serverPing != -1 ? " " + serverPing + " ms" : "") + ")";
                }
            } else {
                name = region.name;
                name += (serverPing != -1) ? " (" + serverPing + " ms)" : "";
            }

            // Read on the worker thread and stored before the main-thread post below, which
            // renders it.
            recentConnections = AppClass.getDatabase().data().getRecentConnections();

            VpnRegion finalRegion = region;
            String finalName = name;
            Statics.mainThread(() -> {
                if (isNotAttached())
                    return;

                // When no region resolves, an empty country code is passed to the flag loader.
                FlagLoader.loadFlag(mainView.findViewById(R.id.region_flag), finalRegion != null ? finalRegion.countryCode : "", 24);

                ((TextView) mainView.findViewById(R.id.region_name)).setText(finalName);

                // gray out region name if the selected protocol is not supported there
                if (Statics.isSelectedProtocolSupportedInRegion(getActivity(), finalRegion != null ? finalRegion : new VpnRegion()))
                    ((TextView) mainView.findViewById(R.id.region_name)).setTextColor(getActivity().getColor(R.color.gray_100));
                else
                    ((TextView) mainView.findViewById(R.id.region_name)).setTextColor(getActivity().getColor(R.color.gray_40));

                showRecentConnections();
            });
        }).start();

        // show current IP address

        showCurrentIpAddress(Preferences.getString("external_ip"));
    }

    /**
     * Rebuilds one row per recent region. The field is copied into a local first, so each row's
     * click handler keeps using the list it was drawn from even if refreshUI replaces the field
     * later.
     */
    private void showRecentConnections() {

        List<VpnRegion> recentConnections = this.recentConnections;
        LinearLayout container = mainView.findViewById(R.id.recent_connections_container);
        container.removeAllViews();

        // An empty list makes the wrapper INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        mainView.findViewById(R.id.recent_connections_wrap).setVisibility(recentConnections.size() > 0 ? View.VISIBLE : View.INVISIBLE);

        if (recentConnections.size() > 0) {

            for (int i = 0; i < recentConnections.size(); i++) {

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_recent_connection, null, false);

                FlagLoader.loadFlag(view.findViewById(R.id.region_flag), recentConnections.get(i).countryCode, 24);
                ((TextView) view.findViewById(R.id.region_name)).setText(recentConnections.get(i).name);

                // gray out region name if the selected protocol is not supported there
                if (Statics.isSelectedProtocolSupportedInRegion(getActivity(), recentConnections.get(i)))
                    ((TextView) view.findViewById(R.id.region_name)).setTextColor(getActivity().getColor(R.color.gray_100));
                else
                    ((TextView) view.findViewById(R.id.region_name)).setTextColor(getActivity().getColor(R.color.gray_40));

                int index = i;
                // A tap repeats the same protocol and VIP checks as the connect path. If both
                // pass, it stores the selection on a worker thread and asks for a reconnect by
                // broadcast.
                view.setOnClickListener(v -> {
                            if (!Statics.isSelectedProtocolSupportedInRegion(getActivity(), recentConnections.get(index))) {
                                Statics.notSupportedProtocolInRegion(getActivity());
                                return;
                            }

                            // VIP region requires a VIP user
                            if (recentConnections.get(index).vip && recentConnections.get(index).prefer_vip && !Preferences.isUserVip()) {
                                NavigationManager.showVipRequiredDialog(MainActivity.instance, recentConnections.get(index).id);
                                return;
                            }

                            new Thread(() -> {
                                if (isNotAttached())
                                    return;

                                AppClass.getDatabase().data().setSelectedRegion(recentConnections.get(index).id, recentConnections.get(index).prefer_vip);

                                // setPackage limits delivery of the reconnect broadcast to
                                // receivers in this app's own package.
                                getActivity().sendBroadcast(new Intent("action_perform_reconnect").setPackage(getContext().getPackageName()));
                            }).start();
                        }
                );

                container.addView(view);
            }
        }
    }

    /**
     * Re-registers the receiver, refreshes the labels, asks for a tile update, rebinds the map
     * after layout and syncs with the controller's current state.
     */
    @Override
    public void onResume() {
        // The receiver is registered on every resume and unregistered on pause.
        super.onResume();

        // The receiver is not registered while paused, so any state or IP broadcasts sent during
        // that time are missed. The controller poll at the end of this method makes up for that.
        IntentFilter intentFilter = new IntentFilter();

        // catch changes from phone (like mobile connection etc.)
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // catch custom broadcasts (like connection state, error)
        intentFilter.addAction("action_update_connection_state");

        // update external IP
        intentFilter.addAction("external_ip_updated");

        // update list of regions
        intentFilter.addAction("updated_regions_list");

        // add broadcast
        getActivity().registerReceiver(broadcastReceiver, intentFilter);

        // Runs before the controller sync below, so the labels first reflect the state left over
        // from before the pause.
        refreshUI();

        // Scoped to this app's package, as is the reconnect broadcast.
        getActivity().sendBroadcast(new Intent("action_update_tile").setPackage(getActivity().getPackageName()));

        // Rebinds an existing map controller to the current views and rebuilds the map after
        // layout. On the first resume no controller exists yet, so the first map build comes from
        // onGlobalLayoutListener instead.
        mainView.findViewById(R.id.map_container).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isNotAttached())
                    return;

                mainView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (mapViewController != null) {
                    mapViewController.setViews(mainView.findViewById(R.id.map_container), mainView.findViewById(R.id.movable_map));

                    setupMap();
                }
            }
        });

        // This poll applies any state change that happened while the receiver was unregistered.
        if (getVpnController() != null) {
            getVpnController().onResume();
            onConnectionStateChanged(getVpnController().getState());
        }
    }

    ///////////////////////////////////////
    // CONNECTION STATE
    ///////////////////////////////////////


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Dispatches on the action string. Only four actions are registered in onResume, so
            // one of the four branches matches each delivered intent.
            String action = intent.getAction();
            Statics.printIntentData(intent);

            // A connectivity change while a VPN is in use triggers a ping to the stored VPN
            // network address. The result reaches pingDoneListener, which updates serverPing and
            // refreshes the label.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtil.vpnInUse(getContext()))
                    pingTool.pingIpOnVpn(Preferences.getString("vpn_network_ip"), pingDoneListener);
            } else if (action.equals("action_update_connection_state")) {

                // Intents without a state extra are ignored. When an error extra is present it
                // takes priority over the state value.
                if (intent.hasExtra("state")) {

                    // if error -> show it
                    if (intent.hasExtra("error")) {
                        // A present but non-string error extra reads as null and is replaced by
                        // "LIB_VPN_ERROR".
                        String error = intent.getStringExtra("error") != null ? intent.getStringExtra("error") : "LIB_VPN_ERROR";

                        ConnectionFragment.this.onVpnError(error);
                    } else {
                        // Because hasExtra was checked first, the default of 600 applies only when
                        // the state extra is not an int.
                        int state = intent.getIntExtra("state", 600);

                        // change UI based on state
                        ConnectionFragment.this.onConnectionStateChanged(state);
                    }
                }
            } else if (action.equals("external_ip_updated")) {

                showCurrentIpAddress(getSavedExternalIp());
            } else if (action.equals("updated_regions_list")) {
                refreshUI();
                setupMap();
            }
        }
    };

    /**
     * These local UI states are separate from the controller's 600-range codes, which
     * onConnectionStateChanged translates.
     */
    private final int STATUS_NOT_CONNECTED = 1;
    private final int STATUS_CONNECTING = 2;
    private final int STATUS_CONNECTED = 3;
    private final int STATUS_DISCONNECTING = 4;
    private final int STATUS_GETTING_CONFIGURATION = 5;

    /**
     * Changed only by onConnectionStateChanged and onVpnError, and read by almost every UI method.
     */
    private int connectionState = STATUS_NOT_CONNECTED;
    /**
     * Shown in the region label only when it is not -1.
     */
    private long serverPing = -1; // -1 = no ping

    /**
     * Translates a controller code into the local state and the matching UI. For example, 601, 603
     * and 609 mean connecting with the ring, 605 means getting configuration with the ring, 602
     * means connected, and 604 and 607 mean not connected. Every code, including unknown ones,
     * ends with a posted refreshUI.
     */
    private void onConnectionStateChanged(int state) {

        // Any code other than 602 clears the ping, so a stale latency never shows on a
        // non-connected screen.
        if (state != 602)
            serverPing = -1; // reset ping unless connected


        switch (state) {
            case 600: {

                // clear notifications only if no VPN service is running
                if (!WireguardService.IS_RUNNING && !OpenVPNService.IS_RUNNING)
                    if (getActivity() != null)
                        ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                break;
            }
            // Requests a fresh external IP on reaching the connected state, then switches the bar
            // to connected and stops the ring.
            case 602: {

                // The address shown is the one saved in preferences; until it has three or more
                // characters, showCurrentIpAddress shows the searching icon.
                AppClass.instance.getApiComms().getExternalIp();

                connectionState = STATUS_CONNECTED;
                changeInfoBarStatus(connectionState);

                stopLoadingAnimation();

                break;
            }
            case 604: {

                connectionState = STATUS_NOT_CONNECTED;

                stopLoadingAnimation();

                changeInfoBarStatus(connectionState);

                break;
            }
            case 605: {

                connectionState = STATUS_GETTING_CONFIGURATION;

                showLoadingAnimation();

                changeInfoBarStatus(connectionState);

                break;
            }
            // Starts the ring without changing connectionState or the info bar.
            case 610: {

                showLoadingAnimation();

                break;
            }
            // Shows a toast and stops the ring but leaves connectionState as it was, so the info
            // bar keeps its last look.
            case 606: {
                AppClass.showToast(getString(R.string.cannot_connect_to_vpn));

                stopLoadingAnimation();

                break;
            }
            case 607: {
                connectionState = STATUS_NOT_CONNECTED;

                stopLoadingAnimation();

                changeInfoBarStatus(STATUS_NOT_CONNECTED);

                new VpnNotificationHelper().hideAllNotifications(getActivity());

                break;
            }
            case 601:
            case 603:
            case 609: {
                connectionState = STATUS_CONNECTING;

                showLoadingAnimation();

                changeInfoBarStatus(connectionState);

                break;
            }
            // Marks the state as connecting and shows a toast, without starting the ring or
            // redrawing the info bar.
            case 608: {
                connectionState = STATUS_CONNECTING;

                AppClass.showToast(getString(R.string.reconnecting));

                break;
            }
            // Unknown codes change nothing here, but still reach the refresh below.
            default:
                break;
        }

        // Posted to the main looper, so the refresh runs after the current callback has finished.
        new Handler(Looper.getMainLooper()).post(this::refreshUI);
    }

    /**
     * Called by the receiver when an error extra arrives. It resets to not connected, stops the
     * ring, shows a toast for all codes except the three listed, redraws the labels and the info
     * bar, and posts a second map rebuild 300 ms later.
     */
    public void onVpnError(String error) {
        connectionState = STATUS_NOT_CONNECTED;

        stopLoadingAnimation();

        // these errors are not shown as a toast
        if (!error.equalsIgnoreCase("INVALID_REPLY_ID") && !error.equalsIgnoreCase("VIP_SUBSCRIPTION_REQUIRED") && !error.equalsIgnoreCase("APP_VERSION_TOO_OLD"))
            AppClass.showToast(ErrorHelper.getErrorMessage(getActivity(), error));

        // refreshUI starts its own worker, so the label update may land after the info-bar change
        // below.
        refreshUI();
        changeInfoBarStatus(connectionState);

        // changeInfoBarStatus has already rebuilt the map once; this posts another rebuild 300 ms
        // later.
        mainView.postDelayed(this::setupMap, 300);
    }

    // displays or hides ip address of current VPN
    private void showCurrentIpAddress(String address) {
        // Only the connected state shows an address. Every other state shows "-" without touching
        // the icon visibility.
        if (connectionState == STATUS_CONNECTED) {

            // if less than 3 symbols -> show loading icon to see looking for new IP is running
            if (address.length() < 3) {
                // An address shorter than three characters, such as the empty string stored just
                // before connecting, means it is still being looked up, so the searching icon
                // shows in its place.
                mainView.findViewById(R.id.looking_for_ip_icon).setVisibility(View.VISIBLE);
                mainView.findViewById(R.id.info_bar_ip_address).setVisibility(View.GONE);
            } else {
                mainView.findViewById(R.id.looking_for_ip_icon).setVisibility(View.GONE);
                mainView.findViewById(R.id.info_bar_ip_address).setVisibility(View.VISIBLE);
            }
            ((TextView) mainView.findViewById(R.id.info_bar_ip_address)).setText((connectionState != STATUS_CONNECTED) ? "-" : address);
        } else // not connected
            ((TextView) mainView.findViewById(R.id.info_bar_ip_address)).setText("-");
    }

    /**
     * Reads the same key that checkProtocolSupport clears before each connection.
     */
    private String getSavedExternalIp() {
        return Preferences.getString("external_ip");
    }

    ////////////////////////////
    // PING DATA
    ///////////////////////////

    private PingTool.PingDoneListener pingDoneListener = serverPing -> {
        // Keeps the ping only while the fragment is visible and connected; otherwise it stores -1.
        // Either way refreshUI runs, so the label gains or loses its "(N ms)" part.
        if (isVisible() && connectionState == STATUS_CONNECTED)
            this.serverPing = serverPing;
        else
            this.serverPing = -1;

        refreshUI();
    };
}
