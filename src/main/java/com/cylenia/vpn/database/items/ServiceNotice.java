/*
 * Room entity for a stored notice, keyed by a non-null string id that starts empty; dismissedAt
 * starts at 0 and read starts at false.
 */
package com.cylenia.vpn.database.items;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ServiceNotice {
    public int level;
    public long time;
    public String title;
    public String message;
    @PrimaryKey @NonNull public String id = "";
    public long dismissedAt = 0;
    public boolean read = false;
}
