package com.ironsource.sdk.controller;

import android.content.Intent;
import android.widget.TextView;

import com.cylenia.google_licensing.LicensingUtil;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionFragment;
import com.cylenia.vpn.utils.GoogleIntegrityUtil;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.google.android.play.core.integrity.IntegrityTokenResponse;

import cylenia.tapjoy.AdProvider;
import cylenia.tapjoy.AdProvidersController;

import cylenia.vpn.R;

/**
 * The app's own merged runnables (the decompiler left them under this package name).
 * 15: tells a waiting caller (right) the stored result of the last licence check (left:
 * LicensingUtil). 16: the selected region changed: the MainActivity (left) reconnects to it.
 * 18: shows the connection time (right) on the connection screen (left). 23: hands the Play
 * Integrity token (right) to the listener of the GoogleIntegrityUtil (left). 24: runs the
 * follow-up step (right) once a disconnect has stopped the VPN services. 26: asks the ad provider
 * to load an ad of type right (left: AdsLoader).
 */
public final class x implements Runnable {
    public final int kind;
    public final Object left;
    public final Object right;

    public x(int kind, Object left, Object right) {
        this.kind = kind;
        this.left = left;
        this.right = right;
    }

    @Override
    public void run() {
        switch (kind) {
            case 15: {
                // the check stored its answer (LVL response code, 256 = licensed) before this runs
                LicensingUtil.LicensingUtilCheckCallback callback = (LicensingUtil.LicensingUtilCheckCallback) right;
                int responseCode = Integer.parseInt(LicensingUtil.preferenceObfuscator.a("lastError", "0"));
                callback.onLicenseResult(responseCode, "",
                        LicensingUtil.preferenceObfuscator.a("lastSignedData", ""),
                        LicensingUtil.preferenceObfuscator.a("lastSignature", ""));
                return;
            }
            case 16: {
                MainActivity activity = (MainActivity) left;
                activity.sendBroadcast(new Intent("action_perform_reconnect").setPackage(activity.getPackageName()));
                return;
            }
            case 18: {
                ConnectionFragment fragment = (ConnectionFragment) left;
                if (fragment.isInvalidState()) {
                    return;
                }
                ((TextView) fragment.rootView.findViewById(R.id.connected_time_text)).setText((String) right);
                return;
            }
            case 23:
                // IntegrityCheckListener.onError is the token path (see ApiComms' listener)
                ((GoogleIntegrityUtil) left).listener.onError(((IntegrityTokenResponse) right).token());
                return;
            case 24:
                ((Runnable) right).run();
                return;
            case 26: {
                String type = (String) right;
                AdProvider provider = AdProvidersController.getInstance().provider;
                if (provider == null) {
                    AppLogger.logToCrashlytics("No ad provider to load ad: " + type);
                    return;
                }
                AdsLoader.postOnMainThread((AdsLoader) left, () -> provider.preload(type));
                return;
            }
            default:
                throw new UnsupportedOperationException("x: case " + kind + " is not written yet");
        }
    }
}
