/*
 * Saves an ad session action using only the common steps in BaseSavingUseCase; save() is the entry
 * point and adds nothing of its own.
 */
package com.cylenia.vpn.utils.network.usecase;

import com.cylenia.vpn.action.reponse.action.BaseAction;
import com.cylenia.vpn.action.reponse.action.adsession.AdSessionAction;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

public class AdSessionSaveUseCase extends BaseSavingUseCase<AdSessionAction> {

    public AdSessionSaveUseCase(ApiPreferences preferences) {
        super(preferences);
    }

    public void save(AdSessionAction action) {
        super.saveAction(action);
    }

    // Saving goes through save(); calling this directly is not supported.
    @Override
    public final void saveAction(BaseAction action) {
        throw null;
    }
}
