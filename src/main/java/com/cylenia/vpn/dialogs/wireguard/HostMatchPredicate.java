package com.cylenia.vpn.dialogs.wireguard;

import com.cylenia.vpn.network.dns.FallbackDns;
import com.cylenia.vpn.network.requests.UrlRecord;
import com.cylenia.vpn.network.resolve.ResolveMethodResult;

import java.util.function.Predicate;

/**
 * Tests an entry against the host name being resolved. Kinds 1 and 2 take a UrlRecord, kind 3 a
 * ResolveMethodResult.
 */
public final class HostMatchPredicate implements Predicate {

    public final String hostname;
    public final int kind;

    public HostMatchPredicate(String hostname, int kind) {
        this.hostname = hostname;
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 1:
                // No stored record naming the host means the fallback host is resolved instead.
                return FallbackDns.urlContainsHost(this.hostname, (UrlRecord) obj);
            case 2:
                return FallbackDns.urlContains(this.hostname, (UrlRecord) obj);
            case 3:
                // A stored resolve result applies only to the host it was made for.
                return this.hostname.equalsIgnoreCase(((ResolveMethodResult) obj).getUrl());
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
