/*
 * One Rx Function with two behaviours picked by functionType. Type 0 maps an AvailableVipAdType to
 * the stored session with the same id. Any other type resets a fully watched session in
 * preferences and yields false, and otherwise yields true.
 */
package com.cylenia.vpn.dialogs.ads.usecase;

import com.cylenia.vpn.action.reponse.action.adsession.AdSession;
import com.cylenia.vpn.action.reponse.dto.AvailableVipAdType;

import io.reactivex.rxjava3.functions.Function;

public final class UpdateAdSessionFunction implements Function {
    public final int functionType;
    public final UpdateAdSessionsInfoUseCase updateUseCase;

    public UpdateAdSessionFunction(UpdateAdSessionsInfoUseCase updateAdSessionsInfoUseCase, int functionType) {
        this.functionType = functionType;
        this.updateUseCase = updateAdSessionsInfoUseCase;
    }

    @Override
    public final Object apply(Object object) {
        int n = this.functionType;
        UpdateAdSessionsInfoUseCase updateAdSessionsInfoUseCase = this.updateUseCase;
        switch (n) {
            case 0: {
                AvailableVipAdType adType = (AvailableVipAdType) object;
                return updateAdSessionsInfoUseCase.apiPreferences.getVipAdSession(adType.id);
            }
            default: {
                AdSession session = (AdSession) object;
                // A session whose required ads were all watched is reset to a fresh one
                if (session.required > 0 && session.have == session.required) {
                    updateAdSessionsInfoUseCase.apiPreferences.saveVipAdSession(new AdSession(session.label));
                    // For example, required 2 and have 2 stores a fresh session under the same
                    // label and yields FALSE; required 0 or have 1 yields TRUE without writing
                    // anything.
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            }
        }
    }
}
