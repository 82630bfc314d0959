package com.cylenia.vpn.services

import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabaseLockedException
import android.net.Uri
import android.os.Build

import androidx.work.impl.d_2

import com.ironsource.sdk.controller.x
import com.cylenia.vpn.AppClass
import com.cylenia.vpn.database.items.DnsEntry
import com.cylenia.vpn.database.items.VpnRegion
import com.cylenia.vpn.items.VpnController
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil
import com.cylenia.vpn.utils.GoogleIntegrityUtil
import com.cylenia.vpn.utils.OpenVpnTimeoutTracker
import com.cylenia.vpn.utils.Preferences
import com.cylenia.vpn.utils.Statics
import com.cylenia.vpn.utils.WireguardDataTracker
import com.cylenia.vpn.utils.executor.ThreadPoster
import com.cylenia.vpn.utils.logs.AppLogger
import com.cylenia.vpn.utils.networktest.PingResult
import com.cylenia.vpn.utils.networktest.PointPing
import com.cylenia.vpn.utils.networktest.PointPingResultListener
import com.cylenia.vpn.vpn.VpnStatusUtil
import com.cylenia.vpn.vpn.ovpn.ApiOpenVpnConfig
import com.cylenia.vpn.vpn.ovpn.OpenVpnController
import com.cylenia.vpn.vpn.sstp.ApiSstpConfig
import com.cylenia.vpn.vpn.sstp.SStpController
import com.cylenia.vpn.vpn.wg.ApiWireguardConfig
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsTokenListener
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.view.ScarBannerContainer
import com.wireguard.android.backend.BackendException
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Statistics
import com.wireguard.android.backend.Tunnel
import com.wireguard.crypto.Key

import de.blinkt.openvpn.VpnNotificationHelper
import de.blinkt.openvpn.core.OpenVPNManagement
import de.blinkt.openvpn.core.OpenVPNThread
import de.blinkt.openvpn.core.OpenVpnManagementThread

import java.io.File
import java.io.IOException
import java.util.Vector
import java.util.regex.Matcher
import java.util.regex.Pattern

import melvizo.osc.SSTPConfigurationUtil
import melvizo.osc.preference.OscPreference
import melvizo.osc.preference.accessor.b
import melvizo.osc.service.SstpVpnServiceCylenia

import cylenia.vpn.R

import org.apache.commons.io.filefilter.e

import rnt.mivaren.Logger
import rnt.mivaren.database.LogEntry

class TaskRunnable(@JvmField val target: Any, @JvmField val taskId: Int) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> {
                val wireguardService: WireguardService = target as WireguardService

                val isFreeServer = WireguardService.isRunning
                var title: String
                var region: VpnRegion?
                val countryName: String = Preferences.getString("selected_country_name")
                region = AppClass.getDatabase().dao().getRegionById(Preferences.getInt("auto_region_id"))
                title = VpnNotificationHelper.b
                if (!countryName.isEmpty()) title =
                    VpnNotificationHelper.a + " " + countryName
                else if (region != null) title =
                    VpnNotificationHelper.a + " " + region.name

                Statics.runOnMainThread(
                    x(
                        22, wireguardService, title
                    )
                )
            }

            1 -> {
                (target as GoogleIntegrityUtil).listener.onComplete()
            }

            2 -> {
                val tracker: OpenVpnTimeoutTracker = target as OpenVpnTimeoutTracker
                val start = System.currentTimeMillis()
                while (System.currentTimeMillis() - start < 6000) {
                    try {
                        Thread.sleep(250)
                    } catch (ex: InterruptedException) {
                        ex.printStackTrace()
                    }
                    if (tracker.timedOut) {
                        return
                    }
                }

                if (!tracker.timedOut) {
                    val controller: VpnController? = AppClass.vpnController

                    if (controller is OpenVpnController) {
                        val config: ApiOpenVpnConfig =
                            ApiOpenVpnConfig(Preferences.getString("ovpn_config"))
                        AppLogger.logToCrashlytics(
                            "OpenVpn TCP_CONNECT timeout. " + config.publicIp + ":" + config.port + " " + config.protocol
                        )
                        AppClass.vpnController.onConnecting()
                        Statics.runOnMainThread(com.facebook.appevents.a_2(19))
                    }
                }
            }

            3 -> {
                val dataTracker: WireguardDataTracker = target as WireguardDataTracker
                val start = System.currentTimeMillis()
                while (System.currentTimeMillis() - start < 8000L && !dataTracker.handshakeDone) {
                    if (VpnStatusUtil.goBackend != null && VpnStatusUtil.appTunnel != null) {
                        var statistics: Statistics?
                        try {
                            statistics = VpnStatusUtil.goBackend
                                .b(VpnStatusUtil.appTunnel)
                        } catch (ex: Exception) {
                            statistics = null
                            AppLogger.logToCrashlytics("checkWireguardData() error: " + ex.message)
                        }
                        if (statistics != null) {
                            var rx: Long = 0
                            try {
                                val wgConfig: ApiWireguardConfig =
                                    ApiWireguardConfig(Preferences.getString("wg_config"))
                                rx =
                                    (statistics.a[Key.c(wgConfig.publicKey)] as Statistics.PeerStats).c
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                            if (rx > 0) {
                                AppLogger.logToCrashlytics(
                                    "checkWireguardData(). Check ended in: " + (System.currentTimeMillis() - start)
                                )
                                val listener = dataTracker.handshakeListener
                                if (listener != null) {
                                    listener.onHandshake(true)
                                }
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
                AppLogger.logToCrashlytics(
                    "checkWireguardData(). Check ended in: " + (System.currentTimeMillis() - start)
                )
                val listener = dataTracker.handshakeListener
                if (listener != null) {
                    listener.onHandshake(false)
                }
            }

            4 -> {
                val pointPing: PointPing = target as PointPing
                val result: PingResult = PingResult()
                result.pingTimes = ArrayList<Float>()
                result.min = 0f
                result.avg = 0f
                result.max = 0f
                result.mdev = 0f
                result.sent = 0
                result.received = 0
                result.loss = 0f
                val endPoint: String? = pointPing.host
                result.endPoint = endPoint
                try {
                    val pb = ProcessBuilder()
                    pb.command(
                        Statics.decodeString(""),
                        Statics.decodeString(""),
                        Statics.decodeString(""),
                        Statics.decodeString(""),
                        endPoint
                    )
                    pb.redirectErrorStream(true)
                    val process: Process = pb.start()
                    val output: String = Statics.readStream(process.getInputStream())
                    process.waitFor()
                    val outputSplit: Array<String?> =
                        output.split("\\n".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    val pingTimeRegex: Pattern = Pattern.compile(Statics.decodeString(""), 40)
                    val rttSummaryRegex: Pattern = Pattern.compile(Statics.decodeString(""), 40)
                    val packetStatsRegex: Pattern = Pattern.compile(Statics.decodeString(""), 40)
                    var i = 0
                    while (i < outputSplit.size) {
                        val pingTimeMatcher: Matcher = pingTimeRegex.matcher(outputSplit[i]!!)
                        val rttSummaryMatcher: Matcher = rttSummaryRegex.matcher(outputSplit[i]!!)
                        val packetStatsMatcher: Matcher = packetStatsRegex.matcher(outputSplit[i]!!)
                        if (pingTimeMatcher.find()) {
                            result.pingTimes
                                .add(PointPing.parseFloatOrZero(pingTimeMatcher.group(1)))
                        } else if (rttSummaryMatcher.find()) {
                            result.min = PointPing.parseFloatOrZero(rttSummaryMatcher.group(2))
                            result.avg = PointPing.parseFloatOrZero(rttSummaryMatcher.group(3))
                            result.max = PointPing.parseFloatOrZero(rttSummaryMatcher.group(4))
                            result.mdev = PointPing.parseFloatOrZero(rttSummaryMatcher.group(5))
                        } else if (packetStatsMatcher.find()) {
                            // unparsable counts fall back to 0
                            var sent = 0
                            try {
                                sent = packetStatsMatcher.group(1).toInt()
                            } catch (ignored: Exception) {
                            }
                            result.sent = sent
                            var received = 0
                            try {
                                received = packetStatsMatcher.group(2).toInt()
                            } catch (ignored: Exception) {
                            }
                            result.received = received
                            result.loss = PointPing.parseFloatOrZero(packetStatsMatcher.group(3))
                        }
                        i++
                    }
                } catch (ex: IOException) {
                    ex.printStackTrace()
                } catch (ex: InterruptedException) {
                    ex.printStackTrace()
                }
                val listener: PointPingResultListener? = pointPing.listener
                if (listener != null) {
                    listener.onResult(result)
                }
            }

            5 -> {
                val vpnStatusUtil: VpnStatusUtil = target as VpnStatusUtil
                val goBackend: GoBackend? = VpnStatusUtil.goBackend
                VpnStatusUtil.disconnecting = true
                AppLogger.logToCrashlytics(
                    "Disconnecting. " + DeviceNetworkInfoUtil.getNetworkDebugInfo(
                        AppClass.instance
                    )
                )
                Preferences.putInt(0, "auto_region_id")
                try {
                    vpnStatusUtil.getGoBackend()
                        .c(Tunnel.State.DOWN, VpnStatusUtil.appTunnel, null)
                } catch (ex: Exception) {
                    if (ex is BackendException) {
                        AppLogger.logDebug("setupConfig: " + ex.b)
                    }
                    ex.printStackTrace()
                }
                try {
                    OpenVPNThread.h.Y4()
                    OpenVPNThread.g.destroy()
                } catch (ignored: Exception) {
                }
                val intent =
                    Intent(vpnStatusUtil.context, WireguardService::class.java)
                vpnStatusUtil.context.stopService(intent)
                val sstpService = SstpVpnServiceCylenia.l
                if (sstpService != null) {
                    sstpService.e()
                }
                vpnStatusUtil.clearConnectionExpiration()
                ThreadPoster.getInstance().post(
                    x(24, vpnStatusUtil.context, androidx.media3.common.b_2(vpnStatusUtil, 10))
                )
            }

            6 -> {
                val openVpnController: OpenVpnController = target as OpenVpnController
                val initialState: ArrayList<*>? =
                    OpenVpnController.connectStates
                val region: VpnRegion? = AppClass.getDatabase().dao()
                    .getRegionById(Preferences.getInt("auto_region_id"))
                if (region != null) {
                    Preferences.putString("selected_country_name", region.name)
                }
                val openConfig: ApiOpenVpnConfig =
                    ApiOpenVpnConfig(Preferences.getString("ovpn_config"))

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
                stringBuilder.append("<ca>\n")
                stringBuilder.append(Preferences.getString("ovp_certificate_ca"))
                stringBuilder.append("\n</ca>\n")
                val dnsEntry: DnsEntry? = AppClass.getDatabase().dao().getSelectedDns()
                if (dnsEntry != null) {
                    if (dnsEntry.primaryDns.isNotEmpty()) {
                        stringBuilder.append("dhcp-option DNS ").append(dnsEntry.primaryDns).append("\n")
                    }
                    if (dnsEntry.secondaryDns.isNotEmpty()) {
                        stringBuilder.append("dhcp-option DNS ").append(dnsEntry.secondaryDns).append("\n")
                    }
                }
                val autoRegion: VpnRegion? = AppClass.getDatabase().dao().getSelectedRegion()
                val config = stringBuilder.toString()
                val regionName = if (autoRegion != null) autoRegion.name else openVpnController.context
                    .getString(R.string.auto)
                val username = openConfig.username
                val password = openConfig.password

                Statics.runOnMainThread(
                   d_2(
                        openVpnController, config, regionName, username, password, 2
                    )
                )
            }

            7 -> {
                val sstpController: SStpController = target as SStpController
                val sstpDirFile = File(sstpController.context.filesDir, "sstp")
                sstpDirFile.mkdirs()
                Statics.clearDirectory(sstpDirFile)
                val certsDirFile = File(sstpDirFile, "certs")
                certsDirFile.mkdirs()
                val logsDirFile = File(sstpDirFile, "logs")
                logsDirFile.mkdirs()
                Statics.writeToFile(
                    AppClass.instance,
                    Preferences.getString("sstp_certificate_ca"),
                    File(certsDirFile, "cacert.crt")
                )
                val appTunnel: ApiSstpConfig = ApiSstpConfig(Preferences.getString("sstp_config"))
                Preferences.putString("vpn_network_ip", appTunnel.network)
                val dnsEntry: DnsEntry? = AppClass.getDatabase().dao().getSelectedDns()

                val prefs: SharedPreferences = SSTPConfigurationUtil.a(AppClass.instance)
                prefs.edit().clear().apply()

                val appContext = AppClass.instance
                val customApps = Preferences.getExcludedApplications()
                val includedApps = Preferences.stringToList(
                    Preferences.getPrefs().getString("included_applications", "")
                )
                val settings: SharedPreferences = SSTPConfigurationUtil.a(appContext)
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
                b(
                    Uri.fromFile(File(appContext.filesDir.toString() + "/sstp/logs")),
                    OscPreference.LOG_DIR,
                    settings
                )
                if (!includedApps.isEmpty() || !customApps!!.isEmpty()) {
                    b(
                        true,
                        OscPreference.ROUTE_DO_ENABLE_APP_BASED_RULE,
                        settings
                    )
                    b(
                        includedApps.toSet(),
                        OscPreference.ROUTE_ALLOWED_APPS,
                        settings
                    )
                    b(
                        customApps.toSet(),
                        OscPreference.ROUTE_EXCLUDED_APPS,
                        settings
                    )
                } else {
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
                b("", OscPreference.HOME_STATUS, settings)
                b("", OscPreference.ROUTE_CUSTOM_ROUTES, settings)
                b("", OscPreference.DNS_CUSTOM_ADDRESS, settings)
                b("", OscPreference.DNS_CUSTOM_ADDRESS2, settings)
                b("", OscPreference.PROXY_HOSTNAME, settings)
                b("", OscPreference.PROXY_USERNAME, settings)
                b("", OscPreference.PROXY_PASSWORD, settings)
                var dns1 = ""
                if (dnsEntry != null && !dnsEntry.primaryDns.isEmpty()) dns1 = dnsEntry.primaryDns
                var dns2 = ""
                if (dnsEntry != null && !dnsEntry.secondaryDns.isEmpty()) dns2 = dnsEntry.secondaryDns
                b(dns1, OscPreference.DNS_CUSTOM_ADDRESS, settings)
                b(dns2, OscPreference.DNS_CUSTOM_ADDRESS2, settings)
                val startIntent = Intent(appContext, SstpVpnServiceCylenia::class.java)
                    .setAction("melvizo.osc.connect")
                if (Build.VERSION.SDK_INT >= 26) {
                    e.h(appContext, startIntent)
                    return
                } else {
                    appContext.startService(startIntent)
                    return
                }
            }

            8 -> {
                UnityAdsImplementation.a(target as IUnityAdsTokenListener)
            }

            9 -> {
                BiddingBaseManager.a(target as BiddingBaseManager)
            }

            10 -> {
                ShowOperationState.c(target as ShowOperationState)
            }

            11 -> {
                BannerView.a(target as BannerView)
            }

            12 -> {
                ScarBannerContainer.a(target as ScarBannerContainer)
            }

            13 -> {
                (target as IUnityAdsInitializationListener).onInitializationComplete()
            }

            14 -> {
                val thread: OpenVpnManagementThread = target as OpenVpnManagementThread
                val managementThreads: Vector<*>? = OpenVpnManagementThread.q
                val pausedStateCallback: OpenVPNManagement.PausedStateCallback? = thread.k
                if (pausedStateCallback != null && pausedStateCallback.a()) {
                    thread.l()
                }
            }

            else -> try {
                Logger.dao.insert((target as LogEntry))
                Logger.dao.cleanup()
            } catch (ignored: SQLiteDatabaseLockedException) {
            }
        }
    }
}
