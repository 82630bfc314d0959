/*
 * Services response whose ServiceDto list is read from the JSON key list into the field service.
 */
package com.cylenia.vpn.action.reponse.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylenia.vpn.action.reponse.dto.ServiceDto;

import java.util.List;

public class ServicesAction extends BaseAction{

    public final List<ServiceDto> service;

    public ServicesAction(@JsonProperty("list") List<ServiceDto> service) {
        this.service = service;
    }
}
