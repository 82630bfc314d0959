/*
 * Jackson-built reply holding an activation code, two activation URLs and an image string. All
 * four are kept as given in public final fields.
 */
package com.cylenia.vpn.action.reponse.action;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ActivationCodeAction extends BaseAction {

    public final String activationCode;
    public final String activationUrl;
    public final String altActivationUrl;
    public final String image;

    public ActivationCodeAction(
            @JsonProperty("activation_code") String activationCode,
            @JsonProperty("activation_url") String activationUrl,
            @JsonProperty("alt_activation_url") String altActivationUrl,
            @JsonProperty("image") String image) {
        this.activationCode = activationCode;
        this.activationUrl = activationUrl;
        this.altActivationUrl = altActivationUrl;
        this.image = image;
    }
}
