/*
 * Response action that carries one AdSession, built by Jackson from the JSON object under the
 * "session" key.
 */
package com.cylenia.vpn.action.reponse.action.adsession;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylenia.vpn.action.reponse.action.BaseAction;

public class AdSessionAction extends BaseAction {
    public final AdSession session;

    public AdSessionAction(@JsonProperty("session") AdSession session){
        this.session = session;
    }
}
