/*
 * Reads and writes FavoriteCard rows in the favorite_cards table for TarotDao. The constructor
 * builds two adapters once: an INSERT OR IGNORE of all seven columns, and a DELETE keyed on name
 * rather than id. Writes run in a transaction and reads run without one, and every call blocks
 * until the database returns. getAll copies each row into a new FavoriteCard, while findByName
 * copies only the first matching row and returns null when none match. Both read methods convert
 * SQL NULL to Java null for the nullable fields and close their statement in a finally block.
 */
package com.meldalio.iosho.common.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.meldalio.iosho.tarot.models.FavoriteCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TarotDao_Impl implements TarotDao {
  // Database that all four methods hand to DBUtil.performBlocking.
  private final RoomDatabase __db;

  // Holds the INSERT OR IGNORE text and the binding of all seven columns; only insert uses it.
  private final EntityInsertAdapter<FavoriteCard> __insertAdapterOfFavoriteCard;

  // Holds the delete statement keyed on name; only delete uses it.
  private final EntityDeleteOrUpdateAdapter<FavoriteCard> __deleteAdapterOfFavoriteCard;

  public TarotDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfFavoriteCard = new EntityInsertAdapter<FavoriteCard>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR IGNORE skips a row that would break a uniqueness constraint and keeps the stored one,
        // so inserting a card whose key already exists changes nothing. The id gets no nullif, so
        // a null id is sent as SQL NULL and an id of 0 is bound as 0.
        return "INSERT OR IGNORE INTO `favorite_cards` (`id`,`name`,`layoutIndex`,`cardIndex`,`cardTitle`,`screenType`,`flag`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final FavoriteCard entity) {
        // id, layoutIndex and the text fields may be null, so each is bound as SQL NULL when
        // absent; cardIndex and flag are primitives and are bound directly.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getLayoutIndex() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getLayoutIndex());
        }
        statement.bindLong(4, entity.getCardIndex());
        if (entity.getCardTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getCardTitle());
        }
        if (entity.getScreenType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getScreenType());
        }
        statement.bindLong(7, entity.getFlag());
      }
    };
    this.__deleteAdapterOfFavoriteCard = new EntityDeleteOrUpdateAdapter<FavoriteCard>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Cards are removed by matching name, not id, so every row that shares the entity's name
        // is deleted and the passed card's other fields are ignored.
        return "DELETE FROM `favorite_cards` WHERE `name` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final FavoriteCard entity) {
        // A null name binds NULL, and name = NULL is never true in SQL, so deleting a card with no
        // name removes nothing and delete returns 0.
        if (entity.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getName());
        }
      }
    };
  }

  @Override
  public long insert(final FavoriteCard favoriteCard) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Runs in a writable transaction. insertAndReturnId yields the new row id, or -1 when OR
      // IGNORE skipped the row, which lets callers tell a duplicate from a fresh insert.
      return __insertAdapterOfFavoriteCard.insertAndReturnId(_connection, favoriteCard);
    });
  }

  @Override
  public int delete(final FavoriteCard favoriteCard) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handle returns the number of rows removed, for example 1 when one card had that name and 0
      // when none did, and delete passes that count straight to the caller.
      int _result = __deleteAdapterOfFavoriteCard.handle(_connection, favoriteCard);
      return _result;
    });
  }

  @Override
  public List<FavoriteCard> getAll() {
    final String _sql = "SELECT * FROM favorite_cards";
    // Read-only, outside a transaction and with no ORDER BY: rows come back in the order SQLite
    // produces them, and an empty table yields an empty list.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are resolved by name once; if a column is missing,
        // getColumnIndexOrThrow throws before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfLayoutIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "layoutIndex");
        final int _columnIndexOfCardIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardIndex");
        final int _columnIndexOfCardTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardTitle");
        final int _columnIndexOfScreenType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "screenType");
        final int _columnIndexOfFlag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "flag");
        final List<FavoriteCard> _result = new ArrayList<FavoriteCard>();
        while (_stmt.step()) {
          final FavoriteCard _item = new FavoriteCard();
          // id is a nullable Long, so SQL NULL maps to null instead of 0.
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          _item.setId(_tmpId);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          _item.setName(_tmpName);
          final Integer _tmpLayoutIndex;
          if (_stmt.isNull(_columnIndexOfLayoutIndex)) {
            _tmpLayoutIndex = null;
          } else {
            // layoutIndex is read as a long, narrowed to int, and boxed so that NULL can stay
            // null.
            _tmpLayoutIndex = (int) (_stmt.getLong(_columnIndexOfLayoutIndex));
          }
          _item.setLayoutIndex(_tmpLayoutIndex);
          final int _tmpCardIndex;
          // cardIndex and flag have no null check; they are read and narrowed to int straight
          // away.
          _tmpCardIndex = (int) (_stmt.getLong(_columnIndexOfCardIndex));
          _item.setCardIndex(_tmpCardIndex);
          final String _tmpCardTitle;
          if (_stmt.isNull(_columnIndexOfCardTitle)) {
            _tmpCardTitle = null;
          } else {
            _tmpCardTitle = _stmt.getText(_columnIndexOfCardTitle);
          }
          _item.setCardTitle(_tmpCardTitle);
          final String _tmpScreenType;
          if (_stmt.isNull(_columnIndexOfScreenType)) {
            _tmpScreenType = null;
          } else {
            _tmpScreenType = _stmt.getText(_columnIndexOfScreenType);
          }
          _item.setScreenType(_tmpScreenType);
          final int _tmpFlag;
          _tmpFlag = (int) (_stmt.getLong(_columnIndexOfFlag));
          _item.setFlag(_tmpFlag);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally frees the statement even if mapping throws.
        _stmt.close();
      }
    });
  }

  @Override
  public FavoriteCard findByName(final String name) {
    // The parentheses around the placeholder do not change the comparison; it is a plain equality
    // test on name.
    final String _sql = "SELECT * FROM favorite_cards WHERE name = (?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, name);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfLayoutIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "layoutIndex");
        final int _columnIndexOfCardIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardIndex");
        final int _columnIndexOfCardTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cardTitle");
        final int _columnIndexOfScreenType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "screenType");
        final int _columnIndexOfFlag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "flag");
        final FavoriteCard _result;
        // Only the first row is read. When several cards share a name, which one comes back is not
        // fixed because there is no ORDER BY, and the other rows are left unread.
        if (_stmt.step()) {
          final FavoriteCard _tmp;
          _tmp = new FavoriteCard();
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          _tmp.setId(_tmpId);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          _tmp.setName(_tmpName);
          final Integer _tmpLayoutIndex;
          if (_stmt.isNull(_columnIndexOfLayoutIndex)) {
            _tmpLayoutIndex = null;
          } else {
            _tmpLayoutIndex = (int) (_stmt.getLong(_columnIndexOfLayoutIndex));
          }
          _tmp.setLayoutIndex(_tmpLayoutIndex);
          final int _tmpCardIndex;
          _tmpCardIndex = (int) (_stmt.getLong(_columnIndexOfCardIndex));
          _tmp.setCardIndex(_tmpCardIndex);
          final String _tmpCardTitle;
          if (_stmt.isNull(_columnIndexOfCardTitle)) {
            _tmpCardTitle = null;
          } else {
            _tmpCardTitle = _stmt.getText(_columnIndexOfCardTitle);
          }
          _tmp.setCardTitle(_tmpCardTitle);
          final String _tmpScreenType;
          if (_stmt.isNull(_columnIndexOfScreenType)) {
            _tmpScreenType = null;
          } else {
            _tmpScreenType = _stmt.getText(_columnIndexOfScreenType);
          }
          _tmp.setScreenType(_tmpScreenType);
          final int _tmpFlag;
          _tmpFlag = (int) (_stmt.getLong(_columnIndexOfFlag));
          _tmp.setFlag(_tmpFlag);
          _result = _tmp;
        } else {
          // No match, including the case of a null name, gives null rather than an exception.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are used, because all seven fields map directly to integer or text
    // columns.
    return Collections.emptyList();
  }
}
