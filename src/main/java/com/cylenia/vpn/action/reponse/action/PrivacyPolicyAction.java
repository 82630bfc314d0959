/*
 * Holds a privacy policy response: an updated number plus text, title and link strings. These come
 * from keys of the same names, with the same shape as UserAgreementAction.
 */
package com.cylenia.vpn.action.reponse.action;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PrivacyPolicyAction extends BaseAction{

    public final long updated;
    public final String text;
    public final String title;
    public final String link;

    public PrivacyPolicyAction(@JsonProperty("updated") long updated,
                               @JsonProperty("text") String text,
                               @JsonProperty("title") String title,
                               @JsonProperty("link") String link)
    {
        this.updated = updated;
        this.text = text;
        this.title = title;
        this.link = link;
    }
}
