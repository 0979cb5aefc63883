/*
 * Implements CommunityDao on the chats table through a RoomDatabase. Writes go through three
 * adapters built once in the constructor, each pairing an SQL statement with a bind step, and run
 * on a writable connection inside a transaction via DBUtil.performBlocking. The LiveData queries
 * build their SQL up front and hand a read lambda to the invalidation tracker, which reruns it
 * whenever chats changes. findById and getLastId run once, read-only, on the calling thread. Every
 * row reader maps the same eight columns by name into a new Chats, keeping SQL NULL as Java null
 * for the nullable fields and turning isRoot back into a boolean.
 */
package com.meldalio.iosho.common.database.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import com.meldalio.iosho.iMeditate.models.Chats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class CommunityDao_Impl implements CommunityDao {
  // Database whose connections every method borrows; its invalidation tracker drives the LiveData
  // queries.
  private final RoomDatabase __db;

  // Adapter for insertAll: a conflicting row is skipped and the row already stored stays as it
  // was.
  private final EntityInsertAdapter<Chats> __insertAdapterOfChats;

  // Adapter for insertChat: a conflicting row is removed and replaced by the new one, so a Chats
  // with an existing key overwrites all eight stored columns.
  private final EntityInsertAdapter<Chats> __insertAdapterOfChats_1;

  // Adapter for delete; only chatId is bound, so the other fields of the passed Chats have no
  // effect on which row is removed.
  private final EntityDeleteOrUpdateAdapter<Chats> __deleteAdapterOfChats;

  // Builds the three statement adapters once; every later call reuses them and supplies its own
  // connection.
  public CommunityDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfChats = new EntityInsertAdapter<Chats>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The column list and placeholder order must match bind indexes 1 to 8 below; reordering
        // one without the other stores values in the wrong columns.
        return "INSERT OR IGNORE INTO `chats` (`chatId`,`parentId`,`parentUserName`,`chatUserName`,`chatMessage`,`timestamp`,`replies`,`isRoot`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Chats entity) {
        // Indexes are 1-based and follow the placeholder order in createQuery.
        statement.bindLong(1, entity.getChatId());
        statement.bindLong(2, entity.getParentId());
        // Each nullable field is bound as SQL NULL when absent, so a null Java value reads back as
        // null.
        if (entity.getParentUserName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getParentUserName());
        }
        if (entity.getChatUserName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getChatUserName());
        }
        if (entity.getChatMessage() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getChatMessage());
        }
        // timestamp and replies are boxed numbers, so each needs the same null check as the text
        // columns before binding as a long.
        if (entity.getTimestamp() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getTimestamp());
        }
        if (entity.getReplies() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getReplies());
        }
        // isRoot is stored as 1 or 0; readers turn any nonzero value back into true, and
        // loadComments filters on isRoot = 1.
        final int _tmp = entity.isRoot() ? 1 : 0;
        statement.bindLong(8, _tmp);
      }
    };
    this.__insertAdapterOfChats_1 = new EntityInsertAdapter<Chats>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Same columns and bind order as the first adapter; only the conflict clause differs.
        return "INSERT OR REPLACE INTO `chats` (`chatId`,`parentId`,`parentUserName`,`chatUserName`,`chatMessage`,`timestamp`,`replies`,`isRoot`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Chats entity) {
        statement.bindLong(1, entity.getChatId());
        statement.bindLong(2, entity.getParentId());
        if (entity.getParentUserName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getParentUserName());
        }
        if (entity.getChatUserName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getChatUserName());
        }
        if (entity.getChatMessage() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getChatMessage());
        }
        if (entity.getTimestamp() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getTimestamp());
        }
        if (entity.getReplies() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getReplies());
        }
        final int _tmp = entity.isRoot() ? 1 : 0;
        statement.bindLong(8, _tmp);
      }
    };
    this.__deleteAdapterOfChats = new EntityDeleteOrUpdateAdapter<Chats>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches by chatId alone; a chatId absent from the table deletes nothing and raises no
        // error.
        return "DELETE FROM `chats` WHERE `chatId` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Chats entity) {
        statement.bindLong(1, entity.getChatId());
      }
    };
  }

  @Override
  public long[] insertAll(final Chats... chats) {
    // The flags ask for a writable connection inside a transaction, so the batch is committed
    // together; one row id is returned per argument, in argument order.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // With IGNORE, an entity whose key already exists leaves the stored row unchanged, and the
      // rest of the batch is still inserted.
      return __insertAdapterOfChats.insertAndReturnIdsArray(_connection, chats);
    });
  }

  @Override
  public long insertChat(final Chats chat) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Example: with chatId 4 stored, insertChat of a Chats with chatId 4 and new text deletes
      // that row and inserts the new one, whereas insertAll of the same object would keep the old
      // text.
      return __insertAdapterOfChats_1.insertAndReturnId(_connection, chat);
    });
  }

  @Override
  public void delete(final Chats chat) {
    // The lambda must return a value, hence the null; delete itself has no result.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfChats.handle(_connection, chat);
      return null;
    });
  }

  @Override
  public LiveData<List<Chats>> getAll() {
    final String _sql = "SELECT * FROM chats";
    // Registers the query against the chats table, so every insert, replace or delete there reruns
    // the lambda and posts a fresh list; the false flag means the read is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"chats"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are looked up by name rather than position, so this throws if the result lacks
        // any of the eight columns.
        final int _columnIndexOfChatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chatId");
        final int _columnIndexOfParentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parentId");
        final int _columnIndexOfParentUserName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parentUserName");
        final int _columnIndexOfChatUserName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chatUserName");
        final int _columnIndexOfChatMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chatMessage");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfReplies = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "replies");
        final int _columnIndexOfIsRoot = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRoot");
        final List<Chats> _result = new ArrayList<Chats>();
        // One new Chats per row; an empty table yields an empty list, not null.
        while (_stmt.step()) {
          final Chats _item;
          _item = new Chats();
          final Integer _tmpChatId;
          if (_stmt.isNull(_columnIndexOfChatId)) {
            _tmpChatId = null;
          } else {
            // Narrowed from the stored 64-bit value to int, which keeps the low 32 bits: a stored
            // 4294967301 (2^32 + 5) would read back as 5.
            _tmpChatId = (int) (_stmt.getLong(_columnIndexOfChatId));
          }
          _item.setChatId(_tmpChatId);
          final int _tmpParentId;
          // parentId has no null check; SQLite returns 0 when a NULL column is read as a long, so
          // such a row gets parentId 0.
          _tmpParentId = (int) (_stmt.getLong(_columnIndexOfParentId));
          _item.setParentId(_tmpParentId);
          final String _tmpParentUserName;
          if (_stmt.isNull(_columnIndexOfParentUserName)) {
            _tmpParentUserName = null;
          } else {
            _tmpParentUserName = _stmt.getText(_columnIndexOfParentUserName);
          }
          _item.setParentUserName(_tmpParentUserName);
          final String _tmpChatUserName;
          if (_stmt.isNull(_columnIndexOfChatUserName)) {
            _tmpChatUserName = null;
          } else {
            _tmpChatUserName = _stmt.getText(_columnIndexOfChatUserName);
          }
          _item.setChatUserName(_tmpChatUserName);
          final String _tmpChatMessage;
          if (_stmt.isNull(_columnIndexOfChatMessage)) {
            _tmpChatMessage = null;
          } else {
            _tmpChatMessage = _stmt.getText(_columnIndexOfChatMessage);
          }
          _item.setChatMessage(_tmpChatMessage);
          final Long _tmpTimestamp;
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _tmpTimestamp = null;
          } else {
            // timestamp stays a 64-bit Long with no narrowing, unlike the int columns.
            _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          }
          _item.setTimestamp(_tmpTimestamp);
          final Integer _tmpReplies;
          if (_stmt.isNull(_columnIndexOfReplies)) {
            _tmpReplies = null;
          } else {
            // replies is narrowed to int in the same way as chatId.
            _tmpReplies = (int) (_stmt.getLong(_columnIndexOfReplies));
          }
          _item.setReplies(_tmpReplies);
          final boolean _tmpIsRoot;
          final int _tmp;
          // Any nonzero stored value maps to true, for example 1 or 2; only 0 gives false.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsRoot));
          _tmpIsRoot = _tmp != 0;
          _item.setRoot(_tmpIsRoot);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally frees the prepared statement even when a column lookup or a step
        // throws.
        _stmt.close();
      }
    });
  }

  @Override
  public LiveData<List<Chats>> loadComments(final int limit) {
    // Example with limit 2 and root chats 5, 7 and 9 stamped 300, 200 and 100: the subquery keeps
    // 5 and 7, and the outer query returns every chat whose parentId is 5 or 7, with all of 5's
    // rows before 7's. The SQL fixes no order within one parent. A limit of 0 gives an empty list,
    // and in SQLite a negative limit removes the cap.
    final String _sql = "SELECT * FROM chats WHERE parentId IN ( SELECT chatId FROM chats WHERE isRoot = 1 ORDER BY timestamp DESC LIMIT (?) ) ORDER BY parentId";
    return __db.getInvalidationTracker().createLiveData(new String[] {"chats"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The only placeholder is the LIMIT, bound on each rerun with the value captured when
        // loadComments was called.
        _stmt.bindLong(_argIndex, limit);
        final int _columnIndexOfChatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chatId");
        final int _columnIndexOfParentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parentId");
        final int _columnIndexOfParentUserName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parentUserName");
        final int _columnIndexOfChatUserName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chatUserName");
        final int _columnIndexOfChatMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chatMessage");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfReplies = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "replies");
        final int _columnIndexOfIsRoot = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRoot");
        final List<Chats> _result = new ArrayList<Chats>();
        while (_stmt.step()) {
          final Chats _item;
          _item = new Chats();
          final Integer _tmpChatId;
          if (_stmt.isNull(_columnIndexOfChatId)) {
            _tmpChatId = null;
          } else {
            _tmpChatId = (int) (_stmt.getLong(_columnIndexOfChatId));
          }
          _item.setChatId(_tmpChatId);
          final int _tmpParentId;
          _tmpParentId = (int) (_stmt.getLong(_columnIndexOfParentId));
          _item.setParentId(_tmpParentId);
          final String _tmpParentUserName;
          if (_stmt.isNull(_columnIndexOfParentUserName)) {
            _tmpParentUserName = null;
          } else {
            _tmpParentUserName = _stmt.getText(_columnIndexOfParentUserName);
          }
          _item.setParentUserName(_tmpParentUserName);
          final String _tmpChatUserName;
          if (_stmt.isNull(_columnIndexOfChatUserName)) {
            _tmpChatUserName = null;
          } else {
            _tmpChatUserName = _stmt.getText(_columnIndexOfChatUserName);
          }
          _item.setChatUserName(_tmpChatUserName);
          final String _tmpChatMessage;
          if (_stmt.isNull(_columnIndexOfChatMessage)) {
            _tmpChatMessage = null;
          } else {
            _tmpChatMessage = _stmt.getText(_columnIndexOfChatMessage);
          }
          _item.setChatMessage(_tmpChatMessage);
          final Long _tmpTimestamp;
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _tmpTimestamp = null;
          } else {
            _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          }
          _item.setTimestamp(_tmpTimestamp);
          final Integer _tmpReplies;
          if (_stmt.isNull(_columnIndexOfReplies)) {
            _tmpReplies = null;
          } else {
            _tmpReplies = (int) (_stmt.getLong(_columnIndexOfReplies));
          }
          _item.setReplies(_tmpReplies);
          final boolean _tmpIsRoot;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsRoot));
          _tmpIsRoot = _tmp != 0;
          _item.setRoot(_tmpIsRoot);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public LiveData<List<Chats>> loadAllByParentIds(final int[] parentIds) {
    // The placeholder count is fixed here when the method is called; each rerun of the query binds
    // the same captured array.
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT * FROM chats WHERE parentId IN (");
    // A null array still gets one placeholder, bound to NULL below
    final int _inputSize = parentIds == null ? 1 : parentIds.length;
    // Adds one placeholder per id, comma-separated: ids {3, 8} give IN (?,?). An empty array gives
    // IN (), which SQLite accepts and which matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    return __db.getInvalidationTracker().createLiveData(new String[] {"chats"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (parentIds == null) {
          // parentId IN (NULL) is never true, so a null array yields an empty list.
          _stmt.bindNull(_argIndex);
        } else {
          // _argIndex advances with each id, so the nth id fills the nth placeholder.
          for (int _item_1 : parentIds) {
            _stmt.bindLong(_argIndex, _item_1);
            _argIndex++;
          }
        }
        final int _columnIndexOfChatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chatId");
        final int _columnIndexOfParentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parentId");
        final int _columnIndexOfParentUserName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parentUserName");
        final int _columnIndexOfChatUserName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chatUserName");
        final int _columnIndexOfChatMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chatMessage");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfReplies = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "replies");
        final int _columnIndexOfIsRoot = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRoot");
        final List<Chats> _result = new ArrayList<Chats>();
        while (_stmt.step()) {
          final Chats _item_2;
          _item_2 = new Chats();
          final Integer _tmpChatId;
          if (_stmt.isNull(_columnIndexOfChatId)) {
            _tmpChatId = null;
          } else {
            _tmpChatId = (int) (_stmt.getLong(_columnIndexOfChatId));
          }
          _item_2.setChatId(_tmpChatId);
          final int _tmpParentId;
          _tmpParentId = (int) (_stmt.getLong(_columnIndexOfParentId));
          _item_2.setParentId(_tmpParentId);
          final String _tmpParentUserName;
          if (_stmt.isNull(_columnIndexOfParentUserName)) {
            _tmpParentUserName = null;
          } else {
            _tmpParentUserName = _stmt.getText(_columnIndexOfParentUserName);
          }
          _item_2.setParentUserName(_tmpParentUserName);
          final String _tmpChatUserName;
          if (_stmt.isNull(_columnIndexOfChatUserName)) {
            _tmpChatUserName = null;
          } else {
            _tmpChatUserName = _stmt.getText(_columnIndexOfChatUserName);
          }
          _item_2.setChatUserName(_tmpChatUserName);
          final String _tmpChatMessage;
          if (_stmt.isNull(_columnIndexOfChatMessage)) {
            _tmpChatMessage = null;
          } else {
            _tmpChatMessage = _stmt.getText(_columnIndexOfChatMessage);
          }
          _item_2.setChatMessage(_tmpChatMessage);
          final Long _tmpTimestamp;
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _tmpTimestamp = null;
          } else {
            _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          }
          _item_2.setTimestamp(_tmpTimestamp);
          final Integer _tmpReplies;
          if (_stmt.isNull(_columnIndexOfReplies)) {
            _tmpReplies = null;
          } else {
            _tmpReplies = (int) (_stmt.getLong(_columnIndexOfReplies));
          }
          _item_2.setReplies(_tmpReplies);
          final boolean _tmpIsRoot;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsRoot));
          _tmpIsRoot = _tmp != 0;
          _item_2.setRoot(_tmpIsRoot);
          _result.add(_item_2);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Chats findById(final String id) {
    final String _sql = "SELECT * FROM chats WHERE chatId = (?)";
    // Runs once on the calling thread on a read-only connection without a transaction; later
    // changes to the row are not observed.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null id binds NULL, and chatId = NULL is never true, so the method returns null.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          // The id arrives as a String and is bound as text for the comparison with chatId.
          _stmt.bindText(_argIndex, id);
        }
        final int _columnIndexOfChatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chatId");
        final int _columnIndexOfParentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parentId");
        final int _columnIndexOfParentUserName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parentUserName");
        final int _columnIndexOfChatUserName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chatUserName");
        final int _columnIndexOfChatMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chatMessage");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfReplies = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "replies");
        final int _columnIndexOfIsRoot = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRoot");
        final Chats _result;
        // Only the first row is read; an id with no match gives null.
        if (_stmt.step()) {
          _result = new Chats();
          final Integer _tmpChatId;
          if (_stmt.isNull(_columnIndexOfChatId)) {
            _tmpChatId = null;
          } else {
            _tmpChatId = (int) (_stmt.getLong(_columnIndexOfChatId));
          }
          _result.setChatId(_tmpChatId);
          final int _tmpParentId;
          _tmpParentId = (int) (_stmt.getLong(_columnIndexOfParentId));
          _result.setParentId(_tmpParentId);
          final String _tmpParentUserName;
          if (_stmt.isNull(_columnIndexOfParentUserName)) {
            _tmpParentUserName = null;
          } else {
            _tmpParentUserName = _stmt.getText(_columnIndexOfParentUserName);
          }
          _result.setParentUserName(_tmpParentUserName);
          final String _tmpChatUserName;
          if (_stmt.isNull(_columnIndexOfChatUserName)) {
            _tmpChatUserName = null;
          } else {
            _tmpChatUserName = _stmt.getText(_columnIndexOfChatUserName);
          }
          _result.setChatUserName(_tmpChatUserName);
          final String _tmpChatMessage;
          if (_stmt.isNull(_columnIndexOfChatMessage)) {
            _tmpChatMessage = null;
          } else {
            _tmpChatMessage = _stmt.getText(_columnIndexOfChatMessage);
          }
          _result.setChatMessage(_tmpChatMessage);
          final Long _tmpTimestamp;
          if (_stmt.isNull(_columnIndexOfTimestamp)) {
            _tmpTimestamp = null;
          } else {
            _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          }
          _result.setTimestamp(_tmpTimestamp);
          final Integer _tmpReplies;
          if (_stmt.isNull(_columnIndexOfReplies)) {
            _tmpReplies = null;
          } else {
            _tmpReplies = (int) (_stmt.getLong(_columnIndexOfReplies));
          }
          _result.setReplies(_tmpReplies);
          final boolean _tmpIsRoot;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsRoot));
          _tmpIsRoot = _tmp != 0;
          _result.setRoot(_tmpIsRoot);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int getLastId() {
    final String _sql = "SELECT MAX(chatId) FROM chats";
    // Read-only single run, like findById.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _result;
        // MAX over an empty table still returns one row holding NULL, which getLong reads as 0, so
        // an empty table gives 0.
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp;
        } else {
          // Fallback for when no row comes back; it also yields 0.
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every Chats field maps directly to an SQLite integer or text value, so no type converters
    // are listed.
    return Collections.emptyList();
  }
}
