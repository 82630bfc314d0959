/*
 * Saves activate-account responses by offering the action's fields to two flag filters, each
 * gating its own field saver, before the base save runs.
 */
package com.cylenia.vpn.utils.network.usecase;

import com.cylenia.vpn.action.reponse.action.ActivateAccountAction;
import com.cylenia.vpn.action.reponse.action.BaseAction;
import com.cylenia.vpn.fragment.devices.ActionFlagFilter;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import java.util.Optional;

/**
 * Saves the response of the activate-account action.
 */
public class ActivateAccountSaveUseCase extends BaseSavingUseCase<ActivateAccountAction> {

    public ActivateAccountSaveUseCase(ApiPreferences _preferences) {
        super(_preferences);
    }

    @Override
    public final void saveAction(BaseAction _action) {
        // Any other action type throws ClassCastException.
        ActivateAccountAction action = (ActivateAccountAction) _action;

        // Both checks read the same fields independently, so either saver, both or neither may
        // run, and null fields skip both.
        Optional.ofNullable(action.getFields())
                .filter(new ActionFlagFilter(9))
                .ifPresent(new ActivateAccountFieldSaver(action, 0));

        Optional.ofNullable(action.getFields())
                .filter(new ActionFlagFilter(10))
                .ifPresent(new ActivateAccountFieldSaver(action, 1));

        super.saveAction(action);
    }
}
