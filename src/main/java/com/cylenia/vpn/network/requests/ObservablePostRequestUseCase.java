/*
 * Keeps the NetRequests instance given to its constructor in a public final field.
 */
package com.cylenia.vpn.network.requests;

import com.cylenia.vpn.network.NetRequests;

public class ObservablePostRequestUseCase {
  public final NetRequests netRequests;

  public ObservablePostRequestUseCase(NetRequests netRequests) {
    this.netRequests = netRequests;
  }
}
