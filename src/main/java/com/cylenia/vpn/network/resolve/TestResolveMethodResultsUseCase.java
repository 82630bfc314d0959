/*
 * Holds the application object as a Context, together with the UdpDnsResolveUseCase and
 * DohResolveUseCase resolvers. All three are set once in the constructor.
 */
package com.cylenia.vpn.network.resolve;

import android.content.Context;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.network.doh.DohResolveUseCase;
import com.cylenia.vpn.utils.network.doh.UdpDnsResolveUseCase;

public class TestResolveMethodResultsUseCase {

    public final Context context;
    public final UdpDnsResolveUseCase udpResolver;
    public final DohResolveUseCase dohResolver;

    public TestResolveMethodResultsUseCase(
            AppClass appClass,
            UdpDnsResolveUseCase udpResolver,
            DohResolveUseCase dohResolver) {
        // AppClass is stored under its Context type, so only Context methods can be reached
        // through this field.
        this.context = appClass;
        this.udpResolver = udpResolver;
        this.dohResolver = dohResolver;
    }


}
