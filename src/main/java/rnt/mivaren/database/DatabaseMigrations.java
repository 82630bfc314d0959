package rnt.mivaren.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

class DatabaseMigrations {

    public static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public final void a(FrameworkSQLiteDatabase database) {
            // Existing rows get messageType 0, matching the LogEntry field default.
            database.L("ALTER TABLE LogEntry ADD COLUMN `messageType` INTEGER NOT NULL DEFAULT 0");

        }
    };
}
