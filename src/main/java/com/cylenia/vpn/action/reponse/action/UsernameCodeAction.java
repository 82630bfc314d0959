/*
 * Jackson-built reply for a username code. Its constructor stores authenticated, replyid, error,
 * timestamp and code in the fields inherited from BaseAction.
 */
package com.cylenia.vpn.action.reponse.action;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UsernameCodeAction extends BaseAction {

    public UsernameCodeAction(
            @JsonProperty("authenticated") int authenticated,
            @JsonProperty("replyid") String replyid,
            @JsonProperty("timestamp") long timestamp,
            @JsonProperty("error") String error,
            @JsonProperty(value = "code", defaultValue = "-1") int code) {
        this.authenticated = authenticated;
        this.replyid = replyid;
        this.error = error;
        this.timestamp = timestamp;
        this.code = code;
    }
}
