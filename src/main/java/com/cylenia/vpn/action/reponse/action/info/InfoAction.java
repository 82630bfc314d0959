/*
 * Account and configuration response. Jackson maps the scalar keys straight onto final fields. It
 * builds the nested Ads and Cfg objects through their own annotated constructors from the "ads"
 * and "cfg" objects.
 */
package com.cylenia.vpn.action.reponse.action.info;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cylenia.vpn.action.reponse.action.BaseAction;

import java.util.List;

public class InfoAction extends BaseAction {
    public final boolean vip;            //есть ли вип подписка
    public final long subscriptionEnd;   //вип подписка до
    public final int profileId;
    public final String username;
    /**
     * The list keeps the element order of the JSON array under "network_order".
     */
    public final List<String> networkOrder;
    /**
     * Null when the response has no "ads" object, because Jackson passes null for an absent
     * object-typed creator property.
     */
    public final Ads ads;
    public final Cfg cfg;

    public InfoAction(
            @JsonProperty("vip") boolean vip,
            @JsonProperty("subscription_end") long subscriptionEnd,
            @JsonProperty("profile_id") int profileId,
            @JsonProperty("username") String username,
            @JsonProperty("update_recommended") int update_recommended,
            @JsonProperty("network_order") List<String> networkOrder,
            @JsonProperty("ads") Ads ads,
            @JsonProperty("cfg") Cfg cfg
    ){
        this.vip = vip;
        this.subscriptionEnd = subscriptionEnd;
        this.profileId = profileId;
        this.username = username;
        this.networkOrder = networkOrder;
        this.ads = ads;
        this.cfg = cfg;
    }
}
