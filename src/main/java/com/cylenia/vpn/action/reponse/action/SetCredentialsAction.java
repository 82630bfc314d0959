/*
 * Jackson-built reply to setting credentials. Its constructor fills the inherited BaseAction
 * fields authenticated, replyid, timestamp, error and code from same-named JSON properties.
 */
package com.cylenia.vpn.action.reponse.action;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SetCredentialsAction extends BaseAction{

    public SetCredentialsAction(
            @JsonProperty("authenticated") int authenticated,
            @JsonProperty("replyid") String replyid,
            @JsonProperty("timestamp") long timestamp,
            @JsonProperty("error") String error,
            @JsonProperty(value = "code", defaultValue = "-1") int code) {
        super();
        this.authenticated = authenticated;
        this.replyid = replyid;
        this.timestamp = timestamp;
        this.error = error;
        this.code = code;
    }
}
