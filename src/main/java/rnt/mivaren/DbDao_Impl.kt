/*
 * Keeps log rows in the `LogEntry` table through Room. Entries are inserted, read back oldest
 * first in batches of at most 250, moved between `state` values, and trimmed or deleted. The
 * states used here are 0, which getPending reads; 3, which resetState sends back to 0 and
 * markUploaded moves to 4; and 4, which getMarked reads. Each write runs in its own transaction,
 * and each method calls assertNotMainThread before it runs any statement.
 */
package rnt.mivaren

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement

@Suppress("unchecked_cast")
class DbDao_Impl(private val __db: LogDatabase) : DbDao {
  /**
   * The three entity adapters are built once in init and reused for every call. They compile their
   * SQL lazily.
   */
  private val __insertionAdapterOfLogEntry: EntityInsertionAdapter<LogEntry>

  private val __deletionAdapterOfLogEntry: EntityDeletionOrUpdateAdapter<LogEntry>

  private val __updateAdapterOfLogEntry: EntityDeletionOrUpdateAdapter<LogEntry>

  /**
   * A shared statement hands out one compiled statement at a time. Callers must release it after
   * use, which each method below does in its finally block.
   */
  private val __preparedStmtOfTrimOldEntries: SharedSQLiteStatement

  private val __preparedStmtOfResetState: SharedSQLiteStatement

  private val __preparedStmtOfMarkUploaded: SharedSQLiteStatement
  init {
    this.__insertionAdapterOfLogEntry = object : EntityInsertionAdapter<LogEntry>(__db) {
      // nullif(?, 0) stores a bound 0 as NULL for `id`, so the database picks the id. A nonzero
      // value is written as is, and under OR REPLACE it overwrites any row that clashes with it on
      // a key.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `LogEntry` (`id`,`time`,`level`,`message`,`state`) VALUES (nullif(?, 0),?,?,?,?)"

      // Columns are bound by position, not by name: `level` fills `id`, `message` fills `time`,
      // `code` fills `level`, `tag` fills `message` and `sendStatus` fills `state`. getPending and
      // getMarked read them back with the same mapping, so any change here must be mirrored there.
      protected override fun bind(statement: SupportSQLiteStatement, `value`: LogEntry) {
        statement.bindLong(1, value.level.toLong())
        val message = value.message
        if (message == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, message)
        }
        statement.bindLong(3, value.code.toLong())
        val tag = value.tag
        if (tag == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, tag)
        }
        statement.bindLong(5, value.sendStatus.toLong())
      }
    }
    this.__deletionAdapterOfLogEntry = object : EntityDeletionOrUpdateAdapter<LogEntry>(__db) {
      protected override fun createQuery(): String = "DELETE FROM `LogEntry` WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, `value`: LogEntry) {
        // `level` is bound as the id of the row to delete, matching the insert mapping. An entry
        // whose `level` matches no row deletes nothing.
        statement.bindLong(1, value.level.toLong())
      }
    }
    this.__updateAdapterOfLogEntry = object : EntityDeletionOrUpdateAdapter<LogEntry>(__db) {
      // With OR ABORT, a constraint violation throws. Inside updateEntries that skips
      // setTransactionSuccessful, so the whole batch is rolled back.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `LogEntry` SET `id` = ?,`time` = ?,`level` = ?,`message` = ?,`state` = ? WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, `value`: LogEntry) {
        statement.bindLong(1, value.level.toLong())
        val message = value.message
        if (message == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, message)
        }
        statement.bindLong(3, value.code.toLong())
        val tag = value.tag
        if (tag == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, tag)
        }
        statement.bindLong(5, value.sendStatus.toLong())
        // The WHERE clause reuses `level` as the old id. Since parameter 1 gets the same value,
        // the row's id never changes here.
        statement.bindLong(6, value.level.toLong())
      }
    }
    // Keeps only the newest 250 entries in state 3.
    this.__preparedStmtOfTrimOldEntries = object : SharedSQLiteStatement(__db) {
      // Rows in any other state are never touched. For example, with state-3 ids 1 to 300, ids 1
      // to 50 are deleted.
      public override fun createQuery(): String =
          "DELETE FROM LogEntry WHERE id NOT IN (SELECT id FROM LogEntry WHERE state = 3 ORDER BY id DESC LIMIT 250) AND state = 3"
    }
    this.__preparedStmtOfResetState = object : SharedSQLiteStatement(__db) {
      // The comparison goes through datetime(). A NULL argument, or a `time` that datetime()
      // cannot parse, gives NULL, so such rows match nothing and keep state 3.
      public override fun createQuery(): String =
          "UPDATE LogEntry SET state = 0 WHERE state = 3 AND datetime(time) > datetime(?)"
    }
    this.__preparedStmtOfMarkUploaded = object : SharedSQLiteStatement(__db) {
      // The filter is the same as resetState's, but rows go to 4, where getMarked finds them.
      public override fun createQuery(): String =
          "UPDATE LogEntry SET state = 4 WHERE state = 3 AND datetime(time) > datetime(?)"
    }
  }

  public override fun trimOldEntries() {
    __db.assertNotMainThread()
    val __stmt: SupportSQLiteStatement = __preparedStmtOfTrimOldEntries.acquire()
    // The statement is acquired before the transaction and released only after endTransaction, so
    // a failing update still returns it to the pool.
    __db.beginTransaction()
    try {
      __stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
      __preparedStmtOfTrimOldEntries.release(__stmt)
    }
  }

  public override fun deleteEntries(entries: List<LogEntry>) {
    __db.assertNotMainThread()
    __db.beginTransaction()
    try {
      // handleMultiple runs the delete once per entry. An exception leaves the transaction
      // unmarked, and endTransaction then rolls back the whole batch. An empty list commits an
      // empty transaction.
      __deletionAdapterOfLogEntry.handleMultiple(entries)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun updateEntries(entries: List<LogEntry>) {
    __db.assertNotMainThread()
    __db.beginTransaction()
    try {
      // As in deleteEntries, one failing entry rolls back every update in the list.
      __updateAdapterOfLogEntry.handleMultiple(entries)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun insert(entries: LogEntry): Long {
    __db.assertNotMainThread()
    __db.beginTransaction()
    try {
      // The returned value is the new row's rowid, which is freshly assigned when the entry's
      // `level` was 0.
      val _result: Long = __insertionAdapterOfLogEntry.insertAndReturnId(entries)
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  public override fun resetState(maxAgeString: String?) {
    __db.assertNotMainThread()
    val __stmt: SupportSQLiteStatement = __preparedStmtOfResetState.acquire()
    // Binding NULL makes datetime(?) NULL, so this call then changes no rows.
    if (maxAgeString == null) {
      __stmt.bindNull(1)
    } else {
      __stmt.bindString(1, maxAgeString)
    }
    __db.beginTransaction()
    try {
      __stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
      __preparedStmtOfResetState.release(__stmt)
    }
  }

  public override fun markUploaded(maxAgeString: String?) {
    __db.assertNotMainThread()
    val __stmt: SupportSQLiteStatement = __preparedStmtOfMarkUploaded.acquire()
    if (maxAgeString == null) {
      __stmt.bindNull(1)
    } else {
      __stmt.bindString(1, maxAgeString)
    }
    __db.beginTransaction()
    try {
      __stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
      __preparedStmtOfMarkUploaded.release(__stmt)
    }
  }

  public override fun getPending(): List<LogEntry> {
    // A pooled query with no arguments. ORDER BY id ASC LIMIT 250 returns the oldest 250 rows in
    // state 0, and later rows wait for a later call.
    val _sql: String = "SELECT * FROM logentry  WHERE state = 0 ORDER BY id ASC LIMIT 250"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotMainThread()
    val _cursor: Cursor = DBUtil.query(__db, _statement, false)
    try {
      val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
      val _cursorIndexOfTime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "time")
      val _cursorIndexOfLevel: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "level")
      val _cursorIndexOfMessage: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "message")
      val _cursorIndexOfState: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "state")
      // The list is sized from the cursor's row count, so the array does not grow while it is
      // filled.
      val _result: ArrayList<LogEntry> = ArrayList(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: LogEntry
        val _tmpTime: String?
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime)
        }
        val _tmpMessage: String?
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage)
        }
        // The constructor gets the `level`, `message` and `time` columns in that order, the
        // reverse of how bind writes them. `level` is then overwritten with the row id, so the
        // entry can be passed back to deleteEntries or updateEntries.
        _item = LogEntry(_cursor.getInt(_cursorIndexOfLevel), _tmpMessage, _tmpTime)
        _item.level = _cursor.getInt(_cursorIndexOfId)
        _item.sendStatus = _cursor.getInt(_cursorIndexOfState)
        _result.add(_item)
      }
      return _result
    } finally {
      // Closing the cursor and releasing the pooled query in finally returns both even when a
      // column lookup throws.
      _cursor.close()
      _statement.release()
    }
  }

  public override fun getMarked(): List<LogEntry> {
    // Same mapping as getPending, but only rows in state 4, which markUploaded sets. At most 250
    // rows are returned, lowest id first.
    val _sql: String = "SELECT * FROM logentry  WHERE state = 4 ORDER BY id ASC LIMIT 250"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotMainThread()
    val _cursor: Cursor = DBUtil.query(__db, _statement, false)
    try {
      val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
      val _cursorIndexOfTime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "time")
      val _cursorIndexOfLevel: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "level")
      val _cursorIndexOfMessage: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "message")
      val _cursorIndexOfState: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "state")
      val _result: ArrayList<LogEntry> = ArrayList(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: LogEntry
        val _tmpTime: String?
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime)
        }
        val _tmpMessage: String?
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage)
        }
        _item = LogEntry(_cursor.getInt(_cursorIndexOfLevel), _tmpMessage, _tmpTime)
        _item.level = _cursor.getInt(_cursorIndexOfId)
        _item.sendStatus = _cursor.getInt(_cursorIndexOfState)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }
}
