package rnt.mivaren;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * Room database holding only LogEntry rows, at schema version 1.
 */
@Database(entities = {LogEntry.class}, version = 1)
public abstract class LogDatabase extends RoomDatabase {
    // Room supplies the implementation of this abstract accessor.
    public abstract DbDao getDao();
}
