/*
 * Finds DNS servers for the device, as strings. A configured private DNS hostname takes priority;
 * otherwise the DNS server addresses of the active network are read. Every failure is caught and
 * logged, so callers get a list, possibly empty, instead of an exception.
 */
package com.cylenia.vpn.network.resolve;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Build;
import android.provider.Settings;

import com.cylenia.vpn.utils.logs.AppLogger;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class SystemDnsHelper {



  public static List<String> getSystemDnsServers(Context context) {
    String dns = null;

    // Try a private DNS server if available
    try {
      if (Build.VERSION.SDK_INT >= 28) {
        // These settings are read as raw strings, and either one can be null when it is not set.
        String mode = Settings.Global.getString(context.getContentResolver(), "private_dns_mode");
        String specifier =
            Settings.Global.getString(context.getContentResolver(), "private_dns_specifier");
        AppLogger.logDebug("Private dns: " + mode + " " + specifier);

        // Only the "hostname" mode names a server to use. A null specifier here throws a
        // NullPointerException, which the catch below logs before falling back to the network's
        // DNS servers.
        if ("hostname".equalsIgnoreCase(mode) && !specifier.isEmpty()) {
          dns = specifier;
        }
      } else {
        AppLogger.logToCrashlytics("Private dns not available: build sdk: " + Build.VERSION.SDK_INT);
      }
    } catch (Exception e) {
      AppLogger.logToCrashlytics("Private dns: " + e.getMessage());
    }

    if (dns != null) {
      boolean whitespaces = true;
      // Walks the string by code point so that a specifier made only of whitespace is rejected and
      // the active network's servers are used instead.
      for (int i0 = 0, i = 0; i < dns.length(); i += Character.charCount(i0)) {
        i0 = dns.codePointAt(i);
        if (!Character.isWhitespace(i0)) {
          whitespaces = false;
          break;
        }
      }

      if (!whitespaces) {
        return Arrays.asList(dns);
      }
    }

    // Check for an active network, and return its dns servers
    List<String> systemDnsServers = new ArrayList<>();
    try {
      ConnectivityManager manager =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // getLinkProperties can return null, for example when no network is active; the list then
      // stays empty.
      LinkProperties properties = manager.getLinkProperties(manager.getActiveNetwork());
      if (properties != null) {
        for (InetAddress dnsAddress : properties.getDnsServers()) {
          systemDnsServers.add(dnsAddress.getHostAddress());
        }
      }
    } catch (Exception e) {
      AppLogger.logToCrashlytics("System DNS: " + e.getMessage());
    }

    AppLogger.logDebug("System DNS: " + systemDnsServers);
    return systemDnsServers;
  }

  /**
   * Returns the same list with each entry trimmed, keeping its order and size. For example, "
   * dns.example " becomes "dns.example".
   */
  public static List<String> getSystemDnsAddresses(Context context) {
    List<String> dnsServers = getSystemDnsServers(context);
    return IntStream.range(0, dnsServers.size())
        .mapToObj(index -> dnsServers.get(index))
        .map(String::trim)
        .collect(Collectors.toList());
  }

}
