/*
 * Response type that Jackson constructs from a JSON object's "activation" property.
 */
package com.cylenia.vpn.action.reponse.action;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ActivateDeviceAction extends BaseAction {

    public ActivateDeviceAction(
            @JsonProperty("activation") int activation) {
    }
}
