/*
 * Holds a config export response: the address, text and image strings and the region number, bound
 * from JSON keys of the same names. The common fields come from BaseAction. A missing region key
 * leaves region at 0.
 */
package com.cylenia.vpn.action.reponse.action;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConfigExportAction extends BaseAction{

    public final String address;
    public final int region;
    public final String text;
    public final String image;

    public ConfigExportAction(@JsonProperty("address") String address,
                              @JsonProperty("region") int region,
                              @JsonProperty("text") String text,
                              @JsonProperty("image") String image )
    {
        this.address = address;
        this.region = region;
        this.text = text;
        this.image = image;
    }
}
