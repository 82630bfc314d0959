package com.cylenia.vpn.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cylenia.vpn.database.items.ConnectionStatusRecord;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.database.items.FavouriteRegion;
import com.cylenia.vpn.database.items.RecentConnection;
import com.cylenia.vpn.database.items.VpnRegion;

/**
 * Schema version 11. Every entity listed here gets a table, and raising the version needs a
 * Migration that reaches the new number.
 */
@Database(
        entities = {
                VpnRegion.class,
                DnsEntry.class,
                RecentConnection.class,
                FavouriteRegion.class,
                ConnectionStatusRecord.class
        },
        version = 11
)
public abstract class AppDatabase extends RoomDatabase {

    public abstract DataDao dataDao();

    // Upgrades version 10 to 11. Rows that already exist get prefer_vip = 0, because the new
    // column is NOT NULL with a default. It also creates the ConnectionStatusRecord table.
    public static final Migration vipColumnMigration = new Migration(10, 11) {
        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE VpnRegion ADD COLUMN `prefer_vip` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE RecentConnection ADD COLUMN `prefer_vip` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("CREATE TABLE `ConnectionStatusRecord` (`lid` INTEGER NOT NULL, `time` INTEGER NOT NULL, `connected` INTEGER NOT NULL, PRIMARY KEY(`lid`))");
        }
    };

    // Also for 10 to 11: creates only the table behind ConnectionStatusRecord, keyed on lid. Room
    // keeps one migration per pair, and the one registered is vipColumnMigration.
    public static final Migration connectionStatusMigration = new Migration(10, 11) {
        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE `ConnectionStatusRecord` (`lid` INTEGER NOT NULL, `time` INTEGER NOT NULL, `connected` INTEGER NOT NULL, PRIMARY KEY(`lid`))");
        }
    };
}
