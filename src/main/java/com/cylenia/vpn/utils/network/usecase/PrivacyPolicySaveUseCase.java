/*
 * Stores a privacy policy action. The base checks run first; then updated, text, title and link
 * are copied into a PrivacyPolicyDto, serialized to JSON and written to privacy_policy_data.
 */
package com.cylenia.vpn.utils.network.usecase;

import com.cylenia.vpn.action.reponse.action.BaseAction;
import com.cylenia.vpn.action.reponse.action.PrivacyPolicyAction;
import com.cylenia.vpn.action.reponse.dto.PrivacyPolicyDto;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

public class PrivacyPolicySaveUseCase extends BaseSavingUseCase<PrivacyPolicyAction> {

    public PrivacyPolicySaveUseCase(ApiPreferences preferences) {
        super(preferences);
    }

    public void save(PrivacyPolicyAction action) {
        super.saveAction(action);
        // If the base step throws on a bad reply id, nothing is written and the previous policy
        // data remains.
        String data = Json.toJson(new PrivacyPolicyDto(action.updated, action.text, action.title, action.link));
        Preferences.putString("privacy_policy_data", data);
    }

    // Saving goes through save(); calling this directly is not supported.
    @Override
    public final void saveAction(BaseAction action) {
        throw null;
    }
}
