/*
 * Wraps one owner object and serves three unrelated roles, each casting the owner to a different
 * type. As a component factory it returns the owner unchanged. As an Rx consumer it treats the
 * owner as an AdsEventListener and turns broadcast intents into numeric callback codes. As an ad
 * response listener it treats the owner as an AdsLoader and stores the response. The owner must
 * match the interface through which the instance is called, or the cast throws ClassCastException.
 */
package com.google.firebase.components;

import android.content.Intent;

import com.cylenia.vpn.network.response.AdRequestResponse;
import com.cylenia.vpn.network.response.AdResponseListener;
import com.cylenia.vpn.utils.ads.AdEventConsumer;
import com.cylenia.vpn.utils.ads.AdsEventListener;
import com.cylenia.vpn.utils.ads.AdsEventListenerCallback;
import com.cylenia.vpn.utils.ads.AdsLoader;
import com.cylenia.vpn.utils.logs.AppLogger;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Optional;

import cylenia.tapjoy.AdEvent;

public final class a_2 implements ComponentFactory, Consumer, AdResponseListener {
    /**
     * Shared by all three roles and cast on each call, so it is never checked at construction.
     */
    public final Object owner;

    public a_2(Object obj) {
        this.owner = obj;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        return this.owner;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        AdsEventListener adsEventListener = (AdsEventListener) this.owner;
        Intent intent = (Intent) obj;
        int i = AdsEventListener.DEFAULT_CODE;
        adsEventListener.getClass();
        // Android returns null from getAction when no action was set, and the equals call below
        // then throws NullPointerException.
        String action = intent.getAction();
        boolean isAdModuleEvent = action.equals("ad_module_event");
        AdsEventListenerCallback callback = adsEventListener.callback;
        if (isAdModuleEvent) {
            // Missing extras fall back to 0, so an intent without an error code never takes the
            // special error-code branch below.
            final int intExtra = intent.getIntExtra("code", 0);
            int intExtra2 = intent.getIntExtra("errorCode", 0);
            long longExtra = intent.getLongExtra("adLoadTime", 0L);
            String stringExtra = intent.getStringExtra("message");
            final AdEvent from = AdEvent.fromCode(intExtra);
            AppLogger.logToCrashlytics(String.format("Ad module event: code: %s(%d), error:%d, message:%s", from, Integer.valueOf(intExtra), Integer.valueOf(intExtra2), stringExtra));
            if (longExtra > 0) {
                AppLogger.logToCrashlytics(String.format("Ad load ended in %d", Long.valueOf(longExtra)));
            }
            // The branch is chosen by the enum's ordinal. 27 sends code 9; 7 and 8 send 7; 19 and
            // 20 log a successful load and send 4; 21 and 22 send 8. Ordinals 9, 10, 17, 18 and 23
            // reach the error-code check. Ordinal 3 skips straight to code 6. Any other ordinal
            // returns with no callback.
            int ordinal = from.ordinal();
            if (ordinal != 3) {
                if (ordinal == 27) {
                    // Optional.ofNullable drops the delivery when no callback is set, here and in
                    // every branch below.
                    Optional.ofNullable(callback).ifPresent(new AdEventConsumer(9));
                    return;
                }
                switch (ordinal) {
                    case 7:
                    case 8:
                        Optional.ofNullable(callback).ifPresent(new AdEventConsumer(7));
                        return;
                    case 9:
                    case 10:
                        break;
                    default:
                        switch (ordinal) {
                            case 17:
                            case 18:
                            case 23:
                                break;
                            case 19:
                            case 20:
                                adsEventListener.logAdLoadResult(true);
                                Optional.ofNullable(callback).ifPresent(new AdEventConsumer(4));
                                return;
                            case 21:
                            case 22:
                                Optional.ofNullable(callback).ifPresent(new AdEventConsumer(8));
                                return;
                            default:
                                return;
                        }
                        break;
                }
                // For example, ordinal 9 with error code 77 sends 5 and then 6. The same event
                // with error code 0 logs a failed load and then sends 6.
                if (intExtra2 == 77) {
                    Optional.ofNullable(callback).ifPresent(new AdEventConsumer(5));
                } else {
                    adsEventListener.logAdLoadResult(false);
                }
            }
            Optional.ofNullable(callback).ifPresent(new AdEventConsumer(6));
        } else if (action.equals("updated_app_info")) {
            AppLogger.logToCrashlytics("App info updated");
            Optional.ofNullable(callback).ifPresent(new AdEventConsumer(10));
        }
    }

    @Override // com.cylenia.vpn.network.response.AdResponseListener
    public final void onAdResponse(AdRequestResponse adRequestResponse) {
        // Both fields are set before notifyLocalAdReady runs, so whatever it triggers sees the new
        // response and a finished update.
        AdsLoader adsLoader = (AdsLoader) this.owner;
        adsLoader.localAdUpdateInProgress = false;
        adsLoader.adResponse = adRequestResponse;
        adsLoader.notifyLocalAdReady();
    }

    /**
     * The int argument is ignored. This builds the same object as the one-argument constructor.
     */
    public a_2(Object obj, int i) {
        this.owner = obj;
    }
}
