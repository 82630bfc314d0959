/*
 * Holds VLESS server settings; fields start as empty strings and port -1.
 */
package com.cylenia.vpn.vpn.vless;

public class ApiVlessConfig {
    public String address = "";
    public int port = -1;
    public String security = "";
    public String configJson = "";
    public String network = "";
    public String countryCode = "";
}
