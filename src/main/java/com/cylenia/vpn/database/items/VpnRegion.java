package com.cylenia.vpn.database.items;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A VPN region as the server lists it (id, name, map point, protocol and VIP flags), with the
 * local choices kept across updates (selected, favorite, prefer VIP).
 */
@Entity
public class VpnRegion {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "lid")
    public int uid;

    public int id;
    public String name = "";
    @ColumnInfo(name = "country_code")
    public String countryCode = "";
    /** The region's point on the map. */
    public int x;
    public int y;
    public boolean android;
    public boolean ios;
    public boolean wireguard;
    public boolean openvpn;
    public boolean sstp;
    public boolean vip;
    public boolean free;
    public boolean favorite;
    public boolean selected;
    @ColumnInfo(name = "prefer_vip")
    public boolean useVip;
    /** Set from the recent connection entry when listed as a recent region. */
    @Ignore
    public boolean connected;

    public VpnRegion() {
    }

    @Ignore
    public VpnRegion(int id) {
        this.id = id;
    }
}
