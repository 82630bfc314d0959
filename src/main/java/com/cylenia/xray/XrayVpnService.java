/*
 * Runs a device VPN: each start command spawns a worker that starts the proxy core through
 * XrayController with vless.config, builds the tun interface, launches the bundled tun2socks
 * binary aimed at a local SOCKS port, and hands it the tun descriptor over a filesystem socket.
 * Progress and failures go out as state broadcasts and notifications, and the last state is kept
 * so a status request can replay it. The volatile isRunning flag is shared by the start worker,
 * the tun2socks restart thread and stopService. Each start step checks it because any failure
 * calls stopService, which clears it. A later probe stops the service if no check URL answers
 * through the core.
 */
package com.cylenia.xray;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.cylenia.tools.ReceiverRegisterUtil;
import com.cylenia.tools.VpnNotificationHelper;
import com.cylenia.xray.exception.XrayException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XrayVpnService extends VpnService {
    private String TAG = getClass().getName();
    private final String TUN2SOCKS = "libtun2socks.so";
    /**
     * Set on each start command and cleared first thing in stopService, so it is non-null only
     * while a start has been issued and not yet stopped.
     */
    public static XrayVpnService instance;
    /**
     * The established tun interface; null until setupVpnService succeeds, and both sendFd and
     * stopService read it.
     */
    private ParcelFileDescriptor establish;
    public static final String ACTION_XRAY_VPN_STATUS = "action_xray_vpn_status";
    public static final String ACTION_CLOSE_VPN_SERVICE = "action_close_vpn_service";
    public static final String ACTION_UPDATE_VPN_STATUS = "action_update_vpn_status";
    public static final String STATE_CONNECTING = "state_connecting";
    public static final String STATE_ERROR_STARTING = "state_error_starting";
    public static final String STATE_CONNECTED = "state_connected";
    public static final String STATE_SERVICE_CLOSED = "state_service_closed";
    public static final String STATE_STARTED = "state_started";
    public static final String STATE_CONNECTION_CONFIRM_FAILED = "state_connection_confirm_failed";
    public static final String STATE_DATA_CONFIRM_SUCCESS = "state_data_confirm_success";
    public static final String STATE_DATA_CONFIRM_FAILED = "state_data_confirm_failed";
    /**
     * Volatile because the start worker, the tun2socks restart thread and broadcast or revoke
     * callbacks all read or clear it.
     */
    private volatile boolean isRunning = false;
    /**
     * Replaced by the restart thread whenever tun2socks exits, so stopService destroys whichever
     * instance is current.
     */
    private volatile Process process;
    /**
     * Last state passed to sendStateMessage, replayed when ACTION_UPDATE_VPN_STATUS arrives.
     */
    private String serviceState = STATE_STARTED;

    private XrayController xrayController;

    @Override
    public void onCreate() {

        super.onCreate();

        // External app storage can be unavailable and return null; the private app directory is
        // used then.
        File dir = Optional.ofNullable(getExternalFilesDir("assets")).orElse(getDir("assets", MODE_PRIVATE));
        // init must run before getInstance below so the controller is set up with this directory
        // and context.
        XrayController.init(dir.getAbsolutePath(), this);
        sendStateMessage(STATE_CONNECTING);
        xrayController = XrayController.getInstance();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CLOSE_VPN_SERVICE);
        intentFilter.addAction(ACTION_UPDATE_VPN_STATUS);
        // The receiver stays registered until stopService unregisters it.
        ReceiverRegisterUtil.registerReceiver(this, broadcastReceiver, intentFilter);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendStateMessage(STATE_SERVICE_CLOSED);
        // Ends the whole app process after the closed state has been broadcast, so no core or
        // tun2socks thread survives the service.
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    @Override
    public void onRevoke() {
        stopService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Runs before the connecting notification so new texts are already in place when it is
        // shown.
        updateNotificationTexts(intent);

        sendStateMessage(STATE_CONNECTING);

        // startVpn starts processes and reads files, so it runs off the main thread and this
        // method returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startVpn();
            }
        }).start();


        instance = this;
        // With START_STICKY the system may restart the service with a null intent;
        // updateNotificationTexts tolerates that.
        return START_STICKY;

    }

    private void updateNotificationTexts(Intent intent) {
        if (intent != null && intent.hasExtra("notification_text")) {
            ArrayList<String> notificationTexts = intent.getStringArrayListExtra("notification_text");
            // At least six entries are needed; a shorter list is ignored and the previous texts
            // stay in use.
            if (notificationTexts != null && notificationTexts.size() > 5) {

                VpnNotificationHelper.titlePrefix = notificationTexts.get(0);
                VpnNotificationHelper.defaultTitle = notificationTexts.get(1);
                VpnNotificationHelper.connectedText = notificationTexts.get(2);
                VpnNotificationHelper.connectingText = notificationTexts.get(3);
                VpnNotificationHelper.disconnectLabel = notificationTexts.get(4);
                VpnNotificationHelper.subtitle = notificationTexts.get(5);
            }
        }
    }


    private void startVpn() {

        isRunning = true;
        // Each step below may fail and call stopService, which sets isRunning to false, so the
        // flag is checked after each step to stop the sequence there.
        startXray();
        if (!isRunning) {
            return;
        }
        setupVpnService();
        if (!isRunning) {
            return;
        }
        runTun2socks();

        // Reported once tun2socks is launched and the descriptor hand-off thread is started;
        // actual traffic is confirmed separately.
        sendStateMessage(STATE_CONNECTED);
        confirmConnectionData();
    }

    private void confirmConnectionData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runConnectionCheck();
            }
        }).start();

    }

    private void runConnectionCheck() {


        final String[] checkURLs = new String[]{
                "https://clients3.google.com/generate_204",
                "https://connectivitycheck.grapheneos.network/generate_204",
                "https://captive.v2ex.co/generate_204"
        };

        // URLs are tried in order and the first successful ping ends the check; an exception just
        // moves on to the next URL.
        for (String url : checkURLs) {
            try {

                boolean dataConfirmed = xrayController.ping(url, getConfigFile().getAbsolutePath()).success;
                if (dataConfirmed) {
                    sendStateMessage(STATE_DATA_CONFIRM_SUCCESS);
                    return;
                }

            } catch (XrayException e) {
                e.printStackTrace();
                continue;
            }

        }
        // Reached only when every URL either failed or threw, and the whole service is then torn
        // down.
        sendStateMessage(STATE_CONNECTION_CONFIRM_FAILED);
        stopService();


    }

    private void setupVpnService() {

        final VpnService.Builder builder = new VpnService.Builder();
        builder.setMtu(1280);
        builder.addAddress("10.10.14.1", 30);
        // A zero-length prefix routes all IPv4 traffic into the tun interface.
        builder.addRoute("0.0.0.0", 0);


        // A config read or parse error stops the service, which the following isRunning check
        // catches.
        addDnsFromConfig(builder);
        if (!isRunning) {
            return;
        }
        builder.setSession("Example VPN");

        final SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        List<String> includedApps = stringToList(sharedPreferences.getString("included_applications", ""));
        List<String> excludedApps = stringToList(sharedPreferences.getString("excluded_applications", ""));

        int includedListSize = includedApps.size();
        int excludedListSize = excludedApps.size();

        // The shorter non-empty list wins: 2 included and 3 excluded applies the included list; 3
        // included and 1 excluded applies the excluded list. With no excluded apps the included
        // list is used, and if it is empty too, nothing is added and every app is routed.
        if ((!includedApps.isEmpty() && includedListSize <= excludedListSize) || excludedApps.isEmpty()) {
            includedApps.forEach(app -> addAllowedApplication(builder, app));
        } else {
            excludedApps.forEach(app -> addDisallowedApplication(builder, app));
        }

        // Closes a tun left from an earlier start; on the first start establish is null and the
        // catch absorbs the resulting exception.
        try {
            establish.close();
        } catch (Exception ignored) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setMetered(false);
        }
        try {
            // establish returns null if the user has not granted VPN permission; a thrown
            // exception reports the error and stops the service.
            establish = builder.establish();

        } catch (Exception e) {
            sendStateMessage(STATE_ERROR_STARTING, e);
            stopService();
        }
    }

    private void runTun2socks() {

        File tun2socksFile = new File(getApplicationInfo().nativeLibraryDir, TUN2SOCKS);
        tun2socksFile.exists();

        // tun2socks forwards to the SOCKS port on localhost and waits for the tun descriptor on
        // sock_path, resolved against the files directory set as its working directory.
        ArrayList<String> cmd = new ArrayList<>(Arrays.asList(new File(getApplicationInfo().nativeLibraryDir, TUN2SOCKS).getAbsolutePath(),
                "--netif-ipaddr", "10.10.14.2",
                "--netif-netmask", "255.255.255.252",
                "--socks-server-addr", "127.0.0.1:10808",
                "--tunmtu", "1500",
                "--sock-path", "sock_path",
                "--enable-udprelay",
                "--loglevel",
                "warning"));

        try {
            ProcessBuilder pb = new ProcessBuilder(cmd);
            // Merging stderr into stdout leaves a single output stream from the process.
            pb.redirectErrorStream(true);

            process = pb
                    .directory(getApplicationContext().getFilesDir())
                    .start();
        } catch (IOException e) {

            sendStateMessage(STATE_ERROR_STARTING, e);
            stopService();
            return;
        }
        // Restarts tun2socks whenever it exits while the service is still running
        new Thread(() -> {

            while (true) {
                try {
                    // Blocks until the current tun2socks exits, then restarts it after one second
                    // only while the service is still running.
                    process.waitFor();
                    if (isRunning) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            break;
                        }
                        try {
                            // Rechecks isRunning under the same lock that stopService uses to
                            // clear it, so no new process starts after a stop has begun.
                            synchronized (XrayVpnService.this) {
                                if (!isRunning) {
                                    break;
                                }
                                ProcessBuilder pb = new ProcessBuilder(cmd);
                                pb.redirectErrorStream(true);
                                process = pb
                                        .directory(getApplicationContext().getFilesDir())
                                        .start();
                            }

                        } catch (IOException e) {
                            sendStateMessage(STATE_ERROR_STARTING, e);
                            stopService();
                            return;
                        }

                        // A fresh tun2socks instance holds no descriptor, so the tun descriptor is
                        // sent again after each restart.
                        sendFd();
                    } else {
                        break;
                    }
                } catch (InterruptedException e) {
                    break;
                }

            }
        }).start();

        try {

            // The first hand-off; its failures are reported inside the thread that sendFd starts,
            // so this catch only covers errors before that thread is started.
            sendFd();
        } catch (Exception e) {
            sendStateMessage(STATE_ERROR_STARTING, e);
            stopService();
        }
    }


    private void sendFd() {
        // Read before the thread starts, so the thread uses the tun descriptor current at the time
        // of the call.
        FileDescriptor fd = establish.getFileDescriptor();
        String sockPath = new File(getApplicationContext().getFilesDir(), "sock_path").getAbsolutePath();

        // Passes the tun descriptor to tun2socks over its local socket, retrying with growing delays
        new Thread(() -> {


            int tries = 0;
            while (true) try {
                // The delay doubles each try: 50, 100, 200, 400, 800, 1600, then 3200 ms, which
                // leaves time for tun2socks to create its socket.
                Thread.sleep(50L << tries);
                final LocalSocket localSocket = new LocalSocket();
                try {
                    localSocket.connect(new LocalSocketAddress(sockPath, LocalSocketAddress.Namespace.FILESYSTEM));
                    // LocalSocket sends queued descriptors along with the next write, so the
                    // single byte written next carries the tun descriptor.
                    localSocket.setFileDescriptorsForSend(new FileDescriptor[]{fd});
                    localSocket.getOutputStream().write(42);
                } finally {
                    try {
                        localSocket.close();
                    } catch (IOException ignored) {
                    }
                }
                break;
            } catch (Exception exception) {
                // tries reaches 6 on the seventh attempt, so after seven failed tries the error is
                // reported and the service stops.
                if (tries > 5) {
                    sendStateMessage(STATE_ERROR_STARTING, exception);
                    stopService();
                    break;
                }
                tries += 1;
            }
        }).start();
    }

    private void addDnsFromConfig(final Builder builder) {
        try {
            JSONObject vlessConfig = new JSONObject(readFileToString(getConfigFile()));
            JSONObject dns = vlessConfig.getJSONObject("dns");
            JSONArray servers = dns.getJSONArray("servers");
            // At most the first two entries of dns.servers are added; a missing dns object or a
            // non-string entry throws JSONException and stops the service.
            for (int i = 0; i < Math.min(servers.length(), 2); i++) {
                servers.getString(i);
                builder.addDnsServer(servers.getString(i));
            }


        } catch (IOException e) {
            sendStateMessage(STATE_ERROR_STARTING, e);
            stopService();
        } catch (JSONException e) {
            sendStateMessage(STATE_ERROR_STARTING, e);
            stopService();
        }

    }


    private String readFileToString(final File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        byte[] buffer = new byte[10];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int read;
        // Bytes are collected in full before decoding, so UTF-8 characters split across the
        // 10-byte reads decode correctly.
        while ((read = fis.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        fis.close();

        return out.toString("UTF-8");

    }

    private File getConfigFile() {
        // The same file feeds the core, the DNS settings and the connectivity pings.
        return new File(this.getFilesDir(), "vless.config");
    }

    private void startXray() {
        try {
            xrayController.startXray(getConfigFile().getAbsolutePath());

        } catch (XrayException e) {
            sendStateMessage(STATE_ERROR_STARTING, e);
            stopService();
        }
    }

    private void sendStateMessage(final String state) {
        sendStateMessage(state, null);
    }

    private void sendStateMessage(final String state, Throwable error) {
        // Only these four states change the notification; every state, including the error and
        // closed ones, is still recorded and broadcast.
        switch (state) {
            case STATE_CONNECTING: {
                VpnNotificationHelper.showNotification(this, VpnNotificationHelper.connectingText, this);
                break;
            }

            case STATE_CONNECTED: {
                VpnNotificationHelper.showNotification(this, VpnNotificationHelper.getTitle(), this);
                break;
            }
            case STATE_DATA_CONFIRM_SUCCESS: {
                VpnNotificationHelper.showNotification(this, VpnNotificationHelper.getTitle(), this);
                break;
            }
            case STATE_DATA_CONFIRM_FAILED: {
                VpnNotificationHelper.showNotification(this, VpnNotificationHelper.connectedText, this);
                break;
            }
        }
        serviceState = state;
        Intent intent = new Intent(ACTION_XRAY_VPN_STATUS);
        // Limiting the broadcast to this package keeps it within the app.
        intent.setPackage(getPackageName());
        intent.putExtra("state", state);
        if (error != null) {
            intent.putExtra("error", error);
        }

        sendBroadcast(intent);
    }

    /**
     * Returns true only if the proxy outbound shows both downlink and uplink above zero; any query
     * or JSON error returns false.
     */
    public boolean queryStats() {
        long downlinkStats = 0;
        long uplinkStats = 0;

        try {
            Result statsResult = xrayController.queryStats();
            JSONObject json = new JSONObject(statsResult.data);

            downlinkStats = json.getJSONObject("stats").getJSONObject("outbound").getJSONObject("proxy").getLong("downlink");
            uplinkStats = json.getJSONObject("stats").getJSONObject("outbound").getJSONObject("proxy").getLong("uplink");
            json.getJSONObject("stats").getJSONObject("outbound").toString();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return downlinkStats > 0 && uplinkStats > 0;
    }

    public void stopService() {
        instance = null;
        // Taking the lock makes the restart loop either see the cleared flag or finish spawning
        // before the destroy below runs.
        synchronized (this) {
            isRunning = false;
        }
        // Each teardown step has its own try so a failure, such as a null field after an early
        // start error, does not skip the steps after it.
        try {
            establish.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            process.destroy();

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            xrayController.stopXray();
        } catch (Exception ignored) {

        }
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception ignored) {
        }
        try {
            stopSelf();
        } catch (Exception ignored) {
        }
        try {
            stopForeground(true);
        } catch (Exception ignored) {
        }


    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_CLOSE_VPN_SERVICE tears everything down; ACTION_UPDATE_VPN_STATUS
            // rebroadcasts the last recorded state for late listeners.
            if (intent.getAction().equals(ACTION_CLOSE_VPN_SERVICE)) {
                stopService();
            } else if (intent.getAction().equals(ACTION_UPDATE_VPN_STATUS)) {
                sendStateMessage(serviceState);
            }
        }
    };

    /**
     * An uninstalled package name is logged and skipped instead of aborting the VPN setup.
     */
    private void addDisallowedApplication(Builder builder, String app) {
        try {
            builder.addDisallowedApplication(app);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void addAllowedApplication(Builder builder, String app) {
        try {
            builder.addAllowedApplication(app);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits a comma-separated list, skips empty pieces and trims the others; "a,,b " gives a and
     * b.
     */
    public static List<String> stringToList(String listString) {
        List<String> list = new ArrayList<>();
        String[] strings = listString.split(",");
        if (strings.length > 0) {
            for (String pkg : strings) {
                if (!pkg.isEmpty()) {
                    list.add(pkg.trim());
                }
            }
        }

        return list;
    }
}
