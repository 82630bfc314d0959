/*
 * Keeps the application object and a fixed list of three connectivity-check URLs, two over HTTPS
 * and one over plain HTTP; it declares no methods of its own.
 */
package com.cylenia.vpn.network.confirm;

import com.cylenia.vpn.AppClass;

import java.util.Arrays;
import java.util.List;

public class ConnectionConfirmUseCase {
    public final AppClass app;

    public final List<String> urls = Arrays.asList(
            "https://clients3.google.com/generate_204",
            "https://connectivitycheck.grapheneos.network/generate_204",
            "http://captive.v2ex.co/generate_204");


    public ConnectionConfirmUseCase(AppClass app) {
        this.app = app;
    }
}
