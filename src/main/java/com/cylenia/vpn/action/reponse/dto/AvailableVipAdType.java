/*
 * Immutable element of Ads.types, holding an id, a required count and a reward count. It reads the
 * same three keys that AdSession's JSON constructor accepts.
 */
package com.cylenia.vpn.action.reponse.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AvailableVipAdType {
    public final String id;
    public final int required;
    public final int reward;

    public AvailableVipAdType(
            @JsonProperty("id") String id,
            @JsonProperty("required") int required,
            @JsonProperty("reward") int reward
    ) {
        this.id = id;
        this.required = required;
        this.reward = reward;
    }

}
