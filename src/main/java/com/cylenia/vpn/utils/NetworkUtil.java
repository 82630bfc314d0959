/*
 * Answers questions about the device's active network through ConnectivityManager: whether it
 * carries a VPN transport, whether it uses cellular, Wi-Fi or Ethernet, and whether the system has
 * validated it for internet access. Each check fetches the active Network and then its
 * NetworkCapabilities. It falls back to false or "none" when either is null or the lookup throws.
 * getConnectionStatusInfo combines the VPN and transport checks with the shared
 * AppClass.vpnController into multi-line text, which TimeoutTracker writes to the log.
 */
package com.cylenia.vpn.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.items.VpnController;

public class NetworkUtil {
    public static final String TAG = "NetworkUtil";

    /**
     * Returns true only when the active network reports TRANSPORT_VPN. A missing service, no
     * active network, missing capabilities or an exception all yield false, and an exception is
     * also logged through Statics.writeToLog.
     */
    public static boolean vpnInUse(Context aContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network net = connectivityManager.getActiveNetwork();
            if (net != null) {
                try {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(net);
                    if (networkCapabilities != null) {
                        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                    }
                } catch (Exception e) {
                    Statics.writeToLog(aContext, "Error getting vpn usage status. " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Reports whether the active network uses cellular, Wi-Fi or Ethernet transport, without
     * checking that it actually reaches the internet; exceptions are swallowed and give false.
     */
    public static boolean isAnyConnectivityEnabled(Context aContext) {
        ConnectivityManager cm = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network n = cm.getActiveNetwork();

        if (n != null) {
            try {
                NetworkCapabilities nc = cm.getNetworkCapabilities(n);
                if (nc != null) {

                    boolean hasCellular = nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                    boolean hasWifi = nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    boolean hasEthernet = nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);

                    return (hasCellular || hasWifi || hasEthernet);
                }
            } catch (Exception eX) {

            }
        }

        return false;
    }

    /**
     * Names one transport even when the network has several, checking cellular first, then Wi-Fi,
     * then Ethernet, so a network with both cellular and Wi-Fi returns "cellular". Any other
     * transport, no active network or a failed lookup gives "none".
     */
    public static String getEnabledConnectivity(Context aContext) {
        ConnectivityManager cm = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network n = cm.getActiveNetwork();

        if (n != null) {
            try {
                NetworkCapabilities nc = cm.getNetworkCapabilities(n);
                if (nc != null) {
                    boolean hasCellular = nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                    boolean hasWifi = nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    boolean hasEthernet = nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);

                    if (hasCellular) {
                        return "cellular";
                    } else if (hasWifi) {
                        return "wifi";
                    } else if (hasEthernet) {
                        return "ethernet";
                    } else
                        return "none";
                }
            } catch (Exception eX) {
                Statics.writeToLog(aContext, "Error getting connectivity status. " + eX.getMessage());
            }
        }

        return "none";
    }

    /**
     * Unlike isAnyConnectivityEnabled, this also needs NET_CAPABILITY_VALIDATED on the active
     * network, so a connected but unvalidated Wi-Fi link counts there but not here.
     */
    public static boolean connectedToInternet(Context aContext) {
        ConnectivityManager cm = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network n = cm.getActiveNetwork();

        if (n != null) {
            try {
                NetworkCapabilities nc = cm.getNetworkCapabilities(n);
                if (nc != null) {
                    boolean hasCellularInternet = nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                    boolean hasWifiInternet = nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                    boolean hasEthernetInternet = nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

                    return (hasCellularInternet || hasWifiInternet || hasEthernetInternet);
                }
            } catch (Exception eX) {

            }
        }

        return false;
    }

    /**
     * Debug aid that dumps the full capabilities string to logcat; it writes nothing when there is
     * no active network and ignores failures.
     */
    public static void printNetworkCapabilities(Context aContext) {
        ConnectivityManager cm = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network n = cm.getActiveNetwork();
        if (n != null) {
            try {
                NetworkCapabilities nc = cm.getNetworkCapabilities(n);
                if (nc != null) {
                    Log.d(TAG, "printNetworkCapabilities:  " + nc.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the text for the connection log, e.g. with no VPN: "Vpn enabled: false\nEnabled
     * connectivity: wifi". The VPN controller's description is only added when a VPN transport is
     * active.
     */
    public static String getConnectionStatusInfo(Context aContext) {
        StringBuilder sb = new StringBuilder();
        boolean isVpnInUse = vpnInUse(aContext);
        sb.append("Vpn enabled: " + isVpnInUse);
        sb.append("\n");

        if (isVpnInUse) {
            // Reads the application-wide static controller, which may be null, in which case a
            // placeholder line is written instead.
            VpnController vpnController = AppClass.vpnController;
            if (vpnController != null)
                sb.append(vpnController.toString());
            else
                sb.append("Vpn not initialised.");
            sb.append("\n");
        }

        sb.append("Enabled connectivity: " + getEnabledConnectivity(aContext));

        return sb.toString();
    }
}
