/*
 * Holds the preferences and its own GetAdSessionStateUseCase, separate from the one in
 * ShowAdForRewardUseCase; UpdateAdSessionFunction reads and resets stored sessions through these
 * preferences.
 */
package com.cylenia.vpn.dialogs.ads.usecase;

import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

public class UpdateAdSessionsInfoUseCase {
    public final GetAdSessionStateUseCase getAdSessionStateUseCase;
    public final ApiPreferences apiPreferences;

    public UpdateAdSessionsInfoUseCase(ApiComms apiComms, ApiPreferences apiPreferences) {
        this.apiPreferences = apiPreferences;
        this.getAdSessionStateUseCase = new GetAdSessionStateUseCase(apiComms, apiPreferences);
    }
}
