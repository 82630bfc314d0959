/*
 * Three immutable ad settings read from the JSON keys free_ads_length, free_ads_ok and
 * free_ads_pause. Under Jackson's default settings an absent key arrives as 0.
 */
package com.cylenia.vpn.action.reponse.action.info;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Cfg {
    public final int freeAdsLength;
    public final int freeAdsOk;
    public final int freeAdsPause;

    public Cfg(
            @JsonProperty("free_ads_length") int length,
            @JsonProperty("free_ads_ok") int ok,
            @JsonProperty("free_ads_pause") int pause
    ){
        this.freeAdsLength = length;
        this.freeAdsOk = ok;
        this.freeAdsPause = pause;
    }
}
