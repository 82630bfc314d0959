/*
 * Devices response that Jackson builds from a "list" object, parsed into DevicesLists, and a
 * "max_activated" integer. Both values are kept in public final fields.
 */
package com.cylenia.vpn.action.reponse.action.devices;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylenia.vpn.action.reponse.action.BaseAction;

public class ActionDevices extends BaseAction {

    public final DevicesLists devicesLists;
    public final int maxActivated;

    public ActionDevices(
            @JsonProperty(value = "list") DevicesLists devicesLists,
            @JsonProperty(value = "max_activated") int maxActivated
    ) {
        this.devicesLists = devicesLists;
        this.maxActivated = maxActivated;
    }
}
