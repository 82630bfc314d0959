/*
 * Declares the Room queries behind the log lifecycle: insert new rows, read pending ones, rewrite
 * their state after a send, and delete sent or old rows.
 */
package rnt.mivaren.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface DbDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insertLog(LogEntry logEntry);

    @Transaction
    @Query("SELECT * FROM LogEntry WHERE state = 0 OR state = 1")
    List<LogEntry> getPendingLogs();

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void markAsSent(List<LogEntry> entries);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void markAsPending(List<LogEntry> entries);

    @Query("DELETE FROM LogEntry WHERE state = 2")
    void deleteSentLogs();

    /**
     * messageTime is text, so the cutoff is compared as a string and must use the same format that
     * Logger writes.
     */
    @Query("DELETE FROM LogEntry WHERE messageTime < :threeDaysAgo")
    public abstract void deleteLogsBefore(String threeDaysAgo);

}
