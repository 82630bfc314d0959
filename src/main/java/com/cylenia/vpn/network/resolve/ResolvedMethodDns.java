/*
 * OkHttp Dns implementation that answers lookups from a previously obtained ResolveMethodResult.
 * It passes itself to its helper objects, which gives them access to the context and to the UDP
 * and DoH resolvers held here.
 */
package com.cylenia.vpn.network.resolve;

import android.content.Context;

import com.cylenia.vpn.utils.network.doh.DohResolveUseCase;
import com.cylenia.vpn.utils.network.doh.UdpDnsResolveUseCase;

import java.net.InetAddress;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import okhttp3.Dns;

public class ResolvedMethodDns implements Dns {

  public final Context context;
  public final UdpDnsResolveUseCase udpResolver;
  public final DohResolveUseCase dohResolver;
  public final ResolveMethodResult result;

  public ResolvedMethodDns(
      Context context,
      ResolveMethodResult result,
      UdpDnsResolveUseCase udpResolver,
      DohResolveUseCase dohResolver) {
    this.context = context;
    this.result = result;

    this.udpResolver = udpResolver;
    this.dohResolver = dohResolver;
  }

  @Override
  public final List<InetAddress> lookup(String hostname) {
    return (List<InetAddress>) Optional.ofNullable(result)
          .filter(Objects::nonNull)
          .filter(r -> hostname.equalsIgnoreCase(r.url))
          .map(new ResolveFunction(this, hostname))
          .orElseGet(new FallbackSupplier(this, hostname));
  }


}
