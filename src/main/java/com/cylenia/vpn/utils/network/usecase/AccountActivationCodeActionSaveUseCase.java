/*
 * Saves account activation code responses: the action's fields go to a field saver only when they
 * are present and pass a flag filter, and then the base save runs.
 */
package com.cylenia.vpn.utils.network.usecase;

import com.cylenia.vpn.action.reponse.action.AccountActivationCodeAction;
import com.cylenia.vpn.action.reponse.action.BaseAction;
import com.cylenia.vpn.database.ActionFieldSaver;
import com.cylenia.vpn.fragment.devices.ActionFlagFilter;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import java.util.Optional;

/**
 * Saves the response of the account activation code action.
 */
public class AccountActivationCodeActionSaveUseCase extends BaseSavingUseCase<AccountActivationCodeAction> {

    public AccountActivationCodeActionSaveUseCase(ApiPreferences _preferences) {
        super(_preferences);
    }

    @Override
    public final void saveAction(BaseAction _action) {
        // Passing any other BaseAction subtype throws ClassCastException.
        AccountActivationCodeAction action = (AccountActivationCodeAction) _action;

        // Null fields skip both the filter and the saver, but the base save below still runs.
        Optional.ofNullable(action.getFields())
                .filter(new ActionFlagFilter(9))
                .ifPresent(new ActionFieldSaver(action, 5));

        super.saveAction(action);
    }
}
