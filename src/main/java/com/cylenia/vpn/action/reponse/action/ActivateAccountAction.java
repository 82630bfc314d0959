/*
 * Jackson-built reply for account activation. The five JSON values authenticated, replyid,
 * timestamp, error and code are stored in fields that BaseAction declares.
 */
package com.cylenia.vpn.action.reponse.action;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ActivateAccountAction extends BaseAction {

    public ActivateAccountAction(
            @JsonProperty("authenticated") int authenticated,
            @JsonProperty("replyid") String replyid,
            @JsonProperty("timestamp") long timestamp,
            @JsonProperty("error") String error,
            @JsonProperty(value = "code", defaultValue = "-1") int code) {
        this.authenticated = authenticated;
        this.replyid = replyid;
        this.timestamp = timestamp;
        this.error = error;
        this.code = code;
    }
}
