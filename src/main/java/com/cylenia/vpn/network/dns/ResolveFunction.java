package com.cylenia.vpn.network.dns;

import com.cylenia.vpn.network.resolve.ResolveMethodResult;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.doh.DohResolveUseCase;
import com.cylenia.vpn.utils.network.doh.DohServerRecord;
import com.cylenia.vpn.utils.network.doh.UdpDnsResolveUseCase;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import okhttp3.Dns;

/**
 * Kind 0 (MethodDns): resolves the host again the way the stored result was found, by the same
 * resolver type and, for DoH and UDP, the same server. Nothing found gives an empty list.
 */
public final class ResolveFunction implements Function<ResolveMethodResult, List<InetAddress>> {
    public final int kind;
    public final MethodDns dns;
    public final String hostname;

    public ResolveFunction(int kind, MethodDns dns, String hostname) {
        this.kind = kind;
        this.dns = dns;
        this.hostname = hostname;
    }

    @Override
    public final List<InetAddress> apply(ResolveMethodResult method) {
        switch (kind) {
            case 0:
                AppLogger.logDebug("Resolving " + hostname + " by stored method " + method);
                switch (method.getResolverType()) {
                    case DOH:
                        return DohResolveUseCase.resolveFromServer(hostname, method.getDnsServerAddress());
                    case UDP:
                        return UdpDnsResolveUseCase.resolveWithServers(hostname, false, false,
                                Collections.singletonList(new DohServerRecord(method.getDnsServerAddress(), 0L)));
                    default:
                        try {
                            return Dns.SYSTEM.lookup(hostname);
                        } catch (UnknownHostException e) {
                            AppLogger.logDebug(e.getMessage());
                            return Collections.emptyList();
                        }
                }
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
