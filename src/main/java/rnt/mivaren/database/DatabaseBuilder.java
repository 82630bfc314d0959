package rnt.mivaren.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public class DatabaseBuilder {

    static public LogDatabase build(Context context) {
        // Opening a version 1 file needs the 1→2 migration registered.
        RoomDatabase.Builder builder = Room.a(context, LogDatabase.class, "app-log-db");
        builder.a(DatabaseMigrations.migration1To2);
        builder.l = false;
        builder.m = true;
        return (LogDatabase) builder.b();
    }
}
