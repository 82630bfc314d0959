/*
 * Turns a decoded API response into stored state. A null response or one carrying an error is
 * rejected first; otherwise each non-null section goes to its matching save use case. All the use
 * cases share the one ApiPreferences instance built in the constructor. Sections are saved in a
 * fixed order, init first and config export last, and a true vipProfileDecrypted flag is recorded
 * after them. Null sections are skipped, so a partial response updates only what it contains.
 */
package com.cylenia.vpn.network.response.convert;

import com.cylenia.vpn.action.reponse.ApiResponse;
import com.cylenia.vpn.utils.DeviceInfo;
import com.cylenia.vpn.utils.exceptions.api.ApiException;
import com.cylenia.vpn.utils.network.usecase.AdSessionSaveUseCase;
import com.cylenia.vpn.utils.network.usecase.ConfigExportSaveUseCase;
import com.cylenia.vpn.utils.network.usecase.InfoSaveUseCase;
import com.cylenia.vpn.utils.network.usecase.InitSaveUseCase;
import com.cylenia.vpn.utils.network.usecase.PrivacyPolicySaveUseCase;
import com.cylenia.vpn.utils.network.usecase.ServicesSaveUseCase;
import com.cylenia.vpn.utils.network.usecase.UserAgreementSaveUseCase;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.vpn.VpnStatusUtil;

import java.util.Objects;
import java.util.Optional;

public class ResponseConverter {

    public final InitSaveUseCase initSaveUseCase;
    public final InfoSaveUseCase infoSaveUseCase;
    public final ConfigExportSaveUseCase configExportSaveUseCase;
    public final UserAgreementSaveUseCase userAgreementSaveUseCase;
    public final PrivacyPolicySaveUseCase privacyPolicySaveUseCase;
    public final ServicesSaveUseCase servicesSaveUseCase;
    public final AdSessionSaveUseCase adSessionSaveUseCase;
    public final ApiPreferences apiPreferences;

    /**
     * Every use case is built around the same apiPreferences. Only the info use case also gets the
     * VPN status helper and device info, and these are assigned to its fields after it is
     * constructed.
     */
    public ResponseConverter(ApiPreferences apiPreferences, VpnStatusUtil vpnStatusUtil, DeviceInfo deviceInfo) {

        this.apiPreferences = apiPreferences;
        this.initSaveUseCase = new InitSaveUseCase(apiPreferences);
        this.infoSaveUseCase = new InfoSaveUseCase(apiPreferences);
        this.infoSaveUseCase.vpnStatus = vpnStatusUtil;
        this.infoSaveUseCase.deviceInfo = deviceInfo;
        this.userAgreementSaveUseCase = new UserAgreementSaveUseCase(apiPreferences);
        this.privacyPolicySaveUseCase = new PrivacyPolicySaveUseCase(apiPreferences);
        this.servicesSaveUseCase = new ServicesSaveUseCase(apiPreferences);
        this.adSessionSaveUseCase = new AdSessionSaveUseCase(apiPreferences);
        this.configExportSaveUseCase = new ConfigExportSaveUseCase(apiPreferences);
    }

    /**
     * Throws ApiException before anything is saved when the response is null or has an error, so a
     * failing response leaves stored state as it was.
     */
    public final void saveResponse(ApiResponse apiResponse) {
        if (apiResponse == null) {
            throw new ApiException("API_RESPONSE_NULL");
        }
        if (Objects.nonNull(apiResponse.error)) {
            throw new ApiException(apiResponse.error);
        }
        // An exception from one save stops the ones after it, so sections earlier in this sequence
        // may already be stored when it propagates.
        Optional.ofNullable(apiResponse.init).ifPresent(initSaveUseCase::save);
        Optional.ofNullable(apiResponse.info).ifPresent(infoSaveUseCase::save);
        Optional.ofNullable(apiResponse.userAgreement).ifPresent(userAgreementSaveUseCase::save);
        Optional.ofNullable(apiResponse.privacyPolicy).ifPresent(privacyPolicySaveUseCase::save);
        Optional.ofNullable(apiResponse.services).ifPresent(servicesSaveUseCase::save);
        Optional.ofNullable(apiResponse.adSession).ifPresent(adSessionSaveUseCase::save);
        // Config export is stored through saveAction rather than save, unlike the other sections.
        Optional.ofNullable(apiResponse.configExport).ifPresent(configExportSaveUseCase::saveAction);

        // Records the flag only when vipProfileDecrypted is true; a false value does not clear
        // what is already stored.
        Optional
                .ofNullable(apiResponse)
                .filter(response -> response.vipProfileDecrypted)
                .ifPresent(response -> apiPreferences.setVipProfileDecrypted());
    }
}
