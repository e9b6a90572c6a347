/*
 * Runs the SQL for ColorItem rows on the colorItem table through the RoomDatabase passed to the
 * constructor. The constructor prepares an insert adapter, an update adapter and two reusable
 * delete statements. Each write method binds its values and runs inside a transaction that commits
 * only if no exception escapes. getAll reads every row into new ColorItem objects. Each method
 * first asserts that it is not inside a suspending transaction.
 */
package ua.com.obrovan.other_color_pick.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ColorItemDao_Impl implements ColorDao {
  private final RoomDatabase __db;

  private final androidx.room.EntityInsertionAdapter<ColorItem> __insertionAdapterOfColorItem;

  private final EntityDeletionOrUpdateAdapter<ColorItem> __updateAdapterOfColorItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ColorItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfColorItem = new androidx.room.EntityInsertionAdapter<ColorItem>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so SQLite assigns a fresh autoincrement
        // id, while any other id replaces the row with that id; for example, timestamp 0 inserts a
        // new row and timestamp 7 overwrites row 7.
        return "INSERT OR REPLACE INTO `colorItem` (`id`,`color`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorItem value) {
        // getTimestamp fills the id column and getPosition fills the color column.
        stmt.bindLong(1, value.getTimestamp());
        stmt.bindLong(2, value.getPosition());
      }
    };
    this.__updateAdapterOfColorItem = new EntityDeletionOrUpdateAdapter<ColorItem>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, once as the new value and once in WHERE, so an update keeps the
        // row's own id; OR ABORT aborts the statement on a constraint conflict.
        return "UPDATE OR ABORT `colorItem` SET `id` = ?,`color` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorItem value) {
        stmt.bindLong(1, value.getTimestamp());
        stmt.bindLong(2, value.getPosition());
        stmt.bindLong(3, value.getTimestamp());
      }
    };
    // Shared statements are compiled once and reused, and each acquire must be paired with a
    // release, which the delete methods do in finally.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM colorItem WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM colorItem";
        return _query;
      }
    };
  }

  @Override
  public void insert(ColorItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfColorItem.insert(item);
      // Without this mark, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, and even if execution threw, so the next call can
      // reuse the statement.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<ColorItem> getAll() {
    final String _sql = "SELECT * FROM colorItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query has no cancellation signal and no cursor copy (false), and the cursor is closed in
    // finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      // Sized to the row count; an empty table gives an empty list, not null.
      final List<ColorItem> _result = new ArrayList<ColorItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ColorItem _item;
        _item = new ColorItem();
        final long _tmpTimestamp;
        // The id column goes into timestamp and color goes into position, mirroring how insert
        // binds them.
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfId);
        _item.setTimestamp(_tmpTimestamp);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query object to Room's pool, so it must not be used after this.
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
