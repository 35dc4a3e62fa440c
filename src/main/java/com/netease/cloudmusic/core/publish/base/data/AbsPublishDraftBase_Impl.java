package com.netease.cloudmusic.core.publish.base.data;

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
import config.PublishDraftDao;
import config.PublishDraftDao_Impl;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of {@link AbsPublishDraftBase} in the form Room's annotation processor generates
 * it (Room.databaseBuilder looks it up by the name AbsPublishDraftBase_Impl): one table,
 * publishDraftEntity, from {@link com.netease.cloudmusic.core.publish.base.PublishDraftEntity}, at
 * schema version 1.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AbsPublishDraftBase_Impl extends AbsPublishDraftBase {
  // Volatile so that the unlocked first read in getDraftDao sees a DAO that another thread has
  // fully built.
  private volatile PublishDraftDao _publishDraftDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate version 1 is compared with the version stored in the file; on a mismatch Room looks
    // for migrations and, if the configuration allows destructive migration, calls dropAllTables
    // and then createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // NOT NULL is set on every column except res_data and data_json, matching the entity's
        // non-null properties; onValidateSchema expects exactly these columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `publishDraftEntity` (`id` TEXT NOT NULL, `biz_type` TEXT NOT NULL, `sub_biz_type` TEXT NOT NULL, `user_id` TEXT NOT NULL, `state` INTEGER NOT NULL, `res_data` TEXT, `update_time` INTEGER NOT NULL, `data_json` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash; it must equal the hash passed to RoomOpenHelper below,
        // or opening an existing file fails the identity check.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b20627ecdf1a5e51d19142c9a24cb21b')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `publishDraftEntity`");
        // Each registered callback hears of the destructive migration after the table is dropped.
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
        // The handle is stored and invalidation tracking started before the callbacks run, so a
        // callback's queries already go through a tracked database.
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
        // Clears full-text-search sync triggers before any migration changes the schema.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsPublishDraftEntity = new HashMap<String, TableInfo.Column>(8);
        // Column arguments are name, SQL type, not-null and primary-key position; id is key
        // position 1 and every other column is 0.
        _columnsPublishDraftEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPublishDraftEntity.put("biz_type", new TableInfo.Column("biz_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPublishDraftEntity.put("sub_biz_type", new TableInfo.Column("sub_biz_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPublishDraftEntity.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPublishDraftEntity.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPublishDraftEntity.put("res_data", new TableInfo.Column("res_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPublishDraftEntity.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPublishDraftEntity.put("data_json", new TableInfo.Column("data_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPublishDraftEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPublishDraftEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPublishDraftEntity = new TableInfo("publishDraftEntity", _columnsPublishDraftEntity, _foreignKeysPublishDraftEntity, _indicesPublishDraftEntity);
        // Reads the table's actual schema from the database; any difference in columns, foreign
        // keys or indices fails validation, and the message shows both schemas.
        final TableInfo _existingPublishDraftEntity = TableInfo.read(db, "publishDraftEntity");
        if (!_infoPublishDraftEntity.equals(_existingPublishDraftEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "publishDraftEntity(com.netease.cloudmusic.core.publish.base.PublishDraftEntity).\n"
                  + " Expected:\n" + _infoPublishDraftEntity + "\n"
                  + " Found:\n" + _existingPublishDraftEntity);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b20627ecdf1a5e51d19142c9a24cb21b");
    // The file name and the open-helper factory come from the builder's configuration, so this
    // method itself opens no file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only publishDraftEntity is observed; with no shadow tables or views, both maps stay empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "publishDraftEntity");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, since deleting and
    // vacuuming block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `publishDraftEntity`");
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint and VACUUM run even if the delete failed; VACUUM is skipped while an outer
      // transaction is still open, because SQLite refuses to vacuum inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converter classes the DAO needs; Room checks them against those given to the
    // builder, and building the database fails if one is missing.
    _typeConvertersMap.put(PublishDraftDao.class, PublishDraftDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so this set and the list below are empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public PublishDraftDao getDraftDao() {
    // The fast path skips the lock once the DAO exists; the second null check inside the lock
    // stops two threads from each creating one.
    if (_publishDraftDao != null) {
      return _publishDraftDao;
    } else {
      synchronized(this) {
        if(_publishDraftDao == null) {
          _publishDraftDao = new PublishDraftDao_Impl(this);
        }
        return _publishDraftDao;
      }
    }
  }
}
