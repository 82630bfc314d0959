/*
 * Regions response whose RegionDto list is read from the JSON key list rather than regions.
 */
package com.cylenia.vpn.action.reponse.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylenia.vpn.action.reponse.dto.RegionDto;

import java.util.List;

public class RegionsAction extends BaseAction{

    public final List<RegionDto> regions;

    public RegionsAction(@JsonProperty("list") List<RegionDto> regions) {
        this.regions = regions;
    }
}
