/*
 * Stores and reads LogEntry rows in the SQLite table LogEntry of a LogDatabase, through Room
 * adapter objects for inserts and updates and shared statements for bulk deletes. The entity maps
 * to columns unevenly: messageType fills the id column, messageTime fills time, severity fills
 * level, and reportType fills the messageType column, and getPendingLogs reads them back the same
 * way. Each write method calls database.b and database.c before its work, database.p only after
 * the work succeeds, and database.g in a finally block. Shared statements are taken with a() and
 * handed back with c(stmt) in that same finally block.
 */
package rnt.mivaren.database

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement

class DbDao_Impl(
    private val database: LogDatabase
) : DbDao {
    /**
     * Builds the single-row insert. An entity whose messageType is 0 reaches the id column as NULL
     * through nullif, and a row with a matching id is replaced rather than rejected.
     */
    private val entityInsertionAdapterOfLogEntry: EntityInsertionAdapter<LogEntry> = object : EntityInsertionAdapter<LogEntry>(database) {
        override fun b(): String = "INSERT OR REPLACE INTO `LogEntry` (`id`,`time`,`level`,`message`,`state`,`messageType`) VALUES (nullif(?, 0),?,?,?,?,?)"

        // Binds parameters 1 to 6 in the column order of the INSERT text. Nullable fields take a
        // separate call on the statement for the null case.
        override fun d(statement: SupportSQLiteStatement, entity: LogEntry) {
            // The id column takes its value from messageType, not from a field called id.
            statement.q0(1, entity.messageType.toLong())
            val tmpMessagetime = entity.messageTime
            if (tmpMessagetime == null) {
                statement.V0(2)
            } else {
                statement.M(2, tmpMessagetime)
            }
            statement.q0(3, entity.severity.toLong())
            val tmpMessage = entity.message
            if (tmpMessage == null) {
                statement.V0(4)
            } else {
                statement.M(4, tmpMessage)
            }
            statement.q0(5, entity.state.toLong())
            // The messageType column is filled from reportType.
            statement.q0(6, entity.reportType.toLong())
        }
    }

    private val entityDeletionOrUpdateAdapterOfLogEntry: EntityDeletionOrUpdateAdapter<LogEntry> = object : EntityDeletionOrUpdateAdapter<LogEntry>(database) {
        override fun b(): String = "DELETE FROM `LogEntry` WHERE `id` = ?"

        override fun d(statement: SupportSQLiteStatement, entity: LogEntry) {
            statement.q0(1, entity.messageType.toLong())
        }
    }

    private val entityDeletionOrUpdateAdapterOfLogEntry_1: EntityDeletionOrUpdateAdapter<LogEntry> = object : EntityDeletionOrUpdateAdapter<LogEntry>(database) {
        // Rewrites every column of the row whose id equals the entity's messageType. A constraint
        // conflict aborts the statement instead of replacing rows.
        override fun b(): String = "UPDATE OR ABORT `LogEntry` SET `id` = ?,`time` = ?,`level` = ?,`message` = ?,`state` = ?,`messageType` = ? WHERE `id` = ?"

        override fun d(statement: SupportSQLiteStatement, entity: LogEntry) {
            statement.q0(1, entity.messageType.toLong())
            val tmpMessageTime = entity.messageTime
            if (tmpMessageTime == null) {
                statement.V0(2)
            } else {
                statement.M(2, tmpMessageTime)
            }
            statement.q0(3, entity.severity.toLong())
            val tmpMessage = entity.message
            if (tmpMessage == null) {
                statement.V0(4)
            } else {
                statement.M(4, tmpMessage)
            }
            statement.q0(5, entity.state.toLong())
            statement.q0(6, entity.reportType.toLong())
            // Parameter 7 feeds WHERE id = ?, so it repeats parameter 1. This means an update
            // never moves a row to a different id.
            statement.q0(7, entity.messageType.toLong())
        }
    }


    private val sharedSQLiteStatementOfDeleteOverflow: SharedSQLiteStatement = object : SharedSQLiteStatement(database) {
        override fun b(): String = "DELETE FROM LogEntry WHERE id NOT IN (SELECT id FROM LogEntry WHERE state = 3 ORDER BY id DESC LIMIT 1000) AND state = 3"
    }

    private val sharedSQLiteStatementOfDeleteSent: SharedSQLiteStatement = object : SharedSQLiteStatement(database) {
        // The rows in state 2 (sent), as DbDao's deleteSentLogs query says.
        override fun b(): String = "DELETE FROM LogEntry WHERE state = 2"
    }

    private val sharedSQLiteStatementOfResetState: SharedSQLiteStatement = object : SharedSQLiteStatement(database) {
        // Deletes rows older than the bound time. A NULL or unparseable time makes
        // datetime() NULL, so those rows are not deleted.
        override fun b(): String = "DELETE FROM LogEntry WHERE datetime(time) < datetime(?)"
    }

    /**
     * Removes every row in state 2 within one transaction. The statement is handed back in finally
     * even if the delete throws.
     */
    override fun deleteSentLogs() {
        database.b()
        val stmt = sharedSQLiteStatementOfDeleteSent.a()

        database.c()
        try {
            stmt.S()
            database.p()
        } finally {
            database.g()
            sharedSQLiteStatementOfDeleteSent.c(stmt)
        }
    }

    override fun markAsSent(list: List<LogEntry>) {
        database.b()
        database.c()
        try {
            // markAsSent writes each row, with the state its caller set, through the UPDATE OR ABORT adapter.
            entityDeletionOrUpdateAdapterOfLogEntry_1.e(list)
            database.p()
        } finally {
            database.g()
        }
    }

    /**
     * Runs the same UPDATE adapter as markAsSent, so the stored state is whatever each entity's
     * state field already holds.
     */
    override fun markAsPending(list: List<LogEntry>) {

        database.b()
        database.c()
        try {
            entityDeletionOrUpdateAdapterOfLogEntry_1.e(list)
            database.p()
        } finally {
            database.g()
        }
    }

    /**
     * The cutoff is bound before the transaction opens. Row times and the cutoff are compared by
     * value after SQLite datetime() parsing, not as text.
     */
    override fun deleteLogsBefore(time: String?) {
        database.b()
        val stmt = sharedSQLiteStatementOfResetState.a()
        var idx = 1


        // A null cutoff takes its own call on the statement instead of the string call.
        if (time == null) {
            stmt.V0(idx)
        } else {
            stmt.M(idx, time)
        }

        database.c()
        try {
            stmt.S()
            database.p()
        } finally {
            database.g()
            sharedSQLiteStatementOfResetState.c(stmt)
        }
    }

    override fun getPendingLogs(): ArrayList<LogEntry> {
        // Caps a read at 1100 pending rows in ascending id order. With 1500 rows in state 0, only
        // the 1100 lowest ids come back.
        val sql = "SELECT * FROM logentry  WHERE state = 0 ORDER BY id ASC LIMIT 1100"
        val query: String = sql

        // The query is created with 0 arguments because the SQL has no placeholders.
        val globalStatement = RoomSQLiteQuery.d(0, query)

        database.b()

        val cursor: Cursor = DBUtil.b(database, globalStatement, false)
        try {
            val cursorIndexOfId: Int = CursorUtil.b(cursor, "id")
            val cursorIndexOfTime: Int = CursorUtil.b(cursor, "time")
            val cursorIndexOfLevel: Int = CursorUtil.b(cursor, "level")
            val cursorIndexOfMessage: Int = CursorUtil.b(cursor, "message")
            val cursorIndexOfState: Int = CursorUtil.b(cursor, "state")
            val cursorIndexOfMessageType: Int = CursorUtil.b(cursor, "messageType")
            // The list is presized to the cursor's row count.
            val result: ArrayList<LogEntry> = ArrayList<LogEntry>(cursor.count)

            while (cursor.moveToNext()) {
                val tmpTime: String?
                val tmpLevel: Int

                val tmpMessage: String?
                val _item: LogEntry

                tmpTime = if (cursor.isNull(cursorIndexOfTime)) {
                    null
                } else {
                    cursor.getString(cursorIndexOfTime)
                }
                tmpLevel = cursor.getInt(cursorIndexOfLevel)
                tmpMessage = if (cursor.isNull(cursorIndexOfMessage)) {
                    null
                } else {
                    cursor.getString(cursorIndexOfMessage)
                }
                // The constructor takes level, message and time in that order, unlike the column
                // order.
                _item = LogEntry(tmpLevel, tmpMessage, tmpTime)

                // The id column is read back into messageType, matching how the insert binds it.
                _item.messageType = cursor.getInt(cursorIndexOfId)
                _item.state = cursor.getInt(cursorIndexOfState)
                // The messageType column fills reportType, mirroring parameter 6 of the insert.
                _item.reportType = cursor.getInt(cursorIndexOfMessageType)

                result.add(_item)
            }
            return result
        } finally {
            // Closing the cursor and calling f on the query run even when reading a row throws.
            cursor.close()
            globalStatement.f()
        }
    }

    /**
     * Inserts one entry inside a transaction and returns the Long that the executed statement
     * yields.
     */
    override fun insertLog(crashLog: LogEntry): Long {
        database.b()
        database.c()
        try {
            // The inner try/finally hands stmt back through c even when binding or executing
            // fails. The outer finally still calls database.g.
            val stmt = entityInsertionAdapterOfLogEntry.a()
            val result: Long
            try {
                entityInsertionAdapterOfLogEntry.d(stmt, crashLog)
                result = stmt.A1()
            } finally {
                entityInsertionAdapterOfLogEntry.c(stmt)
            }
            // database.p runs only after the statement has been executed and handed back, so a
            // failed insert skips it.
            database.p()
            return result
        } finally {
            database.g()
        }
    }

}
