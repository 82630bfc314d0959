/*
 * Plain model of one ad session, filled either from a label or from JSON keys id, required and
 * have. The JSON constructor never assigns label, so label keeps its field initializer.
 */
package com.cylenia.vpn.action.reponse.action.adsession;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AdSession {
    public final String sessionId;

    /**
     * The initializer runs before every constructor body, so label is never null unless a caller
     * assigns null.
     */
    public String label = "";
    public int required;
    public int have;

    public AdSession(String label) {
        this.sessionId = "";
        this.label = label;
    }

    public AdSession(){
        this.sessionId = "";
        this.label = "";
    }

    public AdSession(
        @JsonProperty("id") String id,
        @JsonProperty("required") int required,
        @JsonProperty("reward") int reward,
        @JsonProperty("device") String device,
        @JsonProperty("have") int have
    ){
        this.sessionId = id;
        this.required = required;
        this.have = have;
    }
}
