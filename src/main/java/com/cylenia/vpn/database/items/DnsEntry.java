package com.cylenia.vpn.database.items;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A DNS choice: one the server offers (id above 0) or one the user added (custom), with its two
 * addresses and whether it is the selected one.
 */
@Entity
public class DnsEntry {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "lid")
    public int uid;

    public int id;
    public String name = "";
    public String description = "";
    public String address = "";
    @ColumnInfo(name = "address_alt")
    public String addressAlt = "";
    @ColumnInfo(name = "is_default")
    public boolean isDefault;
    @ColumnInfo(name = "is_custom")
    public boolean isCustom;
    public boolean selected;

    public DnsEntry() {
    }

    @Ignore
    public DnsEntry(int id) {
        this.id = id;
    }
}
