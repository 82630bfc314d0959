/*
 * Login response with a session id string and a profile id, read from the sid and profile_id keys.
 */
package com.cylenia.vpn.action.reponse.action;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LoginAction extends BaseAction{

    public final String sid;
    public final int profileId;

    public LoginAction(@JsonProperty("sid") String sid, @JsonProperty("profile_id") int profileId) {
        this.sid = sid;
        this.profileId = profileId;
    }
}
