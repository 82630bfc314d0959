/*
 * Answers connectivity questions about the active network through ConnectivityManager and
 * NetworkCapabilities, and builds a debug text that combines VPN state with the connectivity type.
 * The static checks differ only in which transports count and whether the system must have
 * validated the network. Each check returns false when there is no active network, when
 * capabilities are null, or when an exception is thrown. hasNetworkInfo is the only instance
 * method; it reads the context field, which must be set first, and uses the older NetworkInfo API
 * for the mobile type.
 */
package com.cylenia.vpn.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.fragment.app.FragmentActivity;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.utils.logs.AppLogger;

public class DeviceNetworkInfoUtil {

    public Context context;

    /**
     * Cellular, Wi-Fi or Ethernet counts only when the network also has NET_CAPABILITY_VALIDATED,
     * so a Wi-Fi link the system has not validated gives false.
     */
    public static boolean isInternetConnected(FragmentActivity context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final Network network = connectivityManager.getActiveNetwork();
        if (network != null) {
            try {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null) {
                    final boolean hasCellular = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                    final boolean hasWifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                    final boolean hasEthernet = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                            && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                    return hasCellular || hasWifi || hasEthernet;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Unlike isInternetConnected, any cellular, Wi-Fi or Ethernet transport counts without
     * validation. A network with none of these three transports gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final Network network = connectivityManager.getActiveNetwork();
        if (network != null) {
            try {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null) {
                    final boolean hasCellular = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                    final boolean hasWifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    final boolean hasEthernet = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                    return hasCellular || hasWifi || hasEthernet;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * True only when the active network is both cellular and validated. An active Wi-Fi network
     * gives false here even if it is validated.
     */
    public static boolean isMobileDataConnected(AppClass context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final Network network = connectivityManager.getActiveNetwork();
        if (network != null) {
            try {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null) {
                    final boolean hasCellular = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                    return hasCellular;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * The "Vpn enabled" line reports isVpnConnected() from the status util. Controller details are
     * appended only when that is true.
     */
    public static String getNetworkDebugInfo(Context context) {
        StringBuilder info = new StringBuilder();

        boolean networkInfoAvailable = AppClass.getVpnStatusUtil().isVpnConnected();
        info.append("Vpn enabled: " + networkInfoAvailable);
        info.append("\n");
        if (networkInfoAvailable) {
            VpnController controller = AppClass.vpnController;
            // The VPN can report connected while AppClass.vpnController is null. The text then
            // says it is not initialised instead of showing controller details.
            if (controller != null) {
                info.append(controller.toString());
            } else {
                info.append("Vpn not initialised.");
            }
            info.append("\n");
        }

        info.append("Enabled connectivity: " + getConnectivityType(context));

        return info.toString();
    }

    /**
     * Picks one label by precedence, so a network reporting both cellular and Wi-Fi gives
     * "mobile". A missing network or missing capabilities falls through to "none"; exceptions are
     * logged to Crashlytics before that same fallback.
     */
    public static String getConnectivityType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final Network network = connectivityManager.getActiveNetwork();
        if (network != null) {
            try {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null) {
                    final boolean hasCellular = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                    final boolean hasWifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    final boolean hasEthernet = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                    if (hasCellular)
                        return "mobile";
                    else if (hasWifi)
                        return "wifi";
                    else if (hasEthernet)
                        return "ethernet";
                }
            } catch (Exception e) {
                AppLogger.logToCrashlytics("Error getting connectivity status. " + e.getMessage());
            }
        }
        return "none";
    }

    public final boolean hasNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever the system returns any NetworkInfo for TYPE_MOBILE. The connection state
        // of that NetworkInfo is not checked.
        NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (ni != null) {
            return true;
        }
        return false;
    }

}
