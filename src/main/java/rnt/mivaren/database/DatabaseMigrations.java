/*
 * Holds the Room migration from schema 1 to 2, which adds messageType as a non-null integer column
 * defaulting to 0, matching LogEntry's field.
 */
package rnt.mivaren.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class DatabaseMigrations {

    public static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE LogEntry ADD COLUMN `messageType` INTEGER NOT NULL DEFAULT 0");

        }
    };
}
