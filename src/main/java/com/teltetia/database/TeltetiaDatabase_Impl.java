/*
 * Supplies the concrete Room database for the sharings table. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops and validates the schema at version 1 and stores the
 * schema hash, then builds the SQLite helper from the configuration Room passes in. The
 * invalidation tracker watches sharings so observers hear about writes. clearAllTables empties
 * that table off the main thread. sharingsDAO lazily makes one SharingsDAO_Impl that is shared by
 * all callers.
 */
package com.teltetia.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.teltetia.ui.activity.kotlintransition.sharings.SharingsDAO;
import com.teltetia.ui.activity.kotlintransition.sharings.SharingsDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TeltetiaDatabase_Impl extends TeltetiaDatabase {
  private volatile SharingsDAO _sharingsDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The two strings after the delegate are the identity hash and legacy hash
    // that Room compares on open, and they must match the value written into room_master_table
    // below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // keyid is the autoincrement primary key. id is only a non-null INTEGER with no unique
        // constraint, so several rows may share an id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sharings` (`name` TEXT NOT NULL, `type` INTEGER NOT NULL, `id` INTEGER NOT NULL, `avatar` TEXT NOT NULL, `newscanbedisplayed` INTEGER NOT NULL, `keyid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads this row on later opens to tell whether the stored schema still matches this
        // code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e83d6473967ca2f1e4d9eef7fc400f4e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `sharings`");
        // After the table is dropped, every registered callback is told about the destructive
        // migration.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database handle and invalidation tracker are set up before user callbacks run, so
        // callbacks that query in onOpen see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSharings = new HashMap<String, TableInfo.Column>(6);
        _columnsSharings.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharings.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharings.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharings.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharings.put("newscanbedisplayed", new TableInfo.Column("newscanbedisplayed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharings.put("keyid", new TableInfo.Column("keyid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSharings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSharings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSharings = new TableInfo("sharings", _columnsSharings, _foreignKeysSharings, _indicesSharings);
        // The expected column set, including keyid as primary key position 1, is compared with the
        // table as it actually exists. Any difference fails validation and reports both versions.
        final TableInfo _existingSharings = TableInfo.read(_db, "sharings");
        if (! _infoSharings.equals(_existingSharings)) {
          return new RoomOpenHelper.ValidationResult(false, "sharings(com.teltetia.ui.activity.kotlintransition.sharings.SharingsViewObject).\n"
                  + " Expected:\n" + _infoSharings + "\n"
                  + " Found:\n" + _existingSharings);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e83d6473967ca2f1e4d9eef7fc400f4e", "a1b7ee3dc13a3ad54bd550a440171c23");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views are involved, so only writes to sharings trigger invalidation.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sharings");
  }

  @Override
  public void clearAllTables() {
    // The delete runs inside a transaction. Afterwards a full WAL checkpoint is taken, and VACUUM
    // runs only when no outer transaction is open, because SQLite refuses VACUUM inside one.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sharings`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SharingsDAO sharingsDAO() {
    // The unsynchronised check serves the common case once the field is set. The locked second
    // check stops two threads from each building an instance.
    if (_sharingsDAO != null) {
      return _sharingsDAO;
    } else {
      synchronized(this) {
        if(_sharingsDAO == null) {
          _sharingsDAO = new SharingsDAO_Impl(this);
        }
        return _sharingsDAO;
      }
    }
  }
}
