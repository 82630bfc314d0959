/*
 * Immutable user agreement payload. Like PrivacyPolicyDto, it exposes only the text and title
 * strings as final fields.
 */
package com.cylenia.vpn.action.reponse.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserAgreementDto {

    public final String text;
    public final String title;

    public UserAgreementDto(
        @JsonProperty("updated") long updated,
        @JsonProperty("text") String text,
        @JsonProperty("title") String title,
        @JsonProperty("link") String link
    ) {
        this.text = text;
        this.title = title;
    }
}
