/*
 * One Rx Function with two behaviours picked by functionType: type 0 shows the VIP ad for a
 * session, and any other type loads one. Each returns a cold Observable whose subscription assigns
 * the emitter of the matching helper before calling AdsLoader, so provider callbacks reach the
 * current stream.
 */
package com.cylenia.vpn.dialogs.ads.usecase;

import com.cylenia.vpn.action.reponse.action.adsession.AdSession;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

public final class VipAdFunction implements Function {
    public final int functionType;
    public final ShowAdForRewardUseCase rewardUseCase;

    public VipAdFunction(ShowAdForRewardUseCase showAdForRewardUseCase, int functionType) {
        this.functionType = functionType;
        this.rewardUseCase = showAdForRewardUseCase;
    }

    @Override
    public final Object apply(Object object) {
        int n = this.functionType;
        ShowAdForRewardUseCase showAdForRewardUseCase = this.rewardUseCase;
        switch (n) {
            case 0: {
                // Shows the VIP ad for the resolved session
                AdSession session = (AdSession) object;
                String sessionId = session.sessionId;
                ShowAdUseCase showAdUseCase = showAdForRewardUseCase.showAdUseCase;
                return new ObservableCreate<Boolean>(emitter -> {
                    showAdUseCase.emitter = emitter;
                    // Passes the session's server id, not its local label.
                    showAdUseCase.adsLoader.showAd(showAdUseCase.adResultListener, "vip", sessionId);
                });
            }
            default: {
                // Loads a VIP ad
                LoadAdUseCase loadAdUseCase = showAdForRewardUseCase.loadAdUseCase;
                return new ObservableCreate<Boolean>(emitter -> {
                    loadAdUseCase.emitter = emitter;
                    // The listener is registered before the request so that even an immediate
                    // onAdLoaded reaches this emitter; ShowAdUseCase clears it on dismissal.
                    loadAdUseCase.adsLoader.resultListener = loadAdUseCase.adResultListener;
                    loadAdUseCase.adsLoader.requestAd("vip");
                });
            }
        }
    }
}
