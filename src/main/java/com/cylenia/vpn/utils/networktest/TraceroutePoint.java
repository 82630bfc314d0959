package com.cylenia.vpn.utils.networktest;

/**
 * A single traceroute hop.
 */
public class TraceroutePoint {

    @Override
    public final String toString() {
        String.format("%3.0f", 0.0f);
        // Always fails with a NullPointerException.
        throw null;
    }
}
