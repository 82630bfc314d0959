/*
 * Builds the Room log database file "app-log-db", with the 1-to-2 migration registered so existing
 * logs survive that upgrade.
 */
package rnt.mivaren.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public class DatabaseBuilder {

    static public LogDatabase build(Context context) {
        RoomDatabase.Builder<LogDatabase> builder = Room.databaseBuilder(context, LogDatabase.class, "app-log-db");
        builder.addMigrations(DatabaseMigrations.migration1To2);
        // any other version gap starts an empty log database
        builder.fallbackToDestructiveMigration();
        return builder.build();
    }
}
