/*
 * Device listing in three parts: one current device, an activated list and an other list. Jackson
 * binds each from the JSON property of the same name, and the constructor stores them as given in
 * final fields.
 */
package com.cylenia.vpn.action.reponse.action.devices;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DevicesLists {

    public final Device current;
    public final List<Device> activated;
    public final List<Device> other;

    public DevicesLists(
            @JsonProperty(value = "current") Device current,
            @JsonProperty(value = "activated") List<Device> activated,
            @JsonProperty(value = "other") List<Device> other
    ) {
        this.current = current;
        this.activated = activated;
        this.other = other;
    }
}
