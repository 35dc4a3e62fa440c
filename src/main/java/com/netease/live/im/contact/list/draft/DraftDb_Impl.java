/*
 * Opens the SQLite store for drafts through Room. createOpenHelper wraps a delegate that creates,
 * drops, checks and opens the draft table, and the factory named in the DatabaseConfiguration
 * builds the actual helper around it. On open, the database is stored and the invalidation tracker
 * from createInvalidationTracker starts watching the draft table, so observers of draft queries
 * learn of writes. getDraftDao builds one shared DAO over this database on first use.
 * clearAllTables empties the table in a transaction, then checkpoints the write-ahead log and
 * compacts the file.
 */
package com.netease.live.im.contact.list.draft;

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
 * Implementation of {@link DraftDb} in the form Room's annotation processor generates it
 * (Room.databaseBuilder looks it up by the name DraftDb_Impl): one table, draft, from
 * {@link Draft}, at schema version 2 (version 1 lacked referMsgId and referContent, which
 * DraftDb.MIGRATION_1_2 adds).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DraftDb_Impl extends DraftDb {
  // Volatile so that the unlocked first read in getDraftDao sees a DAO fully built by another
  // thread.
  private volatile DraftDao _draftDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 2 is compared with the version stored in the file, and RoomOpenHelper runs the
    // configured migrations when they differ. The hash passed last is checked against the one kept
    // in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs only for a new file. imAccId is the primary key, so each account has at most one
        // draft row, and referMsgId and referContent are the only nullable columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `draft` (`imAccId` TEXT NOT NULL, `content` TEXT NOT NULL, `sessionType` INTEGER NOT NULL, `lastSaveTime` INTEGER NOT NULL, `referMsgId` TEXT, `referContent` TEXT, PRIMARY KEY(`imAccId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed row id keeps a single hash row, which RoomOpenHelper reads
        // back on later opens to spot a schema that no longer matches.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5fc7da939edb88ee7378c2aeba8795bd')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Used when the database is rebuilt destructively, so every saved draft is lost;
        // registered callbacks are told only after the table is gone.
        db.execSQL("DROP TABLE IF EXISTS `draft`");
        // A null list means no callbacks were registered with the builder.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Reached only after createAllTables has built a fresh file.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stores the opened database for the RoomDatabase's own use, then sets up the tracker on
        // it before any user callback sees the database.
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
        // Clears Room's full-text-search sync triggers before migrating; the draft table itself
        // has no full-text index.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Describes the expected shape of the draft table: six columns with type, NOT NULL flag
        // and primary-key position, and no foreign keys or indices. If a migration left out
        // referContent, for example, the table read back has five columns and the check fails.
        final HashMap<String, TableInfo.Column> _columnsDraft = new HashMap<String, TableInfo.Column>(6);
        // Key position 1 makes imAccId the only key column; the 0 on every other column means it
        // is not part of the key.
        _columnsDraft.put("imAccId", new TableInfo.Column("imAccId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraft.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraft.put("sessionType", new TableInfo.Column("sessionType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraft.put("lastSaveTime", new TableInfo.Column("lastSaveTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraft.put("referMsgId", new TableInfo.Column("referMsgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraft.put("referContent", new TableInfo.Column("referContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDraft = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDraft = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDraft = new TableInfo("draft", _columnsDraft, _foreignKeysDraft, _indicesDraft);
        // Reads the actual columns, foreign keys and indices from the file, so equals compares the
        // real table with the expected one.
        final TableInfo _existingDraft = TableInfo.read(db, "draft");
        if (!_infoDraft.equals(_existingDraft)) {
          // A false result makes RoomOpenHelper throw, with this text showing both shapes.
          return new RoomOpenHelper.ValidationResult(false, "draft(com.netease.live.im.contact.list.draft.Draft).\n"
                  + " Expected:\n" + _infoDraft + "\n"
                  + " Found:\n" + _existingDraft);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5fc7da939edb88ee7378c2aeba8795bd");
    // A null name in the config gives an in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, only the draft table is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "draft");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed in the config.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `draft`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends: a full checkpoint moves the deletion into the main file
      // so VACUUM can shrink it. VACUUM is skipped while an outer transaction is still open,
      // because SQLite refuses it inside a transaction.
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
    // Lets Room check that each converter the DAO needs was supplied to the builder.
    _typeConvertersMap.put(DraftDao.class, DraftDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, since no automatic migration needs a spec.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations, so only migrations added to the builder apply.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public DraftDao getDraftDao() {
    // Double-checked locking: once the DAO is built, callers skip the lock, and the second null
    // test inside the lock keeps two threads from each building a DAO.
    if (_draftDao != null) {
      return _draftDao;
    } else {
      synchronized(this) {
        if(_draftDao == null) {
          _draftDao = new DraftDao_Impl(this);
        }
        return _draftDao;
      }
    }
  }
}
