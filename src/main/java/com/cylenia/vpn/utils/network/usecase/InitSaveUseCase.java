/*
 * Stores an init action. It runs the base checks, then passes the agreement to ActionConsumer when
 * it is non-null and passes the filter. have_profile is recorded as true only when the profile
 * value is 1.
 */
package com.cylenia.vpn.utils.network.usecase;

import com.cylenia.vpn.action.reponse.action.BaseAction;
import com.cylenia.vpn.action.reponse.action.InitAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import java.util.Optional;

import consumers.ActionConsumer;

public class InitSaveUseCase extends BaseSavingUseCase<InitAction> {

    public InitSaveUseCase(ApiPreferences preferences) {
        super(preferences);
    }

    public void save(InitAction action) {
        super.saveAction(action);
        // The filter drops an agreement its predicate rejects, so ActionConsumer runs only for
        // accepted values.
        Optional.ofNullable(action.getAgreement()).filter(new com.fasterxml.jackson.databind.deser.std.a_2(22)).ifPresent(new ActionConsumer(1, this, action));
        Preferences.putBoolean("have_profile", action.getProfile() == 1);
    }

    // Saving goes through save(); calling this directly is not supported.
    @Override
    public final void saveAction(BaseAction action) {
        throw null;
    }
}
