/*
 * Init response carrying an agreement string and a profile number. Both are set through the
 * constructor from the agreement and profile keys, and read back only through the final getters.
 */
package com.cylenia.vpn.action.reponse.action;

import com.fasterxml.jackson.annotation.JsonProperty;

public class InitAction extends BaseAction {
    @JsonProperty("agreement")
    String agreement;
    @JsonProperty("profile")
    int profile;

    public InitAction(@JsonProperty("agreement") String agreement, @JsonProperty("profile") int profile) {
        this.agreement = agreement;
        this.profile = profile;
    }

    public final String getAgreement() {
        return agreement;
    }

    public final int getProfile() {
        return profile;
    }
}
