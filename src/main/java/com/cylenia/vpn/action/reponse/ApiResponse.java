/*
 * Top-level response that Jackson builds through the annotated constructor, with one action object
 * per JSON key. A key missing from the payload leaves its field null. vipProfileDecrypted is the
 * only non-final field, bound directly to vip_profile_decrypted.
 */
package com.cylenia.vpn.action.reponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylenia.vpn.action.reponse.action.ConfigExportAction;
import com.cylenia.vpn.action.reponse.action.InitAction;
import com.cylenia.vpn.action.reponse.action.LoginAction;
import com.cylenia.vpn.action.reponse.action.LogoutAction;
import com.cylenia.vpn.action.reponse.action.PrivacyPolicyAction;
import com.cylenia.vpn.action.reponse.action.RegionsAction;
import com.cylenia.vpn.action.reponse.action.RegisterAction;
import com.cylenia.vpn.action.reponse.action.ReportAction;
import com.cylenia.vpn.action.reponse.action.ServicesAction;
import com.cylenia.vpn.action.reponse.action.UserAgreementAction;
import com.cylenia.vpn.action.reponse.action.adsession.AdSessionAction;
import com.cylenia.vpn.action.reponse.action.info.InfoAction;

public class ApiResponse {

    /**
     * Top-level error string, separate from the error field each BaseAction subclass carries.
     */
    public final String error;
    public final RegisterAction register;
    public final InfoAction info;
    public final InitAction init;
    public final UserAgreementAction userAgreement;
    public final PrivacyPolicyAction privacyPolicy;
    public final ReportAction report;
    public final ServicesAction services;
    public final LoginAction login;
    public final AdSessionAction adSession;
    public final ConfigExportAction configExport;
    /**
     * Set when the server reports that the VIP profile was decrypted (ResponseConverter stores it).
     */
    @JsonProperty("vip_profile_decrypted")
    public boolean vipProfileDecrypted;

    /**
     * JSON key names differ from the Java names for some parameters. For example, useragreement
     * maps to userAgreement, privacypolicy to privacyPolicy, adsession to adSession and
     * configexport to configExport. Renaming a key here changes which payload field binds.
     */
    public ApiResponse(
            @JsonProperty("error") String error,
            @JsonProperty("register") RegisterAction register,
            @JsonProperty("regions") RegionsAction regions,
            @JsonProperty("info") InfoAction info,
            @JsonProperty("init") InitAction init,
            @JsonProperty("useragreement") UserAgreementAction userAgreement,
            @JsonProperty("privacypolicy") PrivacyPolicyAction privacyPolicy,
            @JsonProperty("report") ReportAction report,
            @JsonProperty("services") ServicesAction services,
            @JsonProperty("login") LoginAction login,
            @JsonProperty("logout") LogoutAction logout,
            @JsonProperty("adsession") AdSessionAction adSession,
            @JsonProperty("configexport") ConfigExportAction configExport
    ) {
        this.error = error;
        this.register = register;
        this.info = info;
        this.init = init;
        this.userAgreement = userAgreement;
        this.privacyPolicy = privacyPolicy;
        this.report = report;
        this.services = services;
        this.login = login;
        this.adSession = adSession;
        this.configExport = configExport;
    }
}
