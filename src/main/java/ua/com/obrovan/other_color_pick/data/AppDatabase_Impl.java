/*
 * Builds the Room-backed SQLite database that holds one table, colorItem, with an autoincrement id
 * and an integer color. createOpenHelper wires a RoomOpenHelper delegate that creates, drops,
 * validates and opens the schema, then passes it to the helper factory in the configuration.
 * onOpen stores the opened database and starts the invalidation tracker, which watches colorItem
 * so that observers learn of changes. getColorDao lazily creates a single DAO shared by all
 * callers and bound to this database.
 */
package ua.com.obrovan.other_color_pick.data;

import androidx.room.InvalidationTracker;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unsynchronized first check in getColorDao sees a DAO fully published by
   * another thread.
   */
  private volatile ColorDao colorItemDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // Schema version 1 is passed to the delegate, and the two hash strings after it let
    // RoomOpenHelper detect a stored schema that differs from this one.
    final androidx.room.RoomOpenHelper _openCallback = new androidx.room.RoomOpenHelper(configuration, new androidx.room.RoomOpenHelper.Delegate(1) {
      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Runs on destructive migration: only colorItem is dropped, then each registered callback
        // is told, in list order.
        _db.execSQL("DROP TABLE IF EXISTS `colorItem`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `colorItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `color` INTEGER NOT NULL)");
        // room_master_table keeps one row, with id 42, that holds the schema identity hash checked
        // on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6e6e319dfda4c9b81d58d435d5340e5d')");
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Set before the tracker is initialised and before callbacks run, since both may use the
        // open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {

            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public androidx.room.RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Describes the expected table: id is the primary key at position 1 and color is not part
        // of it; both are INTEGER, not null and have no default.
        final HashMap<String, TableInfo.Column> _columnsColorItem = new HashMap<String, TableInfo.Column>(2);
        _columnsColorItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsColorItem.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysColorItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesColorItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoColorItem = new TableInfo("colorItem", _columnsColorItem, _foreignKeysColorItem, _indicesColorItem);
        final TableInfo _existingColorItem = TableInfo.read(_db, "colorItem");
        // Any difference in columns, foreign keys or indices fails validation, and the message
        // shows both the expected and the found layout.
        if (!_infoColorItem.equals(_existingColorItem)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "colorItem(ua.com.obrovan.other_color_pick.data.ColorItem).\n"
                  + " Expected:\n" + _infoColorItem + "\n"
                  + " Found:\n" + _existingColorItem);
        }
        return new androidx.room.RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Before migration, FTS sync triggers are dropped; this schema declares no FTS tables, so
        // post-migration has nothing to restore.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }
    }, "6e6e319dfda4c9b81d58d435d5340e5d", "f1c3dee94b5332ac8ec074e276ada6b8");
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    // The real SQLite helper comes from the factory in the configuration, so the caller that built
    // the configuration chooses the storage backend.
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Deletes all rows but keeps the table and its schema; it runs on the writable database with
    // no explicit transaction here.
    getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `colorItem`");
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views are tracked, so colorItem is the only table whose changes are
    // observed.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "colorItem");
  }

  @Override
  public ColorDao getColorDao() {
    // Double-checked locking: once the DAO exists, the fast path skips the lock, and the second
    // check inside the lock stops two threads from both creating one.
    if (colorItemDao != null) {
      return colorItemDao;
    } else {
      synchronized(this) {
        if(colorItemDao == null) {
          colorItemDao = new ColorItemDao_Impl(this);
        }
        return colorItemDao;
      }
    }
  }
}
