package com.cylenia;

/**
 * Result of a DnsResolver lookup: the text found for the name, or an empty address and the error
 * that stopped the lookup.
 */
public final class DnsResponse {
    /** Never null; empty when the lookup failed. */
    public final String address;
    public final Throwable error;

    public DnsResponse(String address, Throwable error) {
        this.address = address == null ? "" : address;
        this.error = error;
    }
}
