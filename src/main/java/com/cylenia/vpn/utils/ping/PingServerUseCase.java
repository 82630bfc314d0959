/*
 * Keeps the collaborators for pinging a server and lets callers clear the stored ping time and
 * stop a running ping.
 */
package com.cylenia.vpn.utils.ping;

import android.app.Application;
import android.content.Context;

import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.utils.rx.RxController;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Optional;

public class PingServerUseCase {
    public final Context context;
    public final ApiPreferences apiPreferences;
    public final RxController rxController;
    public Disposable pingDisposable;

    public PingServerUseCase(Application application, ApiPreferences apiPreferences) {
        context = application;
        this.apiPreferences = apiPreferences;
        rxController = new RxController();
    }

    public final synchronized void reset() {
        apiPreferences.getClass();
        // The key includes the stored VPN network IP, so each address keeps its own ping time and
        // only the current one is reset to 0.
        Preferences.putLong(0L, "ping_time_" + Preferences.getString("vpn_network_ip"));
        // Disposes the ping subscription only when it exists and is still live.
        Optional.ofNullable(pingDisposable)
                .filter((Disposable d) -> !d.isDisposed())
                .ifPresent(Disposable::dispose);
    }
}
