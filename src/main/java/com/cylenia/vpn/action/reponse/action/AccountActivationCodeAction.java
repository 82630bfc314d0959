/*
 * Reply object that Jackson builds from JSON. Its constructor copies the authenticated, replyid,
 * timestamp, error and code values into fields inherited from BaseAction.
 */
package com.cylenia.vpn.action.reponse.action;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AccountActivationCodeAction extends BaseAction {

    public AccountActivationCodeAction(
            @JsonProperty(value = "authenticated") int authenticated,
            @JsonProperty(value = "replyid") String replyid,
            @JsonProperty(value = "timestamp") long timestamp,
            @JsonProperty(value = "error") String error,
            @JsonProperty(value = "code", defaultValue = "-1") int code) {

        this.authenticated = authenticated;
        this.replyid = replyid;
        this.timestamp = timestamp;
        this.error = error;
        this.code = code;
    }
}
