/*
 * Stores server info responses through InfoSaveUseCase, with one Consumer class doing three jobs
 * chosen by mode. Mode 0 hands an InfoAction to the use case's save, mode 1 writes the fields of
 * an Ads object into preferences, and any other mode serializes a Cfg object to JSON under one
 * preferences key. The object passed to accept must match the mode, or the cast throws
 * ClassCastException.
 */
package app.info;

import com.cylenia.vpn.action.reponse.action.info.Ads;
import com.cylenia.vpn.action.reponse.action.info.Cfg;
import com.cylenia.vpn.action.reponse.action.info.InfoAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.network.usecase.InfoSaveUseCase;

import java.util.Optional;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class InfoSaveConsumer implements Consumer {
    public final int mode;
    public final InfoSaveUseCase useCase;

    public /* synthetic */ InfoSaveConsumer(InfoSaveUseCase infoSaveUseCase, int mode) {
        this.mode = mode;
        this.useCase = infoSaveUseCase;
    }

    /**
     * Every mode falls through to the default Consumer composition.
     */
    @Override
    public final /* synthetic */ Consumer andThen(Consumer consumer) {
        switch (this.mode) {
            case 0:
            case 1:
            default:
                return Consumer.super.andThen(consumer);
        }
    }

    @Override
    public final void accept(Object obj) {
        Ads ads;
        Cfg cfg;
        int mode = this.mode;
        InfoSaveUseCase infoSaveUseCase = this.useCase;
        switch (mode) {
            case 0:
                infoSaveUseCase.save((InfoAction) obj);
                return;
            case 1:
                ads = (Ads) obj;
                boolean adsEnabled = ads.enabled;
                infoSaveUseCase.preferences.putBoolean("vip_connection_ads_enabled", adsEnabled);
                // ads.left is in seconds and is stored as an absolute epoch-millisecond deadline,
                // so left 30 at now 1,000,000 stores 1,030,000. putLong is called here with the
                // value before the key, unlike putBoolean and putString.
                infoSaveUseCase.preferences.putLong(System.currentTimeMillis() + (ads.left * 1000L), "vip_connection_balance");
                infoSaveUseCase.preferences.putBoolean("vip_connection_ad_limit_reached", ads.limitReached);
                long nextAdIn = ads.nextIn;
                // A nextIn of zero or less stores 0 instead of a deadline in the past.
                if (nextAdIn > 0) {
                    infoSaveUseCase.preferences.putLong(System.currentTimeMillis() + (nextAdIn * 1000), "vip_connection_time_till_next_ad");
                } else {
                    infoSaveUseCase.preferences.putLong(0L, "vip_connection_time_till_next_ad");
                }
                infoSaveUseCase.preferences.putLong(ads.value * 1000L, "vip_connection_ad_reward_amount");
                // A null types list is serialized as an empty list rather than as null.
                infoSaveUseCase.preferences.putString("available_ad_types", Json.toJson(Optional.ofNullable(ads.types).orElse(new ArrayList<>())));
                return;
            default:
                cfg = (Cfg) obj;
                infoSaveUseCase.preferences.putString("info_cfg", Json.toJson(cfg));
                return;
        }
    }
}
