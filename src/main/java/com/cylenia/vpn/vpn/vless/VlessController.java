/*
 * Runs a VLESS connection through the separate XrayVpnService and follows it by broadcasts.
 * writeConfig turns the stored ApiVlessConfig into the vless.config file and startXrayService
 * launches the service; statusReceiver maps the service's state strings onto numeric states and
 * the ControllerState field, which moves to TESTING on connecting and to RUNNING once
 * handleConfirmation gets a final result. disconnectRequested ties disconnect() to that path, so a
 * stop asked for mid-start is carried out when the result arrives.
 */
package com.cylenia.vpn.vpn.vless;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.appsflyer.internal.o;
import com.cylenia.tools.VpnNotificationHelper;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.database.items.ConnectionStatusRecord;
import com.cylenia.vpn.fragment.RegionsList;
import com.cylenia.vpn.fragment.devices.ActionFlagFilter;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.RecordSaveTask;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.StringUtils;
import com.cylenia.vpn.utils.VpnConnectionInfoTracker;
import com.cylenia.vpn.utils.exceptions.VlessStartException;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.ValueMapper;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.vpn.ControllerState;
import com.cylenia.vpn.vpn.VpnStatusUtil;
import com.cylenia.xray.XrayVpnService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VlessController extends VpnController {

    /**
     * isRunning, disconnect and handleConfirmation read it; reset returns it to IDLE.
     */
    public ControllerState state = ControllerState.IDLE;

    /**
     * Set by disconnect() and checked by onConfigReceived and handleConfirmation; once set, a new
     * config is ignored and a final confirmation tears the connection down instead of announcing
     * it.
     */
    public boolean disconnectRequested = false;
    /**
     * Cleared when the bypass-traffic dialog reports closing, right before the service is started.
     */
    public boolean bypassDialogOpen = false;

    public VlessController(AppClass context, ApiPreferences preferences) {
        super(context, "vless", preferences);

        // If the service is already running when the controller is built, it queues ControllerTask
        // work and asks the service to rebroadcast its status, so this controller can pick up a
        // connection that is already up; setPackage keeps the broadcast inside the app.
        if (VpnStatusUtil.isServiceRunning(context)) {
            ThreadPoster.getInstance().post(new ControllerTask(this, 1));
            AppLogger.logDebug("requestServiceStatusUpdate");
            context.sendBroadcast(new Intent("action_update_vpn_status").setPackage(context.getPackageName()));
        }
    }

    @Override
    public final synchronized void refreshState() {
        // With the service up, the state is not worked out here but left to what the status
        // request brings back; only when the service is down does the base refresh run.
        if (VpnStatusUtil.isServiceRunning(this.context)) {
            AppLogger.logDebug("requestServiceStatusUpdate");
            Context context = this.context;
            context.sendBroadcast(new Intent("action_update_vpn_status").setPackage(context.getPackageName()));
        } else {
            super.refreshState();
        }
    }

    @Override
    public final void reset() {
        super.reset();
        state = ControllerState.IDLE;
        disconnectRequested = false;
    }

    @Override
    public final void disconnect() {
        // The request is recorded before the state check, so while state is STARTED nothing is
        // torn down yet and the flag is acted on later, by onConfigReceived dropping the config or
        // by handleConfirmation.
        disconnectRequested = true;

        if (state == ControllerState.STARTED) {
            return;
        }
        super.disconnect();

        try {
            this.context.unregisterReceiver(this.statusReceiver);
        } catch (Exception e) {
        }

        AppClass.getTunnelManager().cancelExpiration();
    }

    @Override
    public final boolean isRunning() {
        return state == ControllerState.RUNNING;
    }

    @Override
    public final void onConfigReceived() {
        super.onConfigReceived();

        // A stop asked for during setup is not undone by starting the connection from a late
        // config.
        if (disconnectRequested) return;

        // Only acts when the current selection uses this controller's protocol; it then announces
        // 603 and queues two ControllerTask jobs, 1 before 0.
        if (apiPreferences.getCurrentSelection().protocol.equals(protocol)) {
            super.setState(603);

            ThreadPoster.getInstance().post(new ControllerTask(this, 1));

            ThreadPoster.getInstance().post(new ControllerTask(this, 0));
        }
    }

    public final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            AppLogger.logDebug(Statics.describeIntent(intent));

            String action = intent.getAction();
            if ("action_xray_vpn_status".equals(action)) {
                String state = intent.getStringExtra("state");
                Throwable error = (Throwable) intent.getSerializableExtra("error");

                AppLogger.logToCrashlytics(("Vless state: " + state + " " + (error != null ? "error: " + error.getMessage() : "")).trim());

                switch (state) {
                    case "state_data_confirm_failed":
                        handleConfirmation(VlessController.this,false, false);
                        break;
                    case "state_data_confirm_success":
                        handleConfirmation(VlessController.this, true, true);
                        break;
                    case "state_connection_confirm_failed":
                        VlessController.this.onError("VPN_START_ERROR");
                        handleConfirmation(VlessController.this, false, true);
                        break;
                    case "state_connected":
                        VlessController.this.setState(602);
                        break;
                    case "state_connecting":
                        // TESTING is set before the 603 broadcast so that the confirmation
                        // broadcasts that follow pass the TESTING check in handleConfirmation.
                        VlessController.this.state = ControllerState.TESTING;
                        VlessController.this.onTunnelStarted();
                        VlessController.this.setState(603);
                        break;
                    case "state_error_starting":
                        VlessController.this.onError("VPN_START_ERROR");

                        // The error extra may be missing or not an Exception; the catch drops that
                        // case instead of failing the receiver.
                        try {
                            AppLogger.logException((Exception) intent.getExtras().getSerializable("error"));
                        } catch (Exception ignore) {}
                        break;
                    case "state_service_closed":
                        VlessController.this.setState(607);
                        break;
                }
            } else if ("action_closed_bypass_traffic_dialog".equals(action)) {
                VlessController.this.bypassDialogOpen = false;
                VlessController.this.startXrayService();
            }
        }
    };

    /**
     * confirmed_yes becomes the tracker's connected flag and confirmed_protected marks a final
     * result; outside TESTING the call only re-announces 602. Traces: (false,false) saves a status
     * record and returns still TESTING; (true,true) goes RUNNING, saves the tracker and announces
     * 602 or disconnects; (false,true) goes RUNNING and reports a lost connection or disconnects.
     */
    public static void handleConfirmation(VlessController controller, boolean confirmed_yes, boolean confirmed_protected) {
        if(controller.state != ControllerState.TESTING) {
            AppLogger.logDebug("connection already confirmed");
            controller.setState(602);
            return;
        }

        AppLogger.logDebug("onReceive: data confirmed " + confirmed_yes);

        if(confirmed_protected) {
            controller.state = ControllerState.RUNNING;
        }

        VpnConnectionInfoTracker infoTracker = AppClass.connectionInfoTracker;
        if (infoTracker != null) {
            infoTracker.connected = confirmed_yes;
            infoTracker.updatedAt = Instant.now();
            // Final or positive results save the tracker itself; a non-final failure queues a
            // ConnectionStatusRecord instead, built under the tracker's lock so session id,
            // summary and connected flag are read together.
            if(confirmed_protected ||  confirmed_yes) {
                AppClass.connectionInfoTracker.save();
            } else {
                VpnConnectionInfoTracker tracker = AppClass.connectionInfoTracker;
                synchronized (tracker) {
                    ConnectionStatusRecord record = new ConnectionStatusRecord(tracker.sessionId, tracker.getSummary(), tracker.connected ? 1 : 0);
                    ThreadPoster.getInstance().post(new RecordSaveTask(tracker, record, 1));
                }
            }
        }

        if(!confirmed_protected) {
            AppLogger.logDebug("Skipping disconnect");
            return;
        }

        // A pending disconnect is carried out here instead of announcing the result;
        // disconnectBase skips this class's disconnect(), so the receiver and expiry cleanup is
        // done inline.
        if(controller.disconnectRequested) {
            controller.disconnectBase();
            try {
                controller.context.unregisterReceiver(controller.statusReceiver);
            } catch (Exception ignore) {}

            AppClass.getTunnelManager().cancelExpiration();
            return;
        }

        if(!confirmed_yes) {
            controller.onError("ERROR_VPN_CONNECTION_LOST");
            return;
        } else {
            controller.setState(602);

            String region = RegionsList.selectedRegion;
            ThreadPoster.getInstance().post(new o(12));
        }
        if(Preferences.getLong("connection_expiration_config_time") > System.currentTimeMillis()) {
            Statics.scheduleConfigExpiration(controller.context);
        }
    }

    // Base disconnect only, without the receiver and expiration cleanup of this class
    private void disconnectBase() {
        // handleConfirmation is static and cannot use super, so it reaches
        // VpnController.disconnect through this instance method.
        super.disconnect();
    }

    public final void writeConfig() throws JSONException {
        String config_json;

        Context context = this.context;

        // Any old vless.config is deleted first, so a failure below leaves no file rather than a
        // stale one.
        File config = new File(context.getFilesDir(), "vless.config");
        if(config.exists()) {
            //noinspection ResultOfMethodCallIgnored
            config.delete();
        }

        ApiVlessConfig rawConfig = Preferences.getVlessConfig();
        Preferences.putString("vpn_network_ip", StringUtils.join(new String[]{rawConfig.address, "", ""}));

        config_json = Statics.decode(rawConfig.configJson);

        JSONObject inputJson = new JSONObject(config_json);

        JSONObject dnsJson = inputJson.has("dns") ? inputJson.getJSONObject("dns") : new JSONObject();
        if(!dnsJson.has("servers")) {
            dnsJson.put("servers", new JSONArray());
        }

        // Modify DNS server list
        JSONArray serversArray = dnsJson.getJSONArray("servers");
        JSONArray modifiedServers = new JSONArray();
        // DNS servers from the app settings go to JsonArrayConsumer with modifiedServers before
        // the config's own servers are appended, so anything it adds comes first; a null settings
        // list is skipped.
        Optional.ofNullable(AppClass.getInstance().getSettings().getDnsServers())
             .ifPresent(new JsonArrayConsumer(modifiedServers, 0));

        for (int i = 0; i < serversArray.length(); i++) {
            modifiedServers.put(serversArray.optString(i));
        }
        dnsJson.put("servers", modifiedServers);

        String json = "";
        try {
            // If the inbounds asset can't be read, json stays empty and the JSONArray parse below
            // throws JSONException out of writeConfig.
            InputStream is = context.getAssets().open("inbounds");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // The inbounds list always starts from the asset's array; the config's own inbounds pass
        // through ActionFlagFilter and two ValueMapper steps to JsonArrayConsumer with that array.
        JSONArray inputFkinbounds = new JSONArray(json);
        Optional.ofNullable(inputJson.optJSONArray("inbounds"))
                .filter(new ActionFlagFilter(13))
                .map(new ValueMapper(10))
                .map(new ValueMapper(11))
                .ifPresent(new JsonArrayConsumer(inputFkinbounds, 1));
        inputJson.put("inbounds", inputFkinbounds);

        JSONObject policyJson = new JSONObject();

        // All four inbound and outbound traffic counters are enabled, nested as
        // stats.policy.system in the written config.
        JSONObject system = new JSONObject();
        system.put("statsInboundDownlink", true);
        system.put("statsInboundUplink", true);
        system.put("statsOutboundDownlink", true);
        system.put("statsOutboundUplink", true);

        policyJson.put("system", system);

        JSONObject stats = new JSONObject();
        stats.put("policy", policyJson);

        // Insert back into original config
        inputJson.put("stats", stats);

        // Bypass needs both the setting and a country code; with code UA the rule sends geoip:ua
        // addresses to the direct outbound. The config must then hold routing.rules, or
        // getJSONObject or getJSONArray throws.
        if (apiPreferences.isBypassEnabled() && !rawConfig.countryCode.isEmpty()) {
            final RoutingRule routingRule = RoutingRule.builder()
                    .remarks("bypass")
                    .outboundTag("direct")
                    .ip(List.of("geoip:" + rawConfig.countryCode.toLowerCase()))
                    .build();

            JSONObject routingObject = inputJson.getJSONObject("routing");
            JSONArray ruleArr = routingObject.getJSONArray("rules");

            final String json2 = Json.toJson(routingRule);
            // The bypass rule is placed before the current rules. On an empty array it becomes the
            // only rule.
            JSONArray newRules = new JSONArray();
            newRules.put(new JSONObject(json2));
            for (int i = 0; i < ruleArr.length(); i++) {
                newRules.put(ruleArr.get(i));
            }
            routingObject.put("rules", newRules);
            AppLogger.logDebug(Json.toJson(routingRule));
        }

        Statics.writeFile(config, inputJson.toString());
    }

    public final void startXrayService() {
        Context context = this.context;

        Intent intent = new Intent(context, XrayVpnService.class);
        intent.putStringArrayListExtra("notification_text", new ArrayList<>(Arrays.asList(
                VpnNotificationHelper.connectedTitle,
                VpnNotificationHelper.connectedText,
                VpnNotificationHelper.connectingTitle,
                VpnNotificationHelper.connectingText,
                VpnNotificationHelper.disconnectText,
                VpnNotificationHelper.channelName
        )));

        try {
            if(Build.VERSION.SDK_INT > 25) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            AppLogger.logException(new VlessStartException(e));
            onError("VPN_START_ERROR");
        }
    }
}
