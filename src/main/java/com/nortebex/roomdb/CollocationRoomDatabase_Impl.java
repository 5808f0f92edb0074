/*
 * Creates, opens and checks the SQLite file behind CollocationRoomDatabase, which holds the single
 * table AcademicCollocationList. createOpenHelper gives Room a delegate that does three things: it
 * builds the schema on first open, verifies the table after a migration, and records the opened
 * database before user callbacks run. createInvalidationTracker watches that same table.
 * collocationDao lazily builds one CollocationDao_Impl over this database and reuses it.
 * clearAllTables empties the table in a transaction and then checkpoints and vacuums the file.
 */
package com.nortebex.roomdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CollocationRoomDatabase_Impl extends CollocationRoomDatabase {
  // volatile, so the unlocked first read in collocationDao sees an instance fully built by another
  // thread.
  private volatile CollocationDao _collocationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate declares schema version 1. The first hash string passed after it is the same
    // value written into room_master_table at creation, so RoomOpenHelper can compare the two on
    // later opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AcademicCollocationList` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Addition` TEXT NOT NULL, `ComponentI` TEXT NOT NULL, `POSI` TEXT NOT NULL, `ComponentII` TEXT NOT NULL, `POSII` TEXT NOT NULL, `Addition_two` TEXT NOT NULL)");
        // Index on ComponentI. validateMigration expects exactly this index, so changing it here
        // without changing that check makes migrations fail.
        _db.execSQL("CREATE  INDEX `index_AcademicCollocationList_ComponentI` ON `AcademicCollocationList` (`ComponentI`)");
        // room_master_table keeps one row holding the schema hash. INSERT OR REPLACE on the same
        // id keeps it a single row if creation runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e3d07654c75db04a9029ffd0eaddb4aa\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped here; createAllTables rewrites the room_master_table
        // row when the tables are rebuilt.
        _db.execSQL("DROP TABLE IF EXISTS `AcademicCollocationList`");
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
        // mDatabase is set and the invalidation tracker initialised before user callbacks run, so
        // those callbacks already see a ready database.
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
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected table shape after a migration: seven NOT NULL columns, uid as primary key
        // position 1, no foreign keys, and one non-unique index on ComponentI. Any difference from
        // what TableInfo.read finds throws. Changes to CollocationItem must therefore be mirrored
        // here and in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsAcademicCollocationList = new HashMap<String, TableInfo.Column>(7);
        _columnsAcademicCollocationList.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsAcademicCollocationList.put("Addition", new TableInfo.Column("Addition", "TEXT", true, 0));
        _columnsAcademicCollocationList.put("ComponentI", new TableInfo.Column("ComponentI", "TEXT", true, 0));
        _columnsAcademicCollocationList.put("POSI", new TableInfo.Column("POSI", "TEXT", true, 0));
        _columnsAcademicCollocationList.put("ComponentII", new TableInfo.Column("ComponentII", "TEXT", true, 0));
        _columnsAcademicCollocationList.put("POSII", new TableInfo.Column("POSII", "TEXT", true, 0));
        _columnsAcademicCollocationList.put("Addition_two", new TableInfo.Column("Addition_two", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAcademicCollocationList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAcademicCollocationList = new HashSet<TableInfo.Index>(1);
        _indicesAcademicCollocationList.add(new TableInfo.Index("index_AcademicCollocationList_ComponentI", false, Arrays.asList("ComponentI")));
        final TableInfo _infoAcademicCollocationList = new TableInfo("AcademicCollocationList", _columnsAcademicCollocationList, _foreignKeysAcademicCollocationList, _indicesAcademicCollocationList);
        final TableInfo _existingAcademicCollocationList = TableInfo.read(_db, "AcademicCollocationList");
        if (! _infoAcademicCollocationList.equals(_existingAcademicCollocationList)) {
          throw new IllegalStateException("Migration didn't properly handle AcademicCollocationList(com.nortebex.roomdb.CollocationItem).\n"
                  + " Expected:\n" + _infoAcademicCollocationList + "\n"
                  + " Found:\n" + _existingAcademicCollocationList);
        }
      }
    }, "e3d07654c75db04a9029ffd0eaddb4aa", "62112a7ebd809955686b058735f1835f");
    // The file name comes from the configuration; with the framework helper a null name opens an
    // in-memory database.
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
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AcademicCollocationList");
  }

  @Override
  public void clearAllTables() {
    // Calling this on the main thread throws here, before any rows are touched.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AcademicCollocationList`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletions into the main file
      // so VACUUM can shrink it. VACUUM is skipped while an outer transaction is still open, since
      // SQLite rejects VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CollocationDao collocationDao() {
    // Double-checked locking. The first read skips the lock once the DAO exists. The second check
    // under the lock stops two threads from each creating one.
    if (_collocationDao != null) {
      return _collocationDao;
    } else {
      synchronized(this) {
        if(_collocationDao == null) {
          _collocationDao = new CollocationDao_Impl(this);
        }
        return _collocationDao;
      }
    }
  }
}
