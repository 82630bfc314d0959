/*
 * Reports and controls VPN state across a WireGuard GoBackend and the OpenVPN and SSTP services.
 * The GoBackend is created lazily from context and kept in a static field shared by all instances,
 * so context must be set before init or any status query. Connection checks look at the WireGuard
 * tunnel first and fall back to status strings from the other two services. Disconnect requests
 * are posted to the main thread unless the static disconnecting flag is set.
 * clearConnectionExpiration cancels tagged background work and resets its stored settings.
 */
package com.cylenia.vpn.vpn;

import android.content.Context;

import androidx.work.WorkManager;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.services.ConnectionExpirationWorker;
import com.cylenia.vpn.services.TaskRunnable;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.vpn.wg.AppTunnel;
import com.wireguard.android.backend.GoBackend;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;

import java.util.Collections;
import java.util.Set;

import melvizo.osc.service.SstpVpnServiceCylenia;

public class VpnStatusUtil {
    public static GoBackend goBackend;
    public static AppTunnel tunnel;
    public Context context;

    public interface WireguardStartListener {
        void onStateChanged(boolean isConnected);
    }

    static {
        new OpenVPNThread().e = false;
    }

    /**
     * Volatile so that every thread sees the latest value. disconnectVpn only reads it, so the
     * code that sets it decides when requests are dropped.
     */
    public volatile static boolean disconnecting = false;

    public final synchronized void disconnectVpn() {
        // While disconnecting is true, a repeated request is only logged and nothing is posted.
        if (disconnecting) {
            AppLogger.logToCrashlytics("disconnectVpn: Disconnect in progress");
        } else {
            Statics.runOnMainThread(new TaskRunnable(this, 5));
        }
    }


    /**
     * Builds the shared backend at start, after AppCompositionRoot has set the context and the
     * static tunnel, so a backend that cannot load (nativeLibFailed) is known before the first
     * connection.
     */
    public final void init() {
        getGoBackend();
    }

    public final GoBackend getGoBackend() {
        try {
            if (goBackend == null) {
                goBackend = new GoBackend(context);
            }
        } catch (UnsatisfiedLinkError | RuntimeException exception) {
            AppLogger.logException(exception);
            AppClass.nativeLibFailed = true;
            // The main activity is recreated only if it exists and is active, after app state is
            // refreshed, so its screen reflects the failed backend.
            if (MainActivity.instance != null && MainActivity.isActive) {
                var mainActivity = MainActivity.instance;
                AppClass.refreshState();
                mainActivity.recreate();
            }
        }
        return goBackend;
    }

    public final boolean isVpnConnected() {
        if (!isCyleniaVpnRunning()) {
            // Each fallback status becomes an empty string when its guard field is null, and only
            // an exact CONNECTED counts as connected.
            return (OpenVPNService.w != null ? OpenVPNService.v : "").equals("CONNECTED")
                    || (SstpVpnServiceCylenia.l != null ? SstpVpnServiceCylenia.l.h : "").equals("CONNECTED");
        }
        return true;
    }

    /**
     * Only a running tunnel named "cylenia_vpn" counts. A null backend yields an empty set and
     * false.
     */
    public final boolean isCyleniaVpnRunning() {
        Set<String> runningTunnels;
        if (getGoBackend() == null) {
            runningTunnels = Collections.emptySet();
        } else {
            // Only the currently active tunnel is reported as running
            runningTunnels = goBackend.getRunningTunnelNames();
        }
        // The backend's set may be null, and that counts as not running.
        if (runningTunnels == null) {
            return false;
        }
        if (runningTunnels.size() != 0) {
            for (String tunnel : runningTunnels) {
                if (tunnel.equals("cylenia_vpn")) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void clearConnectionExpiration() {
        WorkManager.getInstance(context).cancelAllWorkByTag(ConnectionExpirationWorker.WORK_TAG);
        // putLong takes the value before the key, unlike putString below. The two settings are
        // reset to 0 and to an empty string.
        Preferences.putLong(0L, "connection_expiration_config_time");
        Preferences.putString("connection_expiration_config_hash", "");
    }

}
