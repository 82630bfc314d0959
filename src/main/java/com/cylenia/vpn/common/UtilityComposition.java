/*
 * Holder for the context and the lazily built VpnStatusUtil that
 * AppCompositionRoot.getVpnStatusUtil fills in.
 */
package com.cylenia.vpn.common;

import android.content.Context;

import com.cylenia.vpn.vpn.VpnStatusUtil;

public class UtilityComposition {
    public Context context;
    public VpnStatusUtil vpnStatusUtil;
}
