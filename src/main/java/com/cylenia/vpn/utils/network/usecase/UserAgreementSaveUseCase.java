/*
 * Stores a user agreement action. The base checks run first; then updated, text, title and link
 * are copied into a UserAgreementDto, serialized to JSON and written to user_agreement_data.
 */
package com.cylenia.vpn.utils.network.usecase;

import com.cylenia.vpn.action.reponse.action.BaseAction;
import com.cylenia.vpn.action.reponse.action.UserAgreementAction;
import com.cylenia.vpn.action.reponse.dto.UserAgreementDto;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

public class UserAgreementSaveUseCase extends BaseSavingUseCase<UserAgreementAction> {

    public UserAgreementSaveUseCase(ApiPreferences preferences) {
        super(preferences);
    }

    public void save(UserAgreementAction action) {
        super.saveAction(action);
        // If the base step throws on a bad reply id, nothing is written and the previous agreement
        // data remains.
        String data = Json.toJson(new UserAgreementDto(action.updated, action.text, action.title, action.link));
        Preferences.putString("user_agreement_data", data);
    }

    // Saving goes through save(); calling this directly is not supported.
    @Override
    public final void saveAction(BaseAction action) {
        throw null;
    }
}
