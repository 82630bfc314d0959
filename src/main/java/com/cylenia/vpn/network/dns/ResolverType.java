/*
 * Names the three resolver kinds that FallbackDns orders, persists as JSON and dispatches on.
 */
package com.cylenia.vpn.network.dns;

public enum ResolverType {
  SYSTEM, DOH, UDP
}
