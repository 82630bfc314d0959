package com.cylenia.vpn.database.items;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ConnectionStatusRecord {

    /**
     * A recordId of 0 lets SQLite pick the key on insert.
     */
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "lid") public final int recordId;

    public final long time;
    public final boolean connected;

    public ConnectionStatusRecord(int recordId, long time, boolean connected) {
        this.recordId = recordId;
        this.time = time;
        this.connected = connected;
    }
}
