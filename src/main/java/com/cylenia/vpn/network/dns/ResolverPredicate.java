package com.cylenia.vpn.network.dns;

import com.cylenia.vpn.network.requests.UrlRecord;

import java.util.function.Predicate;

/**
 * Tests a stored UrlRecord for FallbackDns. Kind 0: the record allows the resolver.
 */
public final class ResolverPredicate implements Predicate<UrlRecord> {
    public final ResolverType resolver;
    public final int kind;

    public ResolverPredicate(ResolverType resolver, int kind) {
        this.resolver = resolver;
        this.kind = kind;
    }

    @Override
    public final boolean test(UrlRecord urlRecord) {
        switch (kind) {
            case 0:
                return FallbackDns.hasResolver(resolver, urlRecord);
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
