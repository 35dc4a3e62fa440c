/*
 * Builds the Room plumbing for the msgCard database. createOpenHelper wires a RoomOpenHelper whose
 * delegate creates the msgCard table on first open, records the database and starts change
 * tracking on every open, and checks the stored schema against the expected columns before use.
 * The callbacks registered on the database (mCallbacks) are told of create, open and destructive
 * drops. cardDao hands out one shared DAO that is made on first use, and clearAllTables empties
 * the only table.
 */
package com.netease.cheers.message.impl.message.card;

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
import msgcard.MsgCardDao;
import msgcard.MsgCardDao_Impl;

/**
 * Implementation of {@link MsgCardDb} in the form Room's annotation processor generates it
 * (Room.databaseBuilder looks it up by the name MsgCardDb_Impl): one table, msgCard, from
 * {@link MsgCardInfo}, at schema version 1.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MsgCardDb_Impl extends MsgCardDb {
  // Assigned once under the lock in cardDao; volatile so a thread that reads it without the lock
  // sees a fully built DAO.
  private volatile MsgCardDao _msgCardDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) declares schema version 1, and the hash passed after the delegate must equal the
    // one written into room_master_table, or RoomOpenHelper treats the file as holding a different
    // schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Nullability here has to agree with onValidateSchema: imAccId, gender, height, weight and
        // birthday are NOT NULL, the other columns may be null, and imAccId alone is the primary
        // key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `msgCard` (`imAccId` TEXT NOT NULL, `userId` TEXT, `gender` INTEGER NOT NULL, `height` INTEGER NOT NULL, `weight` INTEGER NOT NULL, `birthday` INTEGER NOT NULL, `job` TEXT, `city` TEXT, `signature` TEXT, `pics` TEXT, `labels` TEXT, PRIMARY KEY(`imAccId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps room_master_table at a single row however often
        // creation runs.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f080ae02b7044294c871bd20f9e7ef9e')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Used when the schema is dropped instead of migrated; the callbacks hear of it only after
        // the table is gone.
        db.execSQL("DROP TABLE IF EXISTS `msgCard`");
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
        // The database is stored before change tracking starts and before the callbacks run, so
        // both work against the opened instance.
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
        // Runs before any migration step touches the tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The third argument marks a NOT NULL column and the fourth the primary key position, so
        // imAccId is (true, 1) and, for example, userId is (false, 0).
        final HashMap<String, TableInfo.Column> _columnsMsgCard = new HashMap<String, TableInfo.Column>(11);
        _columnsMsgCard.put("imAccId", new TableInfo.Column("imAccId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCard.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCard.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCard.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCard.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCard.put("birthday", new TableInfo.Column("birthday", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCard.put("job", new TableInfo.Column("job", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCard.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCard.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCard.put("pics", new TableInfo.Column("pics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCard.put("labels", new TableInfo.Column("labels", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMsgCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMsgCard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMsgCard = new TableInfo("msgCard", _columnsMsgCard, _foreignKeysMsgCard, _indicesMsgCard);
        final TableInfo _existingMsgCard = TableInfo.read(db, "msgCard");
        // Any mismatch, such as a missing, extra or retyped column or a changed key, fails
        // validation with both layouts in the message, and the database is not opened.
        if (!_infoMsgCard.equals(_existingMsgCard)) {
          return new RoomOpenHelper.ValidationResult(false, "msgCard(com.netease.cheers.message.impl.message.card.MsgCardInfo).\n"
                  + " Expected:\n" + _infoMsgCard + "\n"
                  + " Found:\n" + _existingMsgCard);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f080ae02b7044294c871bd20f9e7ef9e");
    // The file name comes from config.name, and the factory carried in config decides which helper
    // class is built.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // msgCard is the only observed table, so queries observed through Room are refreshed after
    // writes to it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "msgCard");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `msgCard`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This sits in finally so the WAL is checkpointed even when the delete fails, and VACUUM
      // runs only outside a transaction because SQLite rejects it inside one.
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
    // The DAO implementation reports which type converters it needs.
    _typeConvertersMap.put(MsgCardDao.class, MsgCardDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because version 1 has no auto-migrations and so needs no specs.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist yet, so Room gets an empty list.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public MsgCardDao cardDao() {
    // The first check skips the lock once the DAO exists; the second, inside the lock, keeps two
    // racing threads from each creating their own DAO.
    if (_msgCardDao != null) {
      return _msgCardDao;
    } else {
      synchronized(this) {
        if(_msgCardDao == null) {
          _msgCardDao = new MsgCardDao_Impl(this);
        }
        return _msgCardDao;
      }
    }
  }
}
