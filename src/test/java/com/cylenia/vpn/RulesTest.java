package com.cylenia.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.cylenia.apiserver.ApiServer;
import com.cylenia.vpn.network.apiqueue.ApiQueue;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.network.requests.ActionResponseListener;
import com.cylenia.vpn.network.requests.RequestWithBackup;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.RQControll;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.vpn.ovpn.OpenVpnController;
import com.cylenia.vpn.vpn.wg.WireguardController;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One test per rule of the app's request handling, run with the real AppClass. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start();
        Preferences.putString(Preferences.API_HOST_KEY, server.url());
    }

    @After
    public void stopServer() {
        ApiComms.requestInProgress = false;
        ApiComms.updateInProgress = false;
        ApiComms.privacyPolicyUpdateInProgress = false;
        AppClass.vpnController = null;
        server.stop();
    }

    @Test
    public void validateReplyIdPrefersPopupErrorThenChecksTheId() throws Exception {
        long t = 1700000000L;
        String goodId = Statics.digest(RQControll.generateParams(1, t));
        JSONObject popup = new JSONObject().put("popup_error", "MAINTENANCE").put("reply_id", goodId).put("request_time", t);
        assertEquals("MAINTENANCE", ApiComms.validateReplyId(popup));

        assertEquals("", ApiComms.validateReplyId(new JSONObject().put("reply_id", goodId).put("request_time", t)));
        assertEquals(t, Preferences.getLong("tsv2"));

        assertEquals("BAD_REPLY_ID", ApiComms.validateReplyId(new JSONObject().put("reply_id", goodId + "x").put("request_time", t)));
        assertEquals(0L, Preferences.getLong("tsv2"));
    }

    @Test
    public void applyVipStatusStoresDeadlinesAndDurations() throws Exception {
        long before = System.currentTimeMillis();
        ApiComms.applyVipStatus(new JSONObject().put("vip_ads_enabled", true).put("vip_connection_balance", 120)
                .put("vip_time_till_next_ad", 30).put("vip_ad_reward_amount", 60));
        long after = System.currentTimeMillis();
        assertTrue(Preferences.getBoolean("vip_connection_ads_enabled", false));
        long balance = Preferences.getLong("vip_connection_balance");
        assertTrue(balance >= before + 120_000L && balance <= after + 120_000L);
        long nextAd = Preferences.getLong("vip_connection_time_till_next_ad");
        assertTrue(nextAd >= before + 30_000L && nextAd <= after + 30_000L);
        assertEquals(60_000L, Preferences.getLong("vip_connection_ad_reward_amount"));

        ApiComms.applyVipStatus(new JSONObject().put("vip_time_till_next_ad", -5));
        assertEquals(0L, Preferences.getLong("vip_connection_time_till_next_ad"));

        before = System.currentTimeMillis();
        ApiComms.applyVipStatus(null);
        assertFalse(Preferences.getBoolean("vip_connection_ads_enabled", true));
        assertTrue(Preferences.getLong("vip_connection_balance") >= before);
        assertTrue(Preferences.getLong("vip_connection_balance") <= System.currentTimeMillis());
        assertEquals(0L, Preferences.getLong("vip_connection_time_till_next_ad"));
        assertEquals(0L, Preferences.getLong("vip_connection_ad_reward_amount"));
        assertEquals("", Preferences.getString("available_ad_types"));
    }

    @Test
    public void queueHoldsBackWhileRequestOrUpdateIsInProgress() throws Exception {
        ApiQueue queue = AppClass.instance.apiQueue;
        for (int flag = 0; flag < 2; flag++) {
            if (flag == 0) ApiComms.requestInProgress = true; else ApiComms.updateInProgress = true;
            queue.addAction(ApiQueueAction.ACTION_GET_PRIVACY_POLICY);
            AppJobsTest.idleUntil(() -> queue.containsAction(ApiQueueAction.ACTION_GET_PRIVACY_POLICY));
            Thread.sleep(200);
            assertTrue(queue.containsAction(ApiQueueAction.ACTION_GET_PRIVACY_POLICY));
            assertFalse("started while a flag was set", ApiComms.privacyPolicyUpdateInProgress);

            ApiComms.requestInProgress = false;
            ApiComms.updateInProgress = false;
            queue.processNext();
            assertTrue("not started once the flag cleared", ApiComms.privacyPolicyUpdateInProgress);
            AppJobsTest.idleUntil(() -> !queue.containsAction(ApiQueueAction.ACTION_GET_PRIVACY_POLICY));
            assertFalse(queue.containsAction(ApiQueueAction.ACTION_GET_PRIVACY_POLICY));
            assertFalse(ApiComms.privacyPolicyUpdateInProgress);
        }
    }

    /** Sends one RequestWithBackup for action "ping" to a local server that answers with body. */
    private Object[] sendPing(String body, boolean resolveFirst) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        try {
            Preferences.putString(Preferences.API_HOST_KEY, "http://127.0.0.1:" + http.getAddress().getPort());
            Preferences.setResolveTimestamp(resolveFirst ? System.currentTimeMillis() + 600_000L : 0L);
            Object[] outcome = new Object[2];
            Map<String, String> params = new LinkedHashMap<>();
            params.put("action", "ping");
            new RequestWithBackup(AppClass.instance, AppClass.instance.compositionRoot.getApiComms().netRequests, params, "ping",
                    new ActionResponseListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            outcome[0] = jsonObject;
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            outcome[1] = volleyError;
                        }
                    }).start();
            AppJobsTest.idleUntil(() -> outcome[0] != null || outcome[1] != null);
            return outcome;
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void replyNeedsResultOrActionKeyExceptOnTheFinalAttempt() throws Exception {
        Object[] withKey = sendPing("{\"ping\":{\"ok\":1}}", false);
        assertEquals("{\"ok\":1}", ((JSONObject) withKey[0]).optJSONObject("ping").toString());
        assertNotNull(sendPing("{\"result\":1}", false)[0]);

        Object[] withoutKey = sendPing("{\"other\":1}", false);
        assertNull(withoutKey[0]);
        assertNotNull(withoutKey[1]);

        // Resolve first: the resolve gives no address, so the stored host is tried as the final
        // attempt, whose reply is delivered even without an expected key.
        Object[] finalAttempt = sendPing("{\"other\":1}", true);
        assertNull(finalAttempt[1]);
        assertEquals(1, ((JSONObject) finalAttempt[0]).optInt("other"));
    }

    @Test
    public void disconnectAfterRequestedReconnectRebuildsMismatchedController() throws Exception {
        String ovpn = "{\"id\":7,\"type\":\"ovpn\",\"name\":\"o\"}";
        Preferences.putString("active_vpn_wifi", ovpn);
        Preferences.putString("active_vpn_mobile_data", ovpn);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        WireguardController wg = new WireguardController(activity);
        AppClass.vpnController = wg;
        shadowOf(Looper.getMainLooper()).idle();
        Intent disconnected = new Intent("action_update_connection_state").setPackage(activity.getPackageName()).putExtra("state", 600);

        // Without a requested reconnect the controller is kept.
        activity.sendBroadcast(disconnected);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(wg, AppClass.vpnController);

        activity.reconnectPending = true;
        activity.sendBroadcast(disconnected);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.reconnectPending);
        assertTrue(AppClass.vpnController instanceof OpenVpnController);

        // A controller that matches the active protocol is kept.
        Object ovpnController = AppClass.vpnController;
        activity.reconnectPending = true;
        activity.sendBroadcast(disconnected);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ovpnController, AppClass.vpnController);
    }
}
