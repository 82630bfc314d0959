/*
 * Mutable row model for the protocol list, holding display texts, service JSON, the stored tag,
 * and the id and connection type that decide checking.
 */
package com.cylenia.vpn.fragment.protocolselect;

import org.json.JSONObject;

public class ProtocolSelectItem
{
    public enum ProtocolConnectionType
    {
        CONNECTION_WIFI_ETHERNET,
        CONNECTION_MOBILE_DATA,
    }

    public String title;
    public String tag;
    public String description;
    public JSONObject data;
    public String groupName;
    public int id;
    public ProtocolConnectionType connectionType;
}
