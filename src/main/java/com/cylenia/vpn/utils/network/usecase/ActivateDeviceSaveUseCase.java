/*
 * Adds no logic: activate-device responses are saved entirely by the inherited BaseSavingUseCase
 * flow with the given preferences.
 */
package com.cylenia.vpn.utils.network.usecase;

import com.cylenia.vpn.action.reponse.action.ActivateDeviceAction;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

/**
 * Saves the response of the activate-device action.
 */
public class ActivateDeviceSaveUseCase extends BaseSavingUseCase<ActivateDeviceAction> {

    public ActivateDeviceSaveUseCase(ApiPreferences _preferences) {
        super(_preferences);
    }

}
