/*
 * Bundles the application object, a UdpDnsResolveUseCase, a DohResolveUseCase and a
 * CurrentResolveUseCase built around that same DohResolveUseCase, so both share one resolver
 * instance.
 */
package com.cylenia.vpn.network.resolve;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.network.doh.DohResolveUseCase;
import com.cylenia.vpn.utils.network.doh.UdpDnsResolveUseCase;

import java.util.ArrayList;

public class ApiDomainResolveUseCase {

  public final AppClass appClass;
  public final UdpDnsResolveUseCase udpResolver;
  public final DohResolveUseCase dohResolver;
  public final CurrentResolveUseCase currentResolver;

  /**
   * Public, mutable and not set here, so it stays null until a caller assigns it.
   */
  public String resolvedAddress;


  public ApiDomainResolveUseCase(
      AppClass appClass,
      UdpDnsResolveUseCase udpResolver,
      DohResolveUseCase dohResolver) {
    new ArrayList<>();
    this.appClass = appClass;
    this.udpResolver = udpResolver;
    this.dohResolver = dohResolver;
    this.currentResolver = new CurrentResolveUseCase(dohResolver);
  }

}
