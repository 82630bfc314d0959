package com.cylenia.vpn.utils.network.doh;

import com.cylenia.vpn.network.dns.ResolverType;

import java.net.InetAddress;

/**
 * An address found for the seed host, with the kind of resolver and the DNS server that found it.
 */
public class ResolvedEntry {
    public final InetAddress address;
    public final ResolverType type;
    public final String dnsServer;

    public ResolvedEntry(InetAddress address, ResolverType type, String dnsServer) {
        this.address = address;
        this.type = type;
        this.dnsServer = dnsServer;
    }
}
