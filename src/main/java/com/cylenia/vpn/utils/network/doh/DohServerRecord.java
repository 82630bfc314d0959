package com.cylenia.vpn.utils.network.doh;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * A single DNS server plus a value by which the stored server lists are
 * ordered.
 */
@Data
public class DohServerRecord {
    /** Server address: a DoH endpoint URL or a plain DNS server address. */
    String host;

    /**
     * Ordering value; stored lists are sorted by it in descending order.
     */
    long responseTime;

    /**
     * @param host server address
     * @param responseTime ordering value
     */
    public DohServerRecord(
            @JsonProperty("host") String host,
            @JsonProperty("responseTime") long responseTime
    ) {
        // The JSON keys must stay host and responseTime, matching the names Jackson reads here, or
        // stored server lists no longer load.
        this.host = host;
        this.responseTime = responseTime;
    }
}
