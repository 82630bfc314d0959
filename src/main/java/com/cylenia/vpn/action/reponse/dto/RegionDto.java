/*
 * Region entry Jackson can build from a JSON object with the annotated keys. The class exposes no
 * fields or methods, so nothing read from the JSON can be retrieved from an instance.
 */
package com.cylenia.vpn.action.reponse.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RegionDto {

    public RegionDto(
         @JsonProperty("id") int id,
         @JsonProperty("name") String name,
         @JsonProperty("x") int x,
         @JsonProperty("y") int y,
         @JsonProperty("android") int android,
         @JsonProperty("ios") int ios,
         @JsonProperty("wireguard") int wireguard,
         @JsonProperty("openvpn") int openvpn,
         @JsonProperty("sstp") int sstp,
         @JsonProperty("free_openvpn") int free_openvpn,
         @JsonProperty("free_wireguard") int free_wireguard,
         @JsonProperty("free_sstp") int free_sstp,
         @JsonProperty("vip_openvpn") int vip_openvpn,
         @JsonProperty("vip_wireguard") int vip_wireguard,
         @JsonProperty("vip_sstp") int vip_sstp,
         @JsonProperty("vip") int vip,
         @JsonProperty("free") int free
    ){
    }
}
