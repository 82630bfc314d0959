/*
 * Mutable result of one resolve attempt: the URL, the IP found, the ResolverType used and the DNS
 * server queried. Lombok adds accessors, a builder and a no-argument constructor.
 */
package com.cylenia.vpn.network.resolve;

import com.cylenia.vpn.network.dns.ResolverType;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
public class ResolveMethodResult {
  String url;
  String ip;
  ResolverType resolverType;
  String dnsServerAddress;

  /**
   * The address parameter is stored in ip, and resolveFromDnsServerAddress in dnsServerAddress.
   */
  public ResolveMethodResult(
      String url,
      String address,
      ResolverType resolverType,
      String resolveFromDnsServerAddress
      ) {
    this.url=url;
    this.ip = address;
    this.resolverType =resolverType;
    this.dnsServerAddress = resolveFromDnsServerAddress;
  }
}
