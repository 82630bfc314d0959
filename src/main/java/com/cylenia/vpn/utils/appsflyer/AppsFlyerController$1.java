/*
 * Supplies the conversion listener that AppsFlyerController passes to the AppsFlyer SDK at init;
 * every callback body is empty, so attribution data and failure messages are ignored.
 */
package com.cylenia.vpn.utils.appsflyer;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

class AppsFlyerController$1 implements AppsFlyerConversionListener {
    @Override
    public final void onAppOpenAttribution(Map map) {
    }

    @Override
    public final void onAttributionFailure(String error) {
    }

    @Override
    public final void onConversionDataFail(String error) {
    }

    @Override
    public final void onConversionDataSuccess(Map map) {
    }

    public AppsFlyerController$1() {
    }
}
