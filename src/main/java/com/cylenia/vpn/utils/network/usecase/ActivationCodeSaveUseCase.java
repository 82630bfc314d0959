package com.cylenia.vpn.utils.network.usecase;

import com.cylenia.vpn.action.reponse.action.ActivationCodeAction;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

/**
 * Saves the response of the activation code action.
 */
public class ActivationCodeSaveUseCase extends BaseSavingUseCase<ActivationCodeAction> {

    /**
     * Adds no save logic of its own. All saving is done by BaseSavingUseCase.
     */
    public ActivationCodeSaveUseCase(ApiPreferences _preferences) {
        super(_preferences);
    }
}
