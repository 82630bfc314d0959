/*
 * Connection response that Jackson builds from one JSON object with twenty-seven named properties.
 * They cover server and local addresses in IPv4 and IPv6, the port, public and client keys,
 * network, region and client country, a nested Cfg object, and the type, protocol and config
 * strings. It also takes username and password, certificate material in ca, crt and key, the
 * integrity and verify strings, and the disconnect_after and adrequired numbers.
 */
package com.cylenia.vpn.action.reponse.action.connect;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylenia.vpn.action.reponse.action.BaseAction;
import com.cylenia.vpn.action.reponse.action.info.Cfg;

public class ConnectAction extends BaseAction {

    /**
     * Numeric properties are declared as Integer or Long rather than int or long, so a property
     * missing from the JSON arrives as null instead of a zero. The cfg property is bound to the
     * Cfg type, so its JSON value is parsed as a nested object.
     */
    public ConnectAction(
            @JsonProperty(value = "public_ip") String publicIp,
            @JsonProperty(value = "local_ip") String localIp,
            @JsonProperty(value = "port") Integer port,
            @JsonProperty(value = "public_key") String publicKey,
            @JsonProperty(value = "client_key") String clientKey,
            @JsonProperty(value = "network") String network,
            @JsonProperty(value = "local_ipv6") String localIpv6,
            @JsonProperty(value = "server_ipv6") String serverIpv6,
            @JsonProperty(value = "public_ipv6") String publicIpv6,
            @JsonProperty(value = "region") Integer region,
            @JsonProperty(value = "lid") Long lid,
            @JsonProperty(value = "vip") Integer vip,
            @JsonProperty(value = "mipa") Long mipa,
            @JsonProperty(value = "client_country") String clientCountry,
            @JsonProperty(value = "cfg") Cfg cfg,
            @JsonProperty(value = "type") String type,
            @JsonProperty(value = "protocol") String protocol,
            @JsonProperty(value = "config") String config,
            @JsonProperty(value = "username") String username,
            @JsonProperty(value = "password") String password,
            @JsonProperty(value = "ca") String ca,
            @JsonProperty(value = "crt") String crt,
            @JsonProperty(value = "key") String key,
            @JsonProperty(value = "integrity") String integrity,
            @JsonProperty(value = "verify") String verify,
            @JsonProperty(value = "disconnect_after") Long disconnectAfter,
            @JsonProperty(value = "adrequired") Long adRequired
    ) {
        super();
    }
}
