/*
 * Reads and writes WordHistory rows in the tb_word_history table. The constructor builds four
 * statement adapters: two inserts that differ only in conflict handling, a delete by uid, and an
 * update by uid. Each write method wraps its adapter call in a transaction, so an exception rolls
 * back every row that call touched. The read methods acquire a pooled query, bind their arguments,
 * map each cursor row to a WordHistory with uid set after construction, and release the cursor and
 * statement in finally.
 */
package com.nortebex.roomdb;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WordDao_Impl implements WordDao {
  private final RoomDatabase __db;

  // Insert that aborts on a constraint conflict; used by insertAll.
  private final EntityInsertionAdapter __insertionAdapterOfWordHistory;

  // Insert that replaces a conflicting row; used by insertWord.
  private final EntityInsertionAdapter __insertionAdapterOfWordHistory_1;

  // Deletes the row whose uid matches; the item's other fields play no part.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfWordHistory;

  // Rewrites every column of the row whose uid matches.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfWordHistory;

  public WordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWordHistory = new EntityInsertionAdapter<WordHistory>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL instead of a zero uid, so an item with uid 0 does not store a
        // literal 0 key, while uid 5 is written as 5. OR ABORT makes a conflicting row throw, and
        // the caller's transaction then ends without commit.
        return "INSERT OR ABORT INTO `tb_word_history`(`uid`,`wordId`,`word`,`matchString`,`itemType`,`audioFile`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WordHistory value) {
        // Binding positions must follow the column order in createQuery: uid, wordId, word,
        // matchString, itemType, audioFile. Null strings are bound as SQL NULL.
        stmt.bindLong(1, value.getUid());
        if (value.getWordId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWordId());
        }
        if (value.getWord() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWord());
        }
        if (value.getMatchString() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMatchString());
        }
        stmt.bindLong(5, value.getItemType());
        if (value.getAudioFile() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAudioFile());
        }
      }
    };
    this.__insertionAdapterOfWordHistory_1 = new EntityInsertionAdapter<WordHistory>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a row that conflicts on a unique constraint, such as an existing uid, is
        // deleted and this one written in its place, so insertWord can save an item a second time
        // without throwing.
        return "INSERT OR REPLACE INTO `tb_word_history`(`uid`,`wordId`,`word`,`matchString`,`itemType`,`audioFile`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WordHistory value) {
        stmt.bindLong(1, value.getUid());
        if (value.getWordId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWordId());
        }
        if (value.getWord() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWord());
        }
        if (value.getMatchString() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMatchString());
        }
        stmt.bindLong(5, value.getItemType());
        if (value.getAudioFile() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAudioFile());
        }
      }
    };
    this.__deletionAdapterOfWordHistory = new EntityDeletionOrUpdateAdapter<WordHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_word_history` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WordHistory value) {
        // Only uid is bound. An item whose uid matches no row deletes nothing and raises no error.
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__updateAdapterOfWordHistory = new EntityDeletionOrUpdateAdapter<WordHistory>(__db) {
      @Override
      public String createQuery() {
        // uid is both set and matched, so the row keeps its key. OR ABORT makes a constraint
        // violation throw and roll back the whole updateWordHistory call.
        return "UPDATE OR ABORT `tb_word_history` SET `uid` = ?,`wordId` = ?,`word` = ?,`matchString` = ?,`itemType` = ?,`audioFile` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WordHistory value) {
        stmt.bindLong(1, value.getUid());
        if (value.getWordId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWordId());
        }
        if (value.getWord() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWord());
        }
        if (value.getMatchString() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMatchString());
        }
        stmt.bindLong(5, value.getItemType());
        if (value.getAudioFile() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAudioFile());
        }
        // The WHERE parameter reads the same getUid as parameter 1, so the key written back equals
        // the key matched.
        stmt.bindLong(7, value.getUid());
      }
    };
  }

  @Override
  public void insertAll(WordHistory... words) {
    // setTransactionSuccessful is reached only if every insert succeeds; otherwise endTransaction
    // rolls back the rows already inserted in this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWordHistory.insert(words);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertWord(WordHistory words) {
    __db.beginTransaction();
    try {
      // Runs inside a transaction like the other writes, though it writes a single item.
      __insertionAdapterOfWordHistory_1.insert(words);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(WordHistory user) {
    __db.beginTransaction();
    try {
      // An exception from handle skips setTransactionSuccessful, so endTransaction rolls back.
      __deletionAdapterOfWordHistory.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateWordHistory(WordHistory... words) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per item inside this one transaction. Items whose uid
      // matches no row are passed over without error.
      __updateAdapterOfWordHistory.handleMultiple(words);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WordHistory> getAll() {
    final String _sql = "SELECT * FROM tb_word_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfWordId = CursorUtil.getColumnIndexOrThrow(_cursor, "wordId");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfMatchString = CursorUtil.getColumnIndexOrThrow(_cursor, "matchString");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
      final int _cursorIndexOfAudioFile = CursorUtil.getColumnIndexOrThrow(_cursor, "audioFile");
      // An empty table gives an empty list, not null.
      final List<WordHistory> _result = new ArrayList<WordHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpWordId;
        _tmpWordId = _cursor.getString(_cursorIndexOfWordId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        final String _tmpMatchString;
        _tmpMatchString = _cursor.getString(_cursorIndexOfMatchString);
        final int _tmpItemType;
        _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        final String _tmpAudioFile;
        _tmpAudioFile = _cursor.getString(_cursorIndexOfAudioFile);
        final WordHistory _item;
        _item = new WordHistory(_tmpWordId,_tmpWord,_tmpMatchString,_tmpItemType,_tmpAudioFile);
        final int _tmpUid;
        // uid is not a constructor argument, so it is read and set after the item is built.
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WordHistory> loadAllByIds(int[] wordIds) {
    // The IN list is built per call with one ? per id. For {3, 8} the SQL ends in IN (?,?), with
    // arguments 1 and 2 bound to 3 and 8. An empty array gives IN (), which SQLite accepts and
    // which matches no row. A null array throws at length.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM tb_word_history WHERE uid IN (");
    final int _inputSize = wordIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Bind positions start at 1 and advance once per id, in array order.
    int _argIndex = 1;
    for (int _item : wordIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfWordId = CursorUtil.getColumnIndexOrThrow(_cursor, "wordId");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfMatchString = CursorUtil.getColumnIndexOrThrow(_cursor, "matchString");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
      final int _cursorIndexOfAudioFile = CursorUtil.getColumnIndexOrThrow(_cursor, "audioFile");
      final List<WordHistory> _result = new ArrayList<WordHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpWordId;
        _tmpWordId = _cursor.getString(_cursorIndexOfWordId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        final String _tmpMatchString;
        _tmpMatchString = _cursor.getString(_cursorIndexOfMatchString);
        final int _tmpItemType;
        _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        final String _tmpAudioFile;
        _tmpAudioFile = _cursor.getString(_cursorIndexOfAudioFile);
        final WordHistory _item_1;
        _item_1 = new WordHistory(_tmpWordId,_tmpWord,_tmpMatchString,_tmpItemType,_tmpAudioFile);
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item_1.setUid(_tmpUid);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public WordHistory findItem(String itemWordId) {
    // wordId= ? with a null argument compares against NULL, which is never true, so a null
    // itemWordId returns null.
    final String _sql = "SELECT * FROM tb_word_history WHERE wordId= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (itemWordId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemWordId);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfWordId = CursorUtil.getColumnIndexOrThrow(_cursor, "wordId");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfMatchString = CursorUtil.getColumnIndexOrThrow(_cursor, "matchString");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
      final int _cursorIndexOfAudioFile = CursorUtil.getColumnIndexOrThrow(_cursor, "audioFile");
      final WordHistory _result;
      // Only the first row is read. The query has no ORDER BY, so if several rows share a wordId,
      // which one is returned is not fixed. No matching row gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpWordId;
        _tmpWordId = _cursor.getString(_cursorIndexOfWordId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        final String _tmpMatchString;
        _tmpMatchString = _cursor.getString(_cursorIndexOfMatchString);
        final int _tmpItemType;
        _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        final String _tmpAudioFile;
        _tmpAudioFile = _cursor.getString(_cursorIndexOfAudioFile);
        _result = new WordHistory(_tmpWordId,_tmpWord,_tmpMatchString,_tmpItemType,_tmpAudioFile);
        _result.setUid(_cursor.getInt(_cursorIndexOfUid));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
