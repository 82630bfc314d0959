/*
 * Room database at schema version 2 holding only the LogEntry table and exposing its DAO.
 */
package rnt.mivaren.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {LogEntry.class}, version = 2, exportSchema = true)
abstract public class LogDatabase extends RoomDatabase {
    abstract public DbDao getLogDao();
}
