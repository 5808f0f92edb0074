/*
 * Reads rows of the AcademicCollocationList table into CollocationItem objects, using the Room
 * database passed to the constructor. Both queries follow the same path. Each acquires a pooled
 * statement, binds any argument, runs it through DBUtil.query, looks up every column index by
 * name, and maps each cursor row to an item. The item's uid is set after construction because the
 * constructor does not take it. The cursor and statement are released in a finally block whether
 * mapping succeeds or throws.
 */
package com.nortebex.roomdb;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CollocationDao_Impl implements CollocationDao {
  // Database every query runs against; set once in the constructor and never replaced.
  private final RoomDatabase __db;

  public CollocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<CollocationItem> getAllCollocations() {
    final String _sql = "SELECT * FROM AcademicCollocationList";
    // Zero bind arguments. acquire hands out a pooled statement that must be released, which the
    // finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Indices are resolved by name once, before the loop. getColumnIndexOrThrow throws if a
      // column is missing, so a schema mismatch fails here rather than partway through the rows.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfAddition = CursorUtil.getColumnIndexOrThrow(_cursor, "Addition");
      final int _cursorIndexOfComponentI = CursorUtil.getColumnIndexOrThrow(_cursor, "ComponentI");
      final int _cursorIndexOfPOSI = CursorUtil.getColumnIndexOrThrow(_cursor, "POSI");
      final int _cursorIndexOfComponentII = CursorUtil.getColumnIndexOrThrow(_cursor, "ComponentII");
      final int _cursorIndexOfPOSII = CursorUtil.getColumnIndexOrThrow(_cursor, "POSII");
      final int _cursorIndexOfAdditionTwo = CursorUtil.getColumnIndexOrThrow(_cursor, "Addition_two");
      // getCount sizes the list up front. An empty table yields an empty list, not null.
      final List<CollocationItem> _result = new ArrayList<CollocationItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpAddition;
        _tmpAddition = _cursor.getString(_cursorIndexOfAddition);
        final String _tmpComponentI;
        _tmpComponentI = _cursor.getString(_cursorIndexOfComponentI);
        final String _tmpPOSI;
        _tmpPOSI = _cursor.getString(_cursorIndexOfPOSI);
        final String _tmpComponentII;
        _tmpComponentII = _cursor.getString(_cursorIndexOfComponentII);
        final String _tmpPOSII;
        _tmpPOSII = _cursor.getString(_cursorIndexOfPOSII);
        final String _tmpAdditionTwo;
        _tmpAdditionTwo = _cursor.getString(_cursorIndexOfAdditionTwo);
        final CollocationItem _item;
        _item = new CollocationItem(_tmpAddition,_tmpComponentI,_tmpPOSI,_tmpComponentII,_tmpPOSII,_tmpAdditionTwo);
        // uid is not a constructor argument, so it is read and set on the built item afterwards.
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released here, even when a column lookup or row
      // read throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CollocationItem> searchCollocations(String item) {
    // The argument is bound as given, so any % or _ wildcards must come from the caller. Without
    // them LIKE matches whole values only. SQLite's LIKE ignores ASCII case, so "make" also
    // matches "Make".
    final String _sql = "SELECT * FROM AcademicCollocationList WHERE ComponentI LIKE (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null item binds SQL NULL. LIKE NULL is never true, so the result is then an empty list.
    if (item == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, item);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Same column mapping as getAllCollocations; both loops must change together if the table's
      // columns change.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfAddition = CursorUtil.getColumnIndexOrThrow(_cursor, "Addition");
      final int _cursorIndexOfComponentI = CursorUtil.getColumnIndexOrThrow(_cursor, "ComponentI");
      final int _cursorIndexOfPOSI = CursorUtil.getColumnIndexOrThrow(_cursor, "POSI");
      final int _cursorIndexOfComponentII = CursorUtil.getColumnIndexOrThrow(_cursor, "ComponentII");
      final int _cursorIndexOfPOSII = CursorUtil.getColumnIndexOrThrow(_cursor, "POSII");
      final int _cursorIndexOfAdditionTwo = CursorUtil.getColumnIndexOrThrow(_cursor, "Addition_two");
      final List<CollocationItem> _result = new ArrayList<CollocationItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpAddition;
        _tmpAddition = _cursor.getString(_cursorIndexOfAddition);
        final String _tmpComponentI;
        _tmpComponentI = _cursor.getString(_cursorIndexOfComponentI);
        final String _tmpPOSI;
        _tmpPOSI = _cursor.getString(_cursorIndexOfPOSI);
        final String _tmpComponentII;
        _tmpComponentII = _cursor.getString(_cursorIndexOfComponentII);
        final String _tmpPOSII;
        _tmpPOSII = _cursor.getString(_cursorIndexOfPOSII);
        final String _tmpAdditionTwo;
        _tmpAdditionTwo = _cursor.getString(_cursorIndexOfAdditionTwo);
        final CollocationItem _item;
        _item = new CollocationItem(_tmpAddition,_tmpComponentI,_tmpPOSI,_tmpComponentII,_tmpPOSII,_tmpAdditionTwo);
        final int _tmpUid;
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
}
