/*
 * Saves change-username responses: fields that are present and pass a flag filter are handed to a
 * field saver, and then the base save runs regardless.
 */
package com.cylenia.vpn.utils.network.usecase;

import com.cylenia.vpn.action.reponse.action.BaseAction;
import com.cylenia.vpn.action.reponse.action.ChangeUsernameAction;
import com.cylenia.vpn.database.ActionFieldSaver;
import com.cylenia.vpn.fragment.devices.ActionFlagFilter;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import java.util.Optional;

/**
 * Saves the response of the change-username action.
 */
public class ChangeUsernameSaveUseCase extends BaseSavingUseCase<ChangeUsernameAction> {

    public ChangeUsernameSaveUseCase(ApiPreferences _preferences) {
        super(_preferences);
    }

    @Override
    public final void saveAction(BaseAction _action) {
        // Other action types throw ClassCastException.
        ChangeUsernameAction action = (ChangeUsernameAction) _action;

        // The field saver runs before the base save, and null fields skip it entirely.
        Optional.ofNullable(action.getFields())
                .filter(new ActionFlagFilter(10))
                .ifPresent(new ActionFieldSaver(action, 7));

        super.saveAction(action);
    }
}
