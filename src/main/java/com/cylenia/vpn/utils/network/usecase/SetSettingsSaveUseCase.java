/*
 * Adds no logic: set-settings responses are saved entirely by the inherited BaseSavingUseCase flow
 * with the given preferences.
 */
package com.cylenia.vpn.utils.network.usecase;

import com.cylenia.vpn.action.reponse.action.SetSettingsAction;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

/**
 * Saves the response of the set-settings action.
 */
public class SetSettingsSaveUseCase extends BaseSavingUseCase<SetSettingsAction> {

    public SetSettingsSaveUseCase(ApiPreferences _preferences) {
        super(_preferences);
    }

}
