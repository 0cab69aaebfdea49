/*
 * Implements JsonDatabase on Room's open-helper machinery for the single json table.
 * createOpenHelper builds a RoomOpenHelper delegate that creates the tables, checks the stored
 * identity hash and validates the on-disk schema against the expected columns, then passes that
 * callback to the configured SQLite helper factory. onOpen records the database in mDatabase and
 * starts the invalidation tracker, which clearAllTables and the DAO rely on. jsonDao lazily
 * creates one JsonDao_Impl per database instance.
 */
package com.ixvilio.firecloakvpn.data.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class JsonDatabase_Impl extends JsonDatabase {
  /**
   * Cached DAO; volatile so a value written under the lock in jsonDao is visible to threads that
   * read it without locking.
   */
  private volatile JsonDao _jsonDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 is the schema version and must match version 1 on JsonDatabase; the hash strings
    // passed after the delegate are checked against the value kept in room_master_table when an
    // existing file opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // These columns, an autoincrement integer id and non-null text, must agree with what
        // onValidateSchema expects, or opening fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `json` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jsonString` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Keeps the identity hash in the fixed row 42; INSERT OR REPLACE leaves a single row even
        // if this runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6bd5e2d4596271bbfb4adec1667ca616')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `json`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set first so the invalidation tracker and the callbacks both see the open
        // database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Expected json table: id is INTEGER, not null and the first primary-key column;
        // jsonString is TEXT, not null and outside the key; there are no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsJson = new HashMap<String, TableInfo.Column>(2);
        _columnsJson.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJson.put("jsonString", new TableInfo.Column("jsonString", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJson = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJson = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJson = new TableInfo("json", _columnsJson, _foreignKeysJson, _indicesJson);
        // Reads the table as it exists on disk; any difference, such as a missing column or
        // changed type, fails validation with both descriptions in the message.
        final TableInfo _existingJson = TableInfo.read(db, "json");
        if (!_infoJson.equals(_existingJson)) {
          return new RoomOpenHelper.ValidationResult(false, "json(com.ixvilio.firecloakvpn.data.local.entity.Json).\n"
                  + " Expected:\n" + _infoJson + "\n"
                  + " Found:\n" + _existingJson);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6bd5e2d4596271bbfb4adec1667ca616", "f77a593f07e5801ca90caa21d74ab2fe");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only json is observed, with no shadow tables or views, so observers are notified only of
    // writes to that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "json");
  }

  @Override
  public void clearAllTables() {
    // Refuses the main thread, since the delete, checkpoint and VACUUM below block on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `json`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves the deletion into the main database file before VACUUM
      // compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(JsonDao.class, JsonDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Both auto-migration lists stay empty, matching the empty autoMigrations on JsonDatabase.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public JsonDao jsonDao() {
    // Double-checked locking: the fast path returns the cached DAO without a lock, and the second
    // null check under the lock lets only one JsonDao_Impl be created when threads race.
    if (_jsonDao != null) {
      return _jsonDao;
    } else {
      synchronized(this) {
        if(_jsonDao == null) {
          _jsonDao = new JsonDao_Impl(this);
        }
        return _jsonDao;
      }
    }
  }
}
