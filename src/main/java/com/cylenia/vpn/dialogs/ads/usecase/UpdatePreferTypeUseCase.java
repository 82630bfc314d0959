/*
 * Only holds the ApiPreferences instance it is constructed with and has no behaviour.
 */
package com.cylenia.vpn.dialogs.ads.usecase;

import com.cylenia.vpn.utils.preferences.ApiPreferences;

public class UpdatePreferTypeUseCase {
    public final ApiPreferences apiPreferences;

    public UpdatePreferTypeUseCase(ApiPreferences apiPreferences) {
        this.apiPreferences = apiPreferences;
    }
}
