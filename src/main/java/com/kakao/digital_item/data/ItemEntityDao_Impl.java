/*
 * Reads and writes rows of the `Items` table for ItemEntity through Room, with every statement
 * compiled and run against the one RoomDatabase passed to the constructor. Writes go through
 * adapters and a shared DELETE statement built once in the constructor. Each write wraps its work
 * in beginTransaction, setTransactionSuccessful and endTransaction, so an exception rolls back the
 * whole call. Reads run SELECT queries and copy each cursor row, column by column, into a new
 * ItemEntity. The downloaded flag is stored as the integer 1 or 0 and is read back as true for any
 * nonzero value.
 */
package com.kakao.digital_item.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ItemEntityDao_Impl implements ItemEntityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ItemEntity> __insertionAdapterOfItemEntity;

  private final EntityDeletionOrUpdateAdapter<ItemEntity> __deletionAdapterOfItemEntity;

  private final EntityDeletionOrUpdateAdapter<ItemEntity> __updateAdapterOfItemEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ItemEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: "INSERT OR ABORT" makes a constraint conflict throw instead of replacing the
    // existing row. In insert() that exception skips setTransactionSuccessful, so rows already
    // inserted in the same call are rolled back too.
    this.__insertionAdapterOfItemEntity = new EntityInsertionAdapter<ItemEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Items` (`item_id`,`category`,`downloaded`,`extras`,`orders`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemEntity value) {
        // Bind indexes are 1-based and follow the column order in the query text. A null id is
        // bound explicitly as SQL NULL rather than passed to bindString.
        if (value.getItemId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemId());
        }
        stmt.bindLong(2, value.getCategory());
        final int _tmp;
        // SQLite has no boolean column type, so true is stored as 1 and false as 0.
        _tmp = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getExtras() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExtras());
        }
        stmt.bindLong(5, value.getOrders());
      }
    };
    // Delete adapter: it matches on item_id alone and ignores every other field. A null id binds
    // NULL, and "item_id = NULL" matches no row in SQL, so nothing is deleted.
    this.__deletionAdapterOfItemEntity = new EntityDeletionOrUpdateAdapter<ItemEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Items` WHERE `item_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemEntity value) {
        if (value.getItemId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemId());
        }
      }
    };
    // Update adapter: item_id is bound both as the new value (index 1) and as the key (index 6),
    // and both come from the same getter. An update therefore never changes an id, and an entity
    // with no matching row updates nothing.
    this.__updateAdapterOfItemEntity = new EntityDeletionOrUpdateAdapter<ItemEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Items` SET `item_id` = ?,`category` = ?,`downloaded` = ?,`extras` = ?,`orders` = ? WHERE `item_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemEntity value) {
        if (value.getItemId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemId());
        }
        stmt.bindLong(2, value.getCategory());
        final int _tmp;
        _tmp = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getExtras() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExtras());
        }
        stmt.bindLong(5, value.getOrders());
        // Index 6 is the WHERE argument, and it must repeat the same id bound at index 1.
        if (value.getItemId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getItemId());
        }
      }
    };
    // The DELETE statement is compiled once and lent out through acquire and release, so repeated
    // deleteAll calls reuse it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Items";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ItemEntity... itemEntity) {
    // Each method checks this first, so a call made from inside a suspending transaction fails
    // before it touches the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities in the array are inserted in one transaction. An empty array commits an empty
      // transaction.
      __insertionAdapterOfItemEntity.insert(itemEntity);
      __db.setTransactionSuccessful();
    } finally {
      // This runs in finally, so the transaction is always closed. If setTransactionSuccessful was
      // not reached, it rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ItemEntity itemEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of affected rows returned by handle is discarded, so deleting an entity that
      // has no row is not reported.
      __deletionAdapterOfItemEntity.handle(itemEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ItemEntity... itemEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per entity, and all of those updates share this one
      // transaction.
      __updateAdapterOfItemEntity.handleMultiple(itemEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in finally after
    // endTransaction, so it goes back to the shared statement even when execution throws.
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

  @Override
  public List<ItemEntity> getAll() {
    final String _sql = "SELECT * FROM Items";
    // The second argument is the bind-argument count, which is 0 here. The pooled query object is
    // returned in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws here
      // instead of failing on each row.
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "extras");
      final int _cursorIndexOfOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "orders");
      // The list is sized from the row count, so an empty table gives an empty list, never null.
      final List<ItemEntity> _result = new ArrayList<ItemEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemEntity _item;
        _item = new ItemEntity();
        final String _tmpItemId;
        _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        _item.setItemId(_tmpItemId);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        // Any nonzero stored value reads as true; for example, 1 or 2 gives true and 0 gives
        // false.
        _tmpIsDownloaded = _tmp != 0;
        _item.setDownloaded(_tmpIsDownloaded);
        final String _tmpExtras;
        _tmpExtras = _cursor.getString(_cursorIndexOfExtras);
        _item.setExtras(_tmpExtras);
        final int _tmpOrders;
        _tmpOrders = _cursor.getInt(_cursorIndexOfOrders);
        _item.setOrders(_tmpOrders);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to the pool, even when building the
      // entities throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ItemEntity findById(final String itemId) {
    // LIMIT 1 keeps at most one row. If several rows share an id, which row is returned is not
    // defined by this query.
    final String _sql = "SELECT * FROM Items WHERE item_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // findById(null) binds NULL, which no row equals, so it returns null.
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "extras");
      final int _cursorIndexOfOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "orders");
      final ItemEntity _result;
      // An empty result leaves the cursor unmovable, and the method returns null rather than
      // throwing.
      if(_cursor.moveToFirst()) {
        _result = new ItemEntity();
        final String _tmpItemId;
        _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        _result.setItemId(_tmpItemId);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _result.setCategory(_tmpCategory);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _result.setDownloaded(_tmpIsDownloaded);
        final String _tmpExtras;
        _tmpExtras = _cursor.getString(_cursorIndexOfExtras);
        _result.setExtras(_tmpExtras);
        final int _tmpOrders;
        _tmpOrders = _cursor.getInt(_cursorIndexOfOrders);
        _result.setOrders(_tmpOrders);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemEntity> loadAllByIds(final int[] itemIds) {
    // The IN list gets one placeholder per array element. For example, {3, 7} builds "SELECT *
    // FROM Items WHERE item_id IN (?,?)", then binds 3 at index 1 and 7 at index 2.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM Items WHERE item_id IN (");
    final int _inputSize = itemIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the array length because the IN list holds the only placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : itemIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfExtras = CursorUtil.getColumnIndexOrThrow(_cursor, "extras");
      final int _cursorIndexOfOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "orders");
      final List<ItemEntity> _result = new ArrayList<ItemEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemEntity _item_1;
        _item_1 = new ItemEntity();
        final String _tmpItemId;
        _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        _item_1.setItemId(_tmpItemId);
        final int _tmpCategory;
        _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
        _item_1.setCategory(_tmpCategory);
        final boolean _tmpIsDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        _tmpIsDownloaded = _tmp != 0;
        _item_1.setDownloaded(_tmpIsDownloaded);
        final String _tmpExtras;
        _tmpExtras = _cursor.getString(_cursorIndexOfExtras);
        _item_1.setExtras(_tmpExtras);
        final int _tmpOrders;
        _tmpOrders = _cursor.getInt(_cursorIndexOfOrders);
        _item_1.setOrders(_tmpOrders);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
