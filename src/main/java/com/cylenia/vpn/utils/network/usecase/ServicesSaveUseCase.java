/*
 * Stores the service list from a services action as JSON under services_list, after the base
 * checks. ApiReplyHandler writes the same key from the raw reply JSON.
 */
package com.cylenia.vpn.utils.network.usecase;

import com.cylenia.vpn.action.reponse.action.BaseAction;
import com.cylenia.vpn.action.reponse.action.ServicesAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

public class ServicesSaveUseCase extends BaseSavingUseCase<ServicesAction> {

    public ServicesSaveUseCase(ApiPreferences preferences) {
        super(preferences);
    }

    public void save(ServicesAction action) {
        super.saveAction(action);
        // This replaces the whole stored list. A bad reply id throws in the base step first, which
        // leaves the old list in place.
        String data = Json.toJson(action.service);
        Preferences.putString("services_list", data);
    }

    // Saving goes through save(); calling this directly is not supported.
    @Override
    public final void saveAction(BaseAction action) {
        throw null;
    }
}
