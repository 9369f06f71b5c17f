/*
 * Stores, updates, deletes and lists rows of the `sharings` table on a RoomDatabase, converting
 * each row to and from a SharingsViewObject. The constructor prepares one reusable statement per
 * write: an insert and an update adapter that bind all six columns, plus delete-by-id and
 * delete-all statements. Every public method first asserts it is not inside a suspending
 * transaction, then runs its write in its own transaction that commits only if no exception
 * escapes. getItems reads every column back by name, turning the stored 0/1 flag back into a
 * boolean.
 */
package com.teltetia.ui.activity.kotlintransition.sharings;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SharingsDAO_Impl implements SharingsDAO {
  private final RoomDatabase __db;

  // Shared insert statement; each call binds an item's fields to the six placeholders in
  // declaration order.
  private final EntityInsertionAdapter<SharingsViewObject> __insertionAdapterOfSharingsViewObject;

  private final EntityDeletionOrUpdateAdapter<SharingsViewObject> __updateAdapterOfSharingsViewObject;

  private final SharedSQLiteStatement __preparedStmtOfDeleteItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllItem;

  public SharingsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSharingsViewObject = new EntityInsertionAdapter<SharingsViewObject>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that would break a constraint instead of throwing, and nullif(?,
        // 0) stores a keyid of 0 as NULL, so keyid 0 becomes NULL while keyid 7 stays 7.
        return "INSERT OR IGNORE INTO `sharings` (`name`,`type`,`id`,`avatar`,`newscanbedisplayed`,`keyid`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SharingsViewObject value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        stmt.bindLong(2, value.getType());
        stmt.bindLong(3, value.getId());
        if (value.getAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatar());
        }
        final int _tmp;
        // SQLite has no boolean column type, so the flag is stored as 1 or 0 and read back with !=
        // 0 in getItems.
        _tmp = value.getNewscanbedisplayed() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getKeyid());
      }
    };
    this.__updateAdapterOfSharingsViewObject = new EntityDeletionOrUpdateAdapter<SharingsViewObject>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on keyid, and OR ABORT makes a constraint violation fail the statement
        // with an exception instead of skipping it.
        return "UPDATE OR ABORT `sharings` SET `name` = ?,`type` = ?,`id` = ?,`avatar` = ?,`newscanbedisplayed` = ?,`keyid` = ? WHERE `keyid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SharingsViewObject value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        stmt.bindLong(2, value.getType());
        stmt.bindLong(3, value.getId());
        if (value.getAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatar());
        }
        final int _tmp;
        _tmp = value.getNewscanbedisplayed() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getKeyid());
        // Placeholder 7 is the WHERE value, so the row whose keyid equals the item's keyid is
        // rewritten, keyid included, with the same value.
        stmt.bindLong(7, value.getKeyid());
      }
    };
    this.__preparedStmtOfDeleteItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes by `id`, not by `keyid`, so every row sharing that id is removed.
        final String _query = "DELETE FROM sharings WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sharings ";
        return _query;
      }
    };
  }

  // Returns the new row id, which is -1 when OR IGNORE skipped the row.
  @Override
  public long insertItem(final SharingsViewObject item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSharingsViewObject.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many rows the update changed, 0 when no row has the item's keyid.
  @Override
  public int updateItem(final SharingsViewObject item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfSharingsViewObject.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteItem(final int itemId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is borrowed here and handed back in finally after the transaction ends,
    // so a failing delete still returns it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItem.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, itemId);
    __db.beginTransaction();
    try {
      // The result is the number of deleted rows, 0 when no row has that id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteItem.release(_stmt);
    }
  }

  // Empties the table in one transaction and returns how many rows were removed.
  @Override
  public int deleteAllItem() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllItem.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllItem.release(_stmt);
    }
  }

  @Override
  public List<SharingsViewObject> getItems() {
    final String _sql = "SELECT * FROM  sharings";
    // The query has no bind arguments, hence an argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once before the loop, and a missing column throws
      // instead of silently reading the wrong one.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfNewscanbedisplayed = CursorUtil.getColumnIndexOrThrow(_cursor, "newscanbedisplayed");
      final int _cursorIndexOfKeyid = CursorUtil.getColumnIndexOrThrow(_cursor, "keyid");
      // The list is sized from the row count up front, and an empty table yields an empty list,
      // never null.
      final List<SharingsViewObject> _result = new ArrayList<SharingsViewObject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SharingsViewObject _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final boolean _tmpNewscanbedisplayed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNewscanbedisplayed);
        _tmpNewscanbedisplayed = _tmp != 0;
        final int _tmpKeyid;
        _tmpKeyid = _cursor.getInt(_cursorIndexOfKeyid);
        _item = new SharingsViewObject(_tmpName,_tmpType,_tmpId,_tmpAvatar,_tmpNewscanbedisplayed,_tmpKeyid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query run even if building an item throws.
      _cursor.close();
      _statement.release();
    }
  }
}
