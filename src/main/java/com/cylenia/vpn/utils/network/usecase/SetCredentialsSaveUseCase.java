/*
 * Adds no logic: set-credentials responses are saved entirely by the inherited BaseSavingUseCase
 * flow with the given preferences.
 */
package com.cylenia.vpn.utils.network.usecase;

import com.cylenia.vpn.action.reponse.action.SetCredentialsAction;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

/**
 * Saves the response of the set-credentials action.
 */
public class SetCredentialsSaveUseCase extends BaseSavingUseCase<SetCredentialsAction> {

    public SetCredentialsSaveUseCase(ApiPreferences _preferences) {
        super(_preferences);
    }

}
