package com.cylenia.vpn;

import static com.cylenia.vpn.AppJobsTest.idleUntil;
import static com.cylenia.vpn.ConnectJobsTest.firstRunWithProtocol;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import com.cylenia.apiserver.ApiServer;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionFragment;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionState;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.vpn.VpnStatusUtil;
import com.wireguard.android.backend.Tunnel;



import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import cylenia.vpn.R;

/** A connect while the free servers are full: the server queues it, as the user sees it. */
@RunWith(RobolectricTestRunner.class)
public class QueuedConnectionJobsTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppJobsTest.startApp();
    }

    @After
    public void stopServer() {
        ConnectJobsTest.clearVpnState();
        server.stop();
    }

    private static boolean queuedBroadcast(ShadowApplication app) {
        return app.getBroadcastIntents().stream().anyMatch(i -> "connection_queued".equals(i.getAction()));
    }

    @Test
    public void connectWhileFreeServersAreFullShowsTheConnectionQueued() throws Exception {
        MainActivity activity = firstRunWithProtocol(1);
        ConnectionFragment screen = (ConnectionFragment) AppJobsTest.shown(activity);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearBroadcastIntents();
        server.setFreeServersFull(60);
        activity.findViewById(R.id.connect).performClick();
        String queued = activity.getString(R.string.connection_queued);
        idleUntil(() -> queued.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(queued, ShadowToast.getTextOfLatestToast());
        assertTrue(queuedBroadcast(app));
        assertEquals(60000L, Preferences.getLong("connection_ad_queue_time"));
        assertEquals(600, AppClass.vpnController.getState());
        assertEquals(ConnectionState.STATUS_NOT_CONNECTED, screen.connectionState);
        assertFalse(AppClass.getVpnStatusUtil().isCyleniaVpnRunning());
    }

    @Test
    public void queuedReplyToTheReconnectAtBootEndsTheAttemptWithoutTheQueuedScreen() throws Exception {
        MainActivity activity = firstRunWithProtocol(1);
        ConnectionFragment screen = (ConnectionFragment) AppJobsTest.shown(activity);
        activity.findViewById(R.id.connect).performClick();
        idleUntil(() -> screen.connectionState == ConnectionState.STATUS_CONNECTED);
        AppJobsTest.started.pause().stop().destroy();
        VpnStatusUtil.goBackend.setState(VpnStatusUtil.tunnel, Tunnel.State.DOWN, null);
        AppClass.vpnController = null;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearBroadcastIntents();
        String before = Preferences.getString("last_config_response");
        server.setFreeServersFull(60);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idleUntil(() -> !Preferences.getString("last_config_response").equals(before) && AppClass.vpnController.getState() == 600);
        assertTrue(Preferences.getString("last_config_response").contains("queue_time"));
        assertEquals(600, AppClass.vpnController.getState());
        assertFalse(AppClass.getVpnStatusUtil().isCyleniaVpnRunning());
        assertFalse(queuedBroadcast(app));
        assertEquals(0L, Preferences.getLong("connection_ad_queue_time"));
    }
}
