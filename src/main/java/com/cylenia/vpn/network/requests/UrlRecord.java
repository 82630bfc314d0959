/*
 * Mutable data record for one URL entry: its retry count, response time, resolver types and a
 * reset-after-fail flag. Lombok generates the accessors, equals, hashCode, toString and a
 * no-argument constructor.
 */
package com.cylenia.vpn.network.requests;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylenia.vpn.network.dns.ResolverType;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class UrlRecord {
  String url;
  int retryCount;
  long responseTime;
  List<ResolverType> resolvers;
  boolean resetAfterFail;

  /**
   * Jackson creator that binds each parameter from the JSON property of the same name, so renaming
   * a field does not change the JSON keys.
   */
  public UrlRecord(
      @JsonProperty("url") String url,
      @JsonProperty("retryCount") int retryCount,
      @JsonProperty("responseTime") long responseTime,
      @JsonProperty("resolvers") List<ResolverType> resolvers,
      @JsonProperty("resetAfterFail") boolean resetAfterFail) {
    this.url = url;
    this.retryCount = retryCount;
    this.responseTime = responseTime;
    this.resolvers = resolvers;
    this.resetAfterFail = resetAfterFail;
  }
}
