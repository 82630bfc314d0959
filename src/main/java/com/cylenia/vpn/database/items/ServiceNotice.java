package com.cylenia.vpn.database.items;

import androidx.room.Entity;

@Entity
public class ServiceNotice {
    public int level;
    public long time;
    public String title;
    public String message;
    public String id = "";
    public long dismissedAt = 0;
    public boolean read = false;
}
