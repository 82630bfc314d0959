package com.cylenia.vpn;

import static com.cylenia.vpn.AppJobsTest.acceptAgreementAndPolicy;
import static com.cylenia.vpn.AppJobsTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Looper;
import android.os.SystemClock;
import android.content.Intent;
import android.service.quicksettings.Tile;
import android.view.View;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cylenia.apiserver.ApiServer;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionFragment;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionState;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.fragment.Settings;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.services.ConnectionExpirationWorker;
import com.cylenia.vpn.services.QuickTileService;
import com.cylenia.vpn.services.WireguardService;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.vpn.VpnStatusUtil;
import com.cylenia.vpn.vpn.ovpn.OpenVpnController;
import com.cylenia.vpn.vpn.sstp.SStpController;
import com.cylenia.vpn.vpn.wg.WireguardConnectionListener;
import com.cylenia.vpn.vpn.wg.WireguardController;
import com.wireguard.android.backend.Tunnel;

import de.blinkt.openvpn.core.OpenVPNService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import cylenia.vpn.R;
import melvizo.osc.service.SstpVpnServiceCylenia;

/** Connecting and disconnecting, run as the user drives it, against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ConnectJobsTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppJobsTest.startApp();
    }

    @After
    public void stopServer() {
        clearVpnState();
        server.stop();
    }

    /** A new process: no controller, backend or library service is left from this one. */
    static void clearVpnState() {
        running.values().forEach(ServiceController::destroy);   // the process ends with its services
        running.clear();
        AppClass.vpnController = null;
        AppClass.vpnActive = false;
        VpnStatusUtil.goBackend = null;
        VpnStatusUtil.disconnecting = false;
        WireguardController.failedAttempts = 0;
        WireguardService.isRunning = false;
        OpenVPNService.w = null;
        SstpVpnServiceCylenia.l = null;
        try {
            Field database = AppClass.class.getDeclaredField("database");
            database.setAccessible(true);
            database.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The connect button as the user presses it; the system's VPN permission screen is answered once. */
    static void connect(MainActivity activity, ConnectionFragment screen, boolean askPermission) throws Exception {
        activity.findViewById(R.id.connect).performClick();
        if (askPermission) {
            idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            ShadowVpnService.setPrepareResult(null);
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        }
        idleUntil(() -> {
            startRequestedServices();
            return screen.connectionState == ConnectionState.STATUS_CONNECTED;
        });
    }

    @Test
    public void connectAndDisconnectThroughWireguard() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        ConnectionFragment screen = (ConnectionFragment) AppJobsTest.shown(activity);
        connect(activity, screen, true);
        assertEquals(ConnectionState.STATUS_CONNECTED, screen.connectionState);
        assertTrue(AppClass.vpnController instanceof WireguardController);
        assertTrue(AppClass.getVpnStatusUtil().isCyleniaVpnRunning());
        assertTrue(WireguardService.isRunning);
        String connected = activity.getString(R.string.connected);
        idleUntil(() -> shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .anyMatch(n -> connected.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        assertTrue(shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .anyMatch(n -> connected.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        // the status notification's channel lets it be shown (importance none would not)
        Notification status = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .filter(n -> connected.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))).findFirst().get();
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, activity.getSystemService(NotificationManager.class).getNotificationChannel(status.getChannelId()).getImportance());
        TextView timer = activity.findViewById(R.id.connected_time_text);
        idleUntil(() -> !timer.getText().toString().isEmpty());
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.region_name)).getText().toString().contains("Northland"));

        // the main screen built again while connected (the Settings tab and back) shows the connection
        ScreensJobsTest.open(activity, R.id.settings_fragment_button, Settings.class);
        ConnectionFragment again = ScreensJobsTest.open(activity, R.id.connection_fragment_button, ConnectionFragment.class);
        idleUntil(() -> again.connectionState == ConnectionState.STATUS_CONNECTED);
        assertEquals(ConnectionState.STATUS_CONNECTED, again.connectionState);
        // the user looks at the rebuilt screen for a second before the tap: its refresh, due 300 ms after it shows, is done
        long looked = SystemClock.uptimeMillis() + 1000;
        idleUntil(() -> SystemClock.uptimeMillis() >= looked);
        assertTrue(SystemClock.uptimeMillis() >= looked);

        activity.findViewById(R.id.connect).performClick();
        idleUntil(() -> again.connectionState == ConnectionState.STATUS_NOT_CONNECTED && !AppClass.getVpnStatusUtil().isCyleniaVpnRunning());
        assertEquals(ConnectionState.STATUS_NOT_CONNECTED, again.connectionState);
        assertFalse(AppClass.getVpnStatusUtil().isCyleniaVpnRunning());
        assertEquals(600, AppClass.vpnController.getState());

        // the next tap connects again, and the connection stays past the last one's monitor rounds (2 s each)
        connect(activity, again, false);
        long until = System.currentTimeMillis() + 5000;
        idleUntil(() -> again.connectionState != ConnectionState.STATUS_CONNECTED || System.currentTimeMillis() > until);
        assertEquals(ConnectionState.STATUS_CONNECTED, again.connectionState);
        assertEquals(602, AppClass.vpnController.getState());
    }

    /** The services the host runs: one instance a class, as the OS runs them. */
    static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();

    /**
     * The host's part: the OS ends the services the app stopped or that stopped themselves, and starts the ones
     * it asked for (a running one gets the new start).
     */
    static void startRequestedServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent stopped = app.getNextStoppedService(); stopped != null; stopped = app.getNextStoppedService()) {
            ServiceController<? extends Service> service = running.remove(stopped.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        for (Iterator<ServiceController<? extends Service>> it = running.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                it.remove();
                service.destroy();
            }
        }
        for (Intent next = app.getNextStartedService(); next != null; next = app.getNextStartedService()) {
            Intent start = next;
            running.computeIfAbsent(start.getComponent().getClassName(), name -> {
                try {
                    return Robolectric.buildService(Class.forName(name).asSubclass(Service.class), start).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }).withIntent(start).startCommand(0, 1);
        }
    }

    /** The first run, with the protocol chosen as the protocol screen stores it and VPN permission given before. */
    static MainActivity firstRunWithProtocol(int serviceId) throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        Preferences.putLong(0L, "last_services_update");
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
        idleUntil(() -> Preferences.getString("services_list").contains("\"id\":" + serviceId) && AppClass.getDatabase().dataDao().getDnsEntry() != null);
        JSONArray services = new JSONArray(Preferences.getString("services_list"));
        for (int i = 0; i < services.length(); i++) {
            if (services.getJSONObject(i).getInt("id") == serviceId) {
                Preferences.putString("active_vpn_wifi", services.getJSONObject(i).toString());
            }
        }
        ShadowVpnService.setPrepareResult(null);
        return activity;
    }

    private void connectAndDisconnectThrough(int serviceId, Class<?> controllerType) throws Exception {
        MainActivity activity = firstRunWithProtocol(serviceId);
        ConnectionFragment screen = (ConnectionFragment) AppJobsTest.shown(activity);
        activity.findViewById(R.id.connect).performClick();
        idleUntil(() -> {
            startRequestedServices();
            return screen.connectionState == ConnectionState.STATUS_CONNECTED;
        });
        assertEquals(ConnectionState.STATUS_CONNECTED, screen.connectionState);
        assertTrue(controllerType.isInstance(AppClass.vpnController));
        assertTrue(AppClass.getVpnStatusUtil().isVpnConnected());

        activity.findViewById(R.id.connect).performClick();
        idleUntil(() -> screen.connectionState == ConnectionState.STATUS_NOT_CONNECTED && !AppClass.getVpnStatusUtil().isVpnConnected());
        assertEquals(ConnectionState.STATUS_NOT_CONNECTED, screen.connectionState);
        assertFalse(AppClass.getVpnStatusUtil().isVpnConnected());
    }

    @Test
    public void connectAndDisconnectThroughOpenVpn() throws Exception {
        connectAndDisconnectThrough(2, OpenVpnController.class);
    }

    @Test
    public void connectAndDisconnectThroughSstp() throws Exception {
        connectAndDisconnectThrough(4, SStpController.class);
    }

    @Test
    public void maintenanceReplyToTheConfigRequestShowsItsDialogAndStaysDisconnected() throws Exception {
        MainActivity activity = firstRunWithProtocol(1);
        ConnectionFragment screen = (ConnectionFragment) AppJobsTest.shown(activity);
        server.setMaintenance(true);
        activity.findViewById(R.id.connect).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("priority_dialog") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("priority_dialog"));
        assertFalse(AppClass.getVpnStatusUtil().isVpnConnected());
    }

    @Test
    public void vipOnlyRegionGetsTheVipRequiredReply() throws Exception {
        MainActivity activity = firstRunWithProtocol(1);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        idleUntil(() -> AppClass.getDatabase().dataDao().getRegionById(3) != null);
        VpnRegion vipOnly = AppClass.getDatabase().dataDao().getRegionById(3);
        vipOnly.selected = true;
        AppClass.getDatabase().dataDao().saveRegion(vipOnly);
        app.clearBroadcastIntents();
        activity.findViewById(R.id.connect).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CustomDialog") != null);
        assertTrue(app.getBroadcastIntents().stream().anyMatch(i -> "vip_required".equals(i.getAction())));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("CustomDialog"));
        assertFalse(AppClass.getVpnStatusUtil().isVpnConnected());
    }

    @Test
    public void configErrorReplyForARegionTheServerDroppedShowsItsMessageAndStaysDisconnected() throws Exception {
        MainActivity activity = firstRunWithProtocol(1);
        ConnectionFragment screen = (ConnectionFragment) AppJobsTest.shown(activity);
        idleUntil(() -> AppClass.getDatabase().dataDao().getRegionById(1) != null);
        // the app's stored region list still holds a region the server no longer has
        VpnRegion dropped = AppClass.getDatabase().dataDao().getRegionById(1);
        dropped.uid = 0;
        dropped.id = 9;
        dropped.selected = true;
        AppClass.getDatabase().dataDao().saveRegion(dropped);
        activity.findViewById(R.id.connect).performClick();
        String noServers = ErrorHelper.getErrorMessage(activity, -1, "NO_SERVERS");
        idleUntil(() -> noServers.equals(ShadowToast.getTextOfLatestToast()) && AppClass.vpnController.getState() == 600);
        assertEquals(noServers, ShadowToast.getTextOfLatestToast());
        assertEquals(ConnectionState.STATUS_NOT_CONNECTED, screen.connectionState);
        assertFalse(AppClass.getVpnStatusUtil().isVpnConnected());
    }

    @Test
    public void tunnelTheBackendRefusesCountsAFailedAttemptAndEndsDisconnected() throws Exception {
        MainActivity activity = firstRunWithProtocol(1);
        ConnectionFragment screen = (ConnectionFragment) AppJobsTest.shown(activity);
        activity.findViewById(R.id.connect).performClick();
        // the config is asked for off the main thread; its reply waits for the main looper
        for (int i = 0; i < 600 && (AppClass.vpnController == null || AppClass.vpnController.getState() != 605); i++) {
            Thread.sleep(25);
        }
        // meanwhile another app takes the VPN consent, so the backend refuses to bring the tunnel up
        ShadowVpnService.setPrepareResult(new Intent());
        idleUntil(() -> WireguardController.failedAttempts == 1 && AppClass.vpnController.getState() == 600
                && screen.connectionState == ConnectionState.STATUS_NOT_CONNECTED);
        assertEquals(1, WireguardController.failedAttempts);
        assertEquals(ConnectionState.STATUS_NOT_CONNECTED, screen.connectionState);
        assertFalse(AppClass.getVpnStatusUtil().isCyleniaVpnRunning());
    }

    @Test
    public void tileShowsTheStateAndTogglesTheVpn() throws Exception {
        firstRunWithProtocol(1);
        ServiceController<QuickTileService> controller = Robolectric.buildService(QuickTileService.class).create();
        QuickTileService tile = controller.get();
        tile.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());

        tile.onClick();
        idleUntil(() -> AppClass.vpnController != null && AppClass.vpnController.getState() == 602);
        assertTrue(AppClass.getVpnStatusUtil().isCyleniaVpnRunning());
        tile.onStartListening();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());

        tile.onClick();
        idleUntil(() -> AppClass.vpnController.getState() == 600 && !AppClass.getVpnStatusUtil().isCyleniaVpnRunning());
        assertFalse(AppClass.getVpnStatusUtil().isCyleniaVpnRunning());
        tile.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    }

    @Test
    public void bootReconnectsWhatWasConnectedBeforeShutdown() throws Exception {
        MainActivity activity = firstRunWithProtocol(1);
        ConnectionFragment screen = (ConnectionFragment) AppJobsTest.shown(activity);
        activity.findViewById(R.id.connect).performClick();
        idleUntil(() -> screen.connectionState == ConnectionState.STATUS_CONNECTED);
        AppJobsTest.started.pause().stop().destroy();
        // the device shuts down: the tunnel and the app's process end
        VpnStatusUtil.goBackend.setState(VpnStatusUtil.tunnel, Tunnel.State.DOWN, null);
        AppClass.vpnController = null;

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idleUntil(() -> AppClass.vpnController != null && AppClass.vpnController.getState() == 602);
        assertTrue(AppClass.getVpnStatusUtil().isCyleniaVpnRunning());
    }

    /** Connects through the main button with VPN permission given before (the protocol chosen first). */
    static ConnectionFragment connected(MainActivity activity) throws Exception {
        ConnectionFragment screen = (ConnectionFragment) AppJobsTest.shown(activity);
        connect(activity, screen, false);
        assertEquals(ConnectionState.STATUS_CONNECTED, screen.connectionState);
        return screen;
    }

    @Test
    public void networkLossWaitsForTheNetworkAndItsReturnShowsConnectedAgain() throws Exception {
        MainActivity activity = firstRunWithProtocol(1);
        ConnectionFragment screen = connected(activity);

        activity.networkCallback.onLost(null);
        idleUntil(() -> screen.connectionState == ConnectionState.STATUS_CONNECTING);
        assertEquals(609, AppClass.vpnController.getState());

        activity.networkCallback.onAvailable(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> screen.connectionState == ConnectionState.STATUS_CONNECTED);
        assertEquals(602, AppClass.vpnController.getState());
    }

    @Test
    public void expirationWorkerEndsOnlyTheConfigItWasScheduledFor() throws Exception {
        MainActivity activity = firstRunWithProtocol(1);
        ConnectionFragment screen = connected(activity);
        WorkManager workManager = WorkManager.getInstance(activity);
        List<WorkInfo> scheduled = workManager.getWorkInfosByTag(ConnectionExpirationWorker.WORK_TAG).get();
        assertEquals(1, scheduled.stream().filter(work -> work.getState() == WorkInfo.State.ENQUEUED).count());

        // the expiration time comes: the work runs, here for an older config first, then for this one
        for (String hash : new String[]{"an-older-config", Statics.getConfigHash()}) {
            OneTimeWorkRequest run = new OneTimeWorkRequest.Builder(ConnectionExpirationWorker.class)
                    .setInputData(new Data.Builder().putString("config_hash", hash).build()).build();
            workManager.enqueue(run);
            idleUntil(() -> finished(workManager, run));
            assertTrue(finished(workManager, run));
            if (hash.startsWith("an-older")) {
                assertTrue(AppClass.getVpnStatusUtil().isCyleniaVpnRunning());
            }
        }
        idleUntil(() -> screen.connectionState == ConnectionState.STATUS_NOT_CONNECTED && !AppClass.getVpnStatusUtil().isCyleniaVpnRunning());
        assertFalse(AppClass.getVpnStatusUtil().isCyleniaVpnRunning());
        assertEquals(0L, Preferences.getLong("connection_expiration_config_time"));
    }

    private static boolean finished(WorkManager workManager, OneTimeWorkRequest request) {
        try {
            return workManager.getWorkInfoById(request.getId()).get().getState() == WorkInfo.State.SUCCEEDED;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void unreachableServerEndsTheAttemptAfterItsRetries() throws Exception {
        MainActivity activity = firstRunWithProtocol(1);
        ConnectionFragment screen = (ConnectionFragment) AppJobsTest.shown(activity);
        server.stop();
        activity.findViewById(R.id.connect).performClick();
        String noNetwork = ErrorHelper.getErrorMessage(activity, -1, "APP_NO_NETWORK");
        idleUntil(() -> noNetwork.equals(ShadowToast.getTextOfLatestToast()) && screen.connectionState == ConnectionState.STATUS_NOT_CONNECTED
                && AppClass.vpnController.getState() == 600);
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
        assertEquals(ConnectionState.STATUS_NOT_CONNECTED, screen.connectionState);
        assertEquals("", Preferences.getString("config_request_id"));
        assertFalse(AppClass.getVpnStatusUtil().isVpnConnected());
        assertFalse(AppClass.instance.apiQueue.containsAction(ApiQueueAction.ACTION_CONNECT));   // the failed attempt is not left queued
    }

    @Test
    public void thirdFailedWireguardAttemptInARowOffersTheVpnChange() throws Exception {
        MainActivity activity = firstRunWithProtocol(1);
        MainActivity.p(activity);
        WireguardConnectionListener attempts = new WireguardConnectionListener((WireguardController) AppClass.vpnController);
        // a confirmed connection between failures starts the count again
        attempts.onConnectionConfirmed(false);
        attempts.onConnectionConfirmed(true);
        for (int i = 0; i < 2; i++) {
            attempts.onConnectionConfirmed(false);
            idleUntil(() -> AppClass.vpnController.getState() == 600);
        }
        assertEquals(2, WireguardController.failedAttempts);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("priority_dialog"));

        attempts.onConnectionConfirmed(false);
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("priority_dialog") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("priority_dialog"));
    }
}
