package com.cylenia.vpn.action.reponse.action.devices;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One device of the account as the devices reply lists it. The times are unix seconds and stay
 * null when the server leaves them out. group is not in the JSON: it is set from the list the
 * device came in (ResponseTask).
 */
public class Device {
    public final int id;
    public final String name;
    /**
     * "phone", "tablet" or "tv"; anything else shows the unknown device icon.
     */
    public final String type;
    public final Long creationTime;
    public final Long lastActivity;
    public final String location;
    public DeviceGroup group;

    public Device(
            @JsonProperty(value = "id") int id,
            @JsonProperty(value = "name") String name,
            @JsonProperty(value = "type") String type,
            @JsonProperty(value = "created") Long creationTime,
            @JsonProperty(value = "last_activity") Long lastActivity,
            @JsonProperty(value = "location") String location
    ) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.creationTime = creationTime;
        this.lastActivity = lastActivity;
        this.location = location;
    }
}
