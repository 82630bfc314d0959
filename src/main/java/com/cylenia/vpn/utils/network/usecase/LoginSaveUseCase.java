package com.cylenia.vpn.utils.network.usecase;

import com.cylenia.vpn.action.reponse.action.LoginAction;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

/**
 * Saves the response of the login action.
 */
public class LoginSaveUseCase extends BaseSavingUseCase<LoginAction> {

    /**
     * Relies entirely on the base class save. No fields are handled here.
     */
    public LoginSaveUseCase(ApiPreferences _preferences) {
        super(_preferences);
    }

}
