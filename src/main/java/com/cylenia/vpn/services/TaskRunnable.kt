/*
 * Runs one background job picked by taskId and casts the untyped target to the type that branch
 * expects, so a mismatched target and id fail with a ClassCastException at run time. The branches
 * share state through the static VpnStatusUtil fields goBackend, tunnel and disconnecting, through
 * Preferences keys such as wg_config, ovpn_config, sstp_config and auto_region_id, and through the
 * database DAO for the selected DNS entry and region. The connect branches 6 and 7 read their
 * server data, credentials and CA certificate from Preferences, so those values must be stored
 * before either runs. Results leave through listeners, a status message on the controller, queued
 * work on ThreadPoster, or a started service, never through a return value.
 */
package com.cylenia.vpn.services

import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabaseLockedException
import android.net.Uri
import android.os.Build
import android.os.RemoteException

import com.ironsource.sdk.controller.x
import com.cylenia.vpn.AppClass
import com.cylenia.vpn.database.items.DnsEntry
import com.cylenia.vpn.database.items.VpnRegion
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil
import com.cylenia.vpn.utils.GoogleIntegrityUtil
import com.cylenia.vpn.utils.Preferences
import com.cylenia.vpn.utils.Statics
import com.cylenia.vpn.utils.WireguardDataTracker
import com.cylenia.vpn.utils.executor.ThreadPoster
import com.cylenia.vpn.utils.logs.AppLogger
import com.cylenia.vpn.vpn.VpnStatusUtil
import com.cylenia.vpn.vpn.ovpn.ApiOpenVpnConfig
import com.cylenia.vpn.vpn.ovpn.OpenVpnApi
import com.cylenia.vpn.vpn.ovpn.OpenVpnController
import com.cylenia.vpn.vpn.sstp.ApiSstpConfig
import com.cylenia.vpn.vpn.sstp.SStpController
import com.cylenia.vpn.vpn.wg.ApiWireguardConfig
import com.wireguard.android.backend.BackendException
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Statistics
import com.wireguard.android.backend.Tunnel
import com.wireguard.crypto.Key

import de.blinkt.openvpn.core.OpenVPNThread

import java.io.File

import melvizo.osc.SSTPConfigurationUtil
import melvizo.osc.preference.OscPreference
import melvizo.osc.preference.accessor.b
import melvizo.osc.service.SstpVpnServiceCylenia

import cylenia.vpn.R

import rnt.mivaren.Logger
import rnt.mivaren.database.LogEntry

/**
 * One background job on [target], chosen by [taskId]: 1 an integrity check was cancelled
 * (IntegrityResultListener), 3 wait for WireGuard data from the server (WireguardController),
 * 5 disconnect every VPN (VpnStatusUtil), 6 build the OpenVPN config text from the stored config
 * and start OpenVPN with it (OpenVpnController), 7 write the SSTP settings and start the SSTP service
 * (SStpController); any other id stores a log entry (Logger, 16).
 */
class TaskRunnable(@JvmField val target: Any, @JvmField val taskId: Int) : Runnable {
    /**
     * Runs on whatever thread executes this Runnable; branch 3 can block that thread for about 8
     * seconds in 50 ms sleeps, while branch 6 moves only the start call onto the main thread.
     */
    override fun run() {
        when (taskId) {
            // The listener is read from the target at run time, so it must be set on the
            // GoogleIntegrityUtil before this task runs; nothing is passed to onIntegrityFailed.
            1 -> {
                (target as GoogleIntegrityUtil).listener.onIntegrityFailed()
            }

            // Polls GoBackend statistics until the server's peer shows received bytes, which is
            // taken as a completed handshake, or until time runs out; the listener hears one
            // result, true on the early return and false after the loop.
            3 -> {
                val dataTracker: WireguardDataTracker = target as WireguardDataTracker
                val start = System.currentTimeMillis()
                // Exits once 8000 ms have passed since start or the tracker's handshakeDone flag
                // is set; with 50 ms sleeps that is at most about 160 polls.
                while (System.currentTimeMillis() - start < 8000L && !dataTracker.handshakeDone) {
                    // If either static field is null, this iteration only sleeps and the check
                    // repeats on the next pass.
                    if (VpnStatusUtil.goBackend != null && VpnStatusUtil.tunnel != null) {
                        var statistics: Statistics?
                        try {
                            // A failure while reading statistics is logged and treated as no
                            // statistics, so the loop keeps polling instead of ending the task.
                            statistics = VpnStatusUtil.goBackend
                                .getStatistics(VpnStatusUtil.tunnel)
                        } catch (ex: Exception) {
                            statistics = null
                            AppLogger.logToCrashlytics("checkWireguardData() error: " + ex.message)
                        }
                        if (statistics != null) {
                            var rx: Long = 0
                            try {
                                // The peer key is parsed from the stored wg_config on each poll;
                                // if parsing fails, the key is not found, or peer returns null and
                                // the !! throws, rx stays 0 and polling continues.
                                val wgConfig: ApiWireguardConfig =
                                    ApiWireguardConfig(Preferences.getString("wg_config"))
                                rx =
                                    statistics.peer(Key.fromBase64(wgConfig.publicKey))!!.rxBytes()
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                            // Any positive byte count counts as success; for example, 148 bytes
                            // seen after 1200 ms logs an elapsed time of 1200 and reports true.
                            if (rx > 0) {
                                AppLogger.logToCrashlytics(
                                    "checkWireguardData(). Check ended in: " + (System.currentTimeMillis() - start)
                                )
                                val listener = dataTracker.handshakeListener
                                if (listener != null) {
                                    listener.onHandshake(true)
                                }
                                // Returning here skips both the second log line and the false
                                // callback after the loop.
                                return
                            }
                        }
                    }


                    try {
                        Thread.sleep(50)
                    } catch (ex: InterruptedException) {
                        ex.printStackTrace()
                    }
                }
                // Reached on timeout or when handshakeDone was set; in the timeout case the logged
                // elapsed time is at least 8000.
                AppLogger.logToCrashlytics(
                    "checkWireguardData(). Check ended in: " + (System.currentTimeMillis() - start)
                )
                val listener = dataTracker.handshakeListener
                if (listener != null) {
                    listener.onHandshake(false)
                }
            }

            // Stops the WireGuard tunnel, the OpenVPN thread and the SSTP service in turn; the
            // first two steps have their own try blocks, so a failure there does not stop the
            // later ones.
            5 -> {
                val vpnStatusUtil: VpnStatusUtil = target as VpnStatusUtil
                val goBackend: GoBackend? = VpnStatusUtil.goBackend
                // Set before any teardown so other code reading this static flag sees a disconnect
                // in progress; this branch never sets it back.
                VpnStatusUtil.disconnecting = true
                AppLogger.logToCrashlytics(
                    "Disconnecting. " + DeviceNetworkInfoUtil.getNetworkDebugInfo(
                        AppClass.instance
                    )
                )
                // Passes 0 with the auto_region_id key, the same key branch 6 reads through
                // Preferences.getInt to look up a region.
                Preferences.putInt(0, "auto_region_id")
                // The tunnel is set DOWN with a null config; a BackendException also has its
                // reason logged at debug level, and every exception is swallowed so the disconnect
                // continues.
                try {
                    vpnStatusUtil.getGoBackend()
                        .setState(VpnStatusUtil.tunnel, Tunnel.State.DOWN, null)
                } catch (ex: Exception) {
                    if (ex is BackendException) {
                        AppLogger.logDebug("setupConfig: " + ex.reason)
                    }
                    ex.printStackTrace()
                }
                // Errors from these OpenVPN thread calls are ignored so the WireGuard service and
                // SSTP steps below still run.
                try {
                    OpenVPNThread.h.Y4()
                    OpenVPNThread.g.destroy()
                } catch (ignored: Exception) {
                }
                // WireguardService is stopped through the context held by the VpnStatusUtil
                // target.
                val intent =
                    Intent(vpnStatusUtil.context, WireguardService::class.java)
                vpnStatusUtil.context.stopService(intent)
                // The SSTP step runs only when SstpVpnServiceCylenia.l is non-null.
                val sstpService = SstpVpnServiceCylenia.l
                if (sstpService != null) {
                    sstpService.e()
                }
                // The expiration is cleared after all transports have been asked to stop, and the
                // last step is queued on ThreadPoster instead of running inline.
                vpnStatusUtil.clearConnectionExpiration()
                ThreadPoster.getInstance().execute(
                    x(24, vpnStatusUtil.context, androidx.media3.common.b_2(vpnStatusUtil, 10))
                )
            }

            // Builds a complete OpenVPN client config as text in memory from Preferences
            // (ovpn_config, ovp_certificate_ca, auto_region_id) and the DAO (selected DNS and
            // region), then starts OpenVPN with it.
            6 -> {
                val openVpnController: OpenVpnController = target as OpenVpnController
                val region: VpnRegion? = AppClass.getDatabase().dataDao()
                    .getRegionById(Preferences.getInt("auto_region_id"))
                // If no region has the stored id, selected_country_name keeps its previous value.
                if (region != null) {
                    Preferences.putString("selected_country_name", region.name)
                }
                val openConfig: ApiOpenVpnConfig =
                    ApiOpenVpnConfig(Preferences.getString("ovpn_config"))

                // Every fixed directive ends in a newline; the formatted remote line has none, so
                // the append right after it supplies one.
                val stringBuilder = StringBuilder()
                stringBuilder.append("tls-cert-profile preferred\n")
                stringBuilder.append("auth-nocache\n")
                stringBuilder.append("machine-readable-output\n")
                stringBuilder.append("allow-recursive-routing\n")
                stringBuilder.append("ifconfig-nowarn\n")
                stringBuilder.append("client\n")
                stringBuilder.append("verb 11\n")
                stringBuilder.append("connect-retry 2 300\n")
                stringBuilder.append("resolv-retry 60\n")
                stringBuilder.append("compat-mode 2.4.0\n")
                stringBuilder.append("cipher AES-128-CBC\n")
                stringBuilder.append("float\n")
                stringBuilder.append("persist-tun\n")
                stringBuilder.append("preresolve\n")
                stringBuilder.append("management-query-proxy\n")
                // The %d placeholder needs port to be an integer type; with port 443 and protocol
                // tcp the line reads remote, then the public IP, then 443 tcp.
                stringBuilder.append(
                    String.format(
                        "remote %s %d %s",
                        openConfig.publicIp,
                        openConfig.port,
                        openConfig.protocol
                    )
                )
                stringBuilder.append("\n")
                stringBuilder.append("auth-user-pass\n")
                // The stored CA text goes inline between ca tags; the newline added before the
                // closing tag keeps that tag on its own line even when the stored text lacks a
                // trailing newline.
                stringBuilder.append("<ca>\n")
                stringBuilder.append(Preferences.getString("ovp_certificate_ca"))
                stringBuilder.append("\n</ca>\n")
                // One dhcp-option DNS line is written per non-empty address, so a selected entry
                // gives zero, one or two lines, and no selected entry gives none.
                val dnsEntry: DnsEntry? = AppClass.getDatabase().dataDao().getSelectedDns()
                if (dnsEntry != null) {
                    if (dnsEntry.address.isNotEmpty()) {
                        stringBuilder.append("dhcp-option DNS ").append(dnsEntry.address).append("\n")
                    }
                    if (dnsEntry.addressAlt.isNotEmpty()) {
                        stringBuilder.append("dhcp-option DNS ").append(dnsEntry.addressAlt).append("\n")
                    }
                }
                val autoRegion: VpnRegion? = AppClass.getDatabase().dataDao().getSelectedRegion()
                val config = stringBuilder.toString()
                // The display name comes from the selected region and falls back to the auto
                // string resource when none is selected.
                val regionName = if (autoRegion != null) autoRegion.name else openVpnController.context
                    .getString(R.string.auto)
                // auth-user-pass is written without a file argument; the username and password go
                // to OpenVpnApi.startVpn instead.
                val username = openConfig.username
                val password = openConfig.password

                // OpenVPN is started on the main thread; a config it refuses is reported as the
                // connection error.
                Statics.runOnMainThread {
                    // Only RemoteException is caught here; any other exception from startVpn
                    // propagates on the main thread.
                    try {
                        OpenVpnApi.startVpn(openVpnController.context, config, regionName, username, password)
                    } catch (ex: RemoteException) {
                        AppLogger.logException(ex)
                        openVpnController.onStatusMessage("LIB_VPN_ERROR")
                    }
                }
            }

            // Rebuilds the sstp folder with certs and logs subfolders, writes the CA certificate,
            // stores the tunnel network, fills the SSTP settings and then starts
            // SstpVpnServiceCylenia.
            7 -> {
                val sstpController: SStpController = target as SStpController
                val sstpDirFile = File(sstpController.context.filesDir, "sstp")
                // clearDirectory runs on the sstp folder before certs and logs are created, so
                // both subfolders are made after it.
                sstpDirFile.mkdirs()
                Statics.clearDirectory(sstpDirFile)
                val certsDirFile = File(sstpDirFile, "certs")
                certsDirFile.mkdirs()
                val logsDirFile = File(sstpDirFile, "logs")
                logsDirFile.mkdirs()
                // The certs folder holding cacert.crt is the one passed below as SSL_CERT_DIR, so
                // this path and that Uri must stay in step.
                Statics.writeToFile(
                    AppClass.instance,
                    Preferences.getString("sstp_certificate_ca"),
                    File(certsDirFile, "cacert.crt")
                )
                // The SSTP config supplies the network stored here and the port, host, username
                // and password passed to the settings below.
                val appTunnel: ApiSstpConfig = ApiSstpConfig(Preferences.getString("sstp_config"))
                Preferences.putString("vpn_network_ip", appTunnel.network)
                val dnsEntry: DnsEntry? = AppClass.getDatabase().dataDao().getSelectedDns()

                val prefs: SharedPreferences = SSTPConfigurationUtil.a(AppClass.instance)
                // apply() clears the preferences asynchronously before the settings object fetched
                // below receives all its values again.
                prefs.edit().clear().apply()

                val appContext = AppClass.instance
                // The disallowed apps and the included_applications list decide below whether
                // app-based routing is turned on.
                val customApps = Preferences.getDisallowedApps()
                val includedApps = Preferences.stringToList(
                    Preferences.getPreferences().getString("included_applications", "")
                )
                val settings: SharedPreferences = SSTPConfigurationUtil.a(appContext)
                // Each call in this block passes a value, an OscPreference key and the settings
                // object, in that order, with Boolean, Uri, Set, Int and String values.
                b(false, OscPreference.ROOT_STATE, settings)
                b(
                    false,
                    OscPreference.HOME_CONNECTOR,
                    settings
                )
                b(
                    true,
                    OscPreference.SSL_DO_VERIFY,
                    settings
                )
                b(
                    true,
                    OscPreference.SSL_DO_ADD_CERT,
                    settings
                )
                // SSL_CERT_DIR gets the certs folder created above, as a file Uri.
                b(
                    Uri.fromFile(File(appContext.filesDir.toString() + "/sstp/certs")),
                    OscPreference.SSL_CERT_DIR,
                    settings
                )
                b(
                    false,
                    OscPreference.SSL_DO_SELECT_SUITES,
                    settings
                )
                b(
                    false,
                    OscPreference.PROXY_DO_USE_PROXY,
                    settings
                )
                b(
                    true,
                    OscPreference.PPP_PAP_ENABLED,
                    settings
                )
                b(
                    true,
                    OscPreference.PPP_MSCHAPv2_ENABLED,
                    settings
                )
                b(
                    true,
                    OscPreference.PPP_IPv4_ENABLED,
                    settings
                )
                b(
                    false,
                    OscPreference.PPP_IPv6_ENABLED,
                    settings
                )
                b(
                    false,
                    OscPreference.DNS_DO_REQUEST_ADDRESS,
                    settings
                )
                b(
                    true,
                    OscPreference.DNS_DO_USE_CUSTOM_SERVER,
                    settings
                )
                b(
                    false,
                    OscPreference.ROUTE_DO_ADD_DEFAULT_ROUTE,
                    settings
                )
                b(
                    false,
                    OscPreference.ROUTE_DO_ROUTE_PRIVATE_ADDRESSES,
                    settings
                )
                b(
                    false,
                    OscPreference.ROUTE_DO_ADD_CUSTOM_ROUTES,
                    settings
                )
                b(
                    true,
                    OscPreference.RECONNECTION_ENABLED,
                    settings
                )
                b(true, OscPreference.LOG_DO_SAVE_LOG, settings)
                // LOG_DIR gets the logs folder created above, as a file Uri.
                b(
                    Uri.fromFile(File(appContext.filesDir.toString() + "/sstp/logs")),
                    OscPreference.LOG_DIR,
                    settings
                )
                // App rules turn on if either list has entries; for example, one included app and
                // no disallowed apps gives the rule true, a one-element allowed set and an empty
                // excluded set.
                if (!includedApps.isEmpty() || !customApps!!.isEmpty()) {
                    b(
                        true,
                        OscPreference.ROUTE_DO_ENABLE_APP_BASED_RULE,
                        settings
                    )
                    b(
                        includedApps.filterIsInstance<String>().toSet(),
                        OscPreference.ROUTE_ALLOWED_APPS,
                        settings
                    )
                    b(
                        customApps.filterIsInstance<String>().toSet(),
                        OscPreference.ROUTE_EXCLUDED_APPS,
                        settings
                    )
                } else {
                    // With both lists empty the rule is passed false and both app sets are passed
                    // empty.
                    b(
                        false,
                        OscPreference.ROUTE_DO_ENABLE_APP_BASED_RULE,
                        settings
                    )
                    b(
                        emptySet<String>(),
                        OscPreference.ROUTE_ALLOWED_APPS,
                        settings
                    )
                    b(
                        emptySet<String>(),
                        OscPreference.ROUTE_EXCLUDED_APPS,
                        settings
                    )
                }
                b(
                    emptySet<String>(),
                    OscPreference.SSL_SUITES,
                    settings
                )
                // The port comes from the stored SSTP config; the other numbers are fixed values,
                // with 1280 used for both MRU and MTU.
                b(appTunnel.port, OscPreference.SSL_PORT, settings)
                b(8080, OscPreference.PROXY_PORT, settings)
                b(1280, OscPreference.PPP_MRU, settings)
                b(1280, OscPreference.PPP_MTU, settings)
                b(15, OscPreference.PPP_AUTH_TIMEOUT, settings)
                b(3, OscPreference.RECONNECTION_COUNT, settings)
                b(1, OscPreference.RECONNECTION_INTERVAL, settings)
                b(0, OscPreference.RECONNECTION_LIFE, settings)
                b("TLSv1.2",
                    OscPreference.SSL_VERSION,
                    settings
                )
                b(
                    appTunnel.publicIp,
                    OscPreference.HOME_HOSTNAME,
                    settings
                )
                b(
                    appTunnel.username,
                    OscPreference.HOME_USERNAME,
                    settings
                )
                b(
                    appTunnel.password,
                    OscPreference.HOME_PASSWORD,
                    settings
                )
                // Both DNS address keys get empty strings here and are passed again below with the
                // selected DNS addresses, which come last.
                b("", OscPreference.HOME_STATUS, settings)
                b("", OscPreference.ROUTE_CUSTOM_ROUTES, settings)
                b("", OscPreference.DNS_CUSTOM_ADDRESS, settings)
                b("", OscPreference.DNS_CUSTOM_ADDRESS2, settings)
                b("", OscPreference.PROXY_HOSTNAME, settings)
                b("", OscPreference.PROXY_USERNAME, settings)
                b("", OscPreference.PROXY_PASSWORD, settings)
                // An address is used only when an entry is selected and that field is non-empty; a
                // selected entry with only address set gives dns1 that address and dns2 an empty
                // string.
                var dns1 = ""
                if (dnsEntry != null && !dnsEntry.address.isEmpty()) dns1 = dnsEntry.address
                var dns2 = ""
                if (dnsEntry != null && !dnsEntry.addressAlt.isEmpty()) dns2 = dnsEntry.addressAlt
                b(dns1, OscPreference.DNS_CUSTOM_ADDRESS, settings)
                b(dns2, OscPreference.DNS_CUSTOM_ADDRESS2, settings)
                // The melvizo.osc.connect action on this intent is what the service receives as
                // its start request.
                val startIntent = Intent(appContext, SstpVpnServiceCylenia::class.java)
                    .setAction("melvizo.osc.connect")
                // From API 26 a service started while the app may be in the background must be
                // started with startForegroundService, and that service then has to call
                // startForeground promptly.
                if (Build.VERSION.SDK_INT >= 26) {
                    appContext.startForegroundService(startIntent)
                    return
                } else {
                    appContext.startService(startIntent)
                    return
                }
            }

            else -> try {
                // Any other id treats target as a LogEntry that is inserted before deleteSentLogs
                // runs; a locked database drops the entry silently, while a failed cast or any
                // other exception propagates.
                Logger.dao.insertLog((target as LogEntry))
                Logger.dao.deleteSentLogs()
            } catch (ignored: SQLiteDatabaseLockedException) {
            }
        }
    }
}
