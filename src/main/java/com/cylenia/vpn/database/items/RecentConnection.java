/*
 * Room entity with one row per regionId, holding a connected flag and connected_at for ordering.
 */
package com.cylenia.vpn.database.items;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class RecentConnection {

    @PrimaryKey public int regionId;
    public boolean connected;
    @ColumnInfo(name = "connected_at") public long connectedAt;
}
