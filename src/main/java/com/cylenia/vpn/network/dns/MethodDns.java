/*
 * Resolves host names for OkHttp through a DNS method stored in ApiPreferences. lookup keeps the
 * stored method only if it passes ActionFlagFilter(4) and HostMatchPredicate(hostname, 3), then
 * maps it through ResolveFunction. If the method is null or filtered out, ResolveSupplier produces
 * the result instead.
 */
package com.cylenia.vpn.network.dns;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.dialogs.wireguard.HostMatchPredicate;
import com.cylenia.vpn.fragment.devices.ActionFlagFilter;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.doh.DohResolveUseCase;
import com.cylenia.vpn.utils.network.doh.UdpDnsResolveUseCase;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import java.util.List;
import java.util.Optional;

import okhttp3.Dns;

public class MethodDns implements Dns {
    public final AppClass app;
    public final ApiPreferences preferences;
    public final DohResolveUseCase dohResolver;
    public final UdpDnsResolveUseCase udpDnsResolver;

    public MethodDns(AppClass app,
                     DohResolveUseCase dohResolveUseCase,
                     UdpDnsResolveUseCase udpDnsResolveUseCase,
                     ApiPreferences preferences)
    {
        this.app = app;
        this.preferences = preferences;
        this.udpDnsResolver = udpDnsResolveUseCase;
        this.dohResolver = dohResolveUseCase;
    }
    @Override
    public List lookup(String hostname) {
        AppLogger.logDebug("Looking up " + hostname);

        // Optional.map turns a null from ResolveFunction into the empty case, so ResolveSupplier
        // also runs then. Both receive this instance and the hostname.
        return (List) Optional.ofNullable(preferences.getDnsMethod())
                .filter(new ActionFlagFilter(4))
                .filter(new HostMatchPredicate(hostname, 3))
                .map(new ResolveFunction(0, this, hostname))
                .orElseGet(new ResolveSupplier(this, hostname));
    }
}
