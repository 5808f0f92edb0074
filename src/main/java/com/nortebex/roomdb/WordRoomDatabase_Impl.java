/*
 * Builds the Room database that stores word history in one table, tb_word_history.
 * createOpenHelper hands Room the schema steps: create the table and its index on a fresh file,
 * drop the table when the schema is rebuilt, and check the table's shape after a migration.
 * createInvalidationTracker lists the table for change notices, and wordDao lazily creates one DAO
 * per database.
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

/**
 * Written by hand in the style of the generated CollocationRoomDatabase_Impl (no annotation
 * processor runs here); Room finds it by name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WordRoomDatabase_Impl extends WordRoomDatabase {
  // Volatile, so a DAO that one thread publishes in wordDao is seen fully built by other threads.
  private volatile WordDao _wordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version. The first hash passed at the end must equal the one written
    // into room_master_table, since Room compares the two when it opens an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_word_history` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `wordId` TEXT NOT NULL, `word` TEXT NOT NULL, `matchString` TEXT NOT NULL, `itemType` INTEGER NOT NULL, `audioFile` TEXT NOT NULL)");
        // This statement has no IF NOT EXISTS, so it relies on createAllTables running on a file
        // that lacks this index.
        _db.execSQL("CREATE  INDEX `index_tb_word_history_wordId` ON `tb_word_history` (`wordId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash; it must change together with the hash passed to
        // RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"272378bf67a908ba4eba10cb1a407867\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Removes all saved history; Room calls this when it recreates the schema instead of
        // migrating.
        _db.execSQL("DROP TABLE IF EXISTS `tb_word_history`");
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
        // mDatabase is set before the tracker is initialised and before user callbacks run, so
        // both find an open database.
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
        // The expected shape is six NOT NULL columns, with uid at primary-key position 1 and every
        // other column at 0.
        final HashMap<String, TableInfo.Column> _columnsTbWordHistory = new HashMap<String, TableInfo.Column>(6);
        _columnsTbWordHistory.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsTbWordHistory.put("wordId", new TableInfo.Column("wordId", "TEXT", true, 0));
        _columnsTbWordHistory.put("word", new TableInfo.Column("word", "TEXT", true, 0));
        _columnsTbWordHistory.put("matchString", new TableInfo.Column("matchString", "TEXT", true, 0));
        _columnsTbWordHistory.put("itemType", new TableInfo.Column("itemType", "INTEGER", true, 0));
        _columnsTbWordHistory.put("audioFile", new TableInfo.Column("audioFile", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbWordHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbWordHistory = new HashSet<TableInfo.Index>(1);
        _indicesTbWordHistory.add(new TableInfo.Index("index_tb_word_history_wordId", false, Arrays.asList("wordId")));
        final TableInfo _infoTbWordHistory = new TableInfo("tb_word_history", _columnsTbWordHistory, _foreignKeysTbWordHistory, _indicesTbWordHistory);
        // Compared with what the migrated file really has; any difference in columns, keys or
        // indices throws, with both shapes in the message.
        final TableInfo _existingTbWordHistory = TableInfo.read(_db, "tb_word_history");
        if (! _infoTbWordHistory.equals(_existingTbWordHistory)) {
          throw new IllegalStateException("Migration didn't properly handle tb_word_history(com.nortebex.roomdb.WordHistory).\n"
                  + " Expected:\n" + _infoTbWordHistory + "\n"
                  + " Found:\n" + _existingTbWordHistory);
        }
      }
    }, "272378bf67a908ba4eba10cb1a407867", "04597e8f8fe848bfe0392046d82ca43b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow or view tables; only tb_word_history is watched for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tb_word_history");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the delete and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_word_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs even if the delete fails. The WAL checkpoint writes pending pages back into the
      // main file, and VACUUM, which can't run inside a transaction, is skipped while an outer
      // transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public WordDao wordDao() {
    if (_wordDao != null) {
      return _wordDao;
    } else {
      // Double-checked: the lock is taken only while no DAO exists yet, and the second check stops
      // two threads from each creating one.
      synchronized(this) {
        if(_wordDao == null) {
          _wordDao = new WordDao_Impl(this);
        }
        return _wordDao;
      }
    }
  }
}
