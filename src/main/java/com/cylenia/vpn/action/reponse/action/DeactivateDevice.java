/*
 * Response type that Jackson constructs from a JSON object's "status" property.
 */
package com.cylenia.vpn.action.reponse.action;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DeactivateDevice extends BaseAction {

    public DeactivateDevice(
            @JsonProperty("status") int status) {
    }
}
