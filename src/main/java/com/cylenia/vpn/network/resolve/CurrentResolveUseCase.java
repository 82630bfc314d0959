/*
 * Wraps the DohResolveUseCase passed to its constructor in a public final field.
 */
package com.cylenia.vpn.network.resolve;

import com.cylenia.vpn.utils.network.doh.DohResolveUseCase;

public class CurrentResolveUseCase {

  public final DohResolveUseCase dohResolver;

  public CurrentResolveUseCase(DohResolveUseCase dohResolver) {
    this.dohResolver = dohResolver;
  }


}
