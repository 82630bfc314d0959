package com.cylenia.vpn.network.dns;

import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.doh.DohResolveUseCase;
import com.cylenia.vpn.utils.network.doh.UdpDnsResolveUseCase;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.function.Supplier;

import okhttp3.Dns;

/**
 * MethodDns without a stored method for the host: the system resolver first, then the DoH
 * servers, then the UDP DNS servers; the first that finds addresses gives them.
 */
public final class ResolveSupplier implements Supplier<List<InetAddress>> {
    public final MethodDns dns;
    public final String hostname;

    public ResolveSupplier(MethodDns dns, String hostname) {
        this.dns = dns;
        this.hostname = hostname;
    }

    @Override
    public final List<InetAddress> get() {
        try {
            List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
            if (!addresses.isEmpty()) {
                return addresses;
            }
        } catch (UnknownHostException e) {
            AppLogger.logDebug("System DNS: " + e.getMessage());
        }
        List<InetAddress> addresses = DohResolveUseCase.resolveHostname(hostname);
        if (!addresses.isEmpty()) {
            return addresses;
        }
        return UdpDnsResolveUseCase.resolveWithServers(hostname, true, false, UdpDnsResolveUseCase.getDnsServers());
    }
}
