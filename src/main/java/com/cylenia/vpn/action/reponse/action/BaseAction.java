/*
 * Common fields of every action response, which Jackson sets on the annotated protected fields.
 * Subclasses bind their own data through constructor parameters. getCode is the only getter left
 * non-final, so RegisterAction can return its own code instead.
 */
package com.cylenia.vpn.action.reponse.action;

import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class BaseAction {

    @JsonProperty(defaultValue = "-1", value = "code")
    protected int code;
    @JsonProperty("error")
    protected String error;
    @JsonProperty("timestamp")
    protected long timestamp;
    @JsonProperty("replyid")
    protected String replyid;
    @JsonProperty("authenticated")
    protected int authenticated;

    public int getCode() {
        return code;
    }

    public final String getError() {
        return error;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getReplyid() {
        return replyid;
    }

    public final int getAuthenticated() {
        return authenticated;
    }
}
