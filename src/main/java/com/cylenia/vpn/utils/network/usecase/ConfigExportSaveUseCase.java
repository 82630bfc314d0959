/*
 * Binds BaseSavingUseCase to ConfigExportAction with no added behaviour, so saving uses the
 * inherited saveAction.
 */
package com.cylenia.vpn.utils.network.usecase;

import com.cylenia.vpn.action.reponse.action.ConfigExportAction;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

public class ConfigExportSaveUseCase extends BaseSavingUseCase<ConfigExportAction> {

    public ConfigExportSaveUseCase(ApiPreferences preferences) {
        super(preferences);
    }
}
