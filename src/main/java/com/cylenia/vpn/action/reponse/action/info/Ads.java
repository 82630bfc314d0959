/*
 * Immutable description of the ad offer that Jackson builds from snake_case JSON keys. The types
 * list holds one AvailableVipAdType per JSON element.
 */
package com.cylenia.vpn.action.reponse.action.info;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylenia.vpn.action.reponse.dto.AvailableVipAdType;

import java.util.List;

public class Ads {
    public final boolean enabled;
    public final long left;
    public final boolean limitReached;
    public final long nextIn;
    public final long value;
    public final List<AvailableVipAdType> types;

    /**
     * Keys map to fields by annotation, not by parameter name: for example "left" goes to left and
     * "limit_reached" goes to limitReached.
     */
    public Ads(
            @JsonProperty("enabled") boolean enabled,
            @JsonProperty("left") long left_ads,
            @JsonProperty("limit_reached") boolean limit_reached,
            @JsonProperty("next_in") long next_in,
            @JsonProperty("value") long value,
            @JsonProperty("types") List<AvailableVipAdType> ads
    ) {
        this.enabled = enabled;
        this.left = left_ads;
        this.limitReached = limit_reached;
        this.nextIn = next_in;
        this.value = value;
        this.types = ads;
    }
}
