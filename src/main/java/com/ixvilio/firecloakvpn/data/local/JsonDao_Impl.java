/*
 * Runs the queries of the single JSON table: one writes a new string into row 1 inside a
 * transaction, and the other reads one row by id. The update reuses one compiled statement across
 * calls and returns it to the pool in a finally block, even when the write throws.
 */
package com.ixvilio.firecloakvpn.data.local;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.ixvilio.firecloakvpn.data.local.entity.Json;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of JsonDao: the update of row 1 and the lookup by id.
 */
public final class JsonDao_Impl implements JsonDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfUpdateJsonString;

  public JsonDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The SQL fixes the id at 1, so updateJsonString can only ever change row 1, and the other
    // seeded rows cannot be written through this DAO.
    this.__preparedStmtOfUpdateJsonString = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE Json SET jsonString = ? WHERE id = 1";
        return _query;
      }
    };
  }

  @Override
  public void updateJsonString(final String jsonString) {
    // Room throws here if this blocking call is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateJsonString.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, jsonString);
    try {
      // The inner finally always ends the transaction, and the write commits only if
      // setTransactionSuccessful was reached.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateJsonString.release(_stmt);
    }
  }

  @Override
  public Json getJsonById(final int id) {
    final String _sql = "SELECT * FROM Json WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is bound as a long, and statement parameter indexes start at 1.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonString");
      final Json _result;
      // A missing row gives null, although the Kotlin declaration promises a value.
      if (_cursor.moveToFirst()) {
        final int _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpJsonString = _cursor.getString(_cursorIndexOfJsonString);
        _result = new Json(_tmpId, _tmpJsonString);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query object are both released, even when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
