/*
 * Immutable privacy policy payload built by Jackson. It exposes the text and title strings as
 * final fields, taken from the "text" and "title" keys.
 */
package com.cylenia.vpn.action.reponse.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PrivacyPolicyDto {

    public final String text;
    public final String title;

    public PrivacyPolicyDto(
            @JsonProperty("updated") long updated,
            @JsonProperty("text") String text,
            @JsonProperty("title") String title,
            @JsonProperty("link") String link
    ){
        this.text = text;
        this.title = title;
    }
}
