/*
 * Holds the logout response using only the common fields inherited from BaseAction.
 */
package com.cylenia.vpn.action.reponse.action;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LogoutAction extends BaseAction{

    public LogoutAction(@JsonProperty("logout") int logout) {

    }
}
