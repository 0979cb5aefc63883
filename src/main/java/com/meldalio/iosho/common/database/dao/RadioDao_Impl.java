/*
 * Runs the favourite-track queries on the given Room database. Inserts and deletes use adapters
 * built once in the constructor. Both reads copy every row of favorite_tracks into a RadioTrack by
 * assigning its public fields directly. insert and delete block the caller and run as a write
 * inside a transaction. getAll blocks for a single read, while getFavorites returns LiveData that
 * the invalidation tracker reruns after each write to the table. Booleans are stored as the
 * integers 0 and 1, and date is stored as an integer.
 */
package com.meldalio.iosho.common.database.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.meldalio.iosho.radio.models.RadioTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements RadioDao over the favorite_tracks table, keyed by the track's raw title.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RadioDao_Impl implements RadioDao {
  // Shared by every method, both for its connections and for the invalidation tracker behind
  // getFavorites.
  private final RoomDatabase __db;

  private final EntityInsertAdapter<RadioTrack> __insertAdapterOfRadioTrack;

  private final EntityDeleteOrUpdateAdapter<RadioTrack> __deleteAdapterOfRadioTrack;

  public RadioDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Reused for each insert call. It binds positions 1 to 8 in the order of the INSERT column
    // list.
    this.__insertAdapterOfRadioTrack = new EntityInsertAdapter<RadioTrack>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Saving a track whose title is already stored overwrites every column of that row,
        // including isFavorite and date.
        return "INSERT OR REPLACE INTO `favorite_tracks` (`title`,`description`,`url`,`artist`,`album`,`isActive`,`isFavorite`,`date`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RadioTrack entity) {
        // title is the NOT NULL key, so it is bound without a null check.
        statement.bindText(1, entity.title);
        // Optional text fields are written as SQL NULL when null and are read back as null.
        if (entity.description == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.description);
        }
        if (entity.url == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.url);
        }
        if (entity.artist == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.artist);
        }
        if (entity.album == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.album);
        }
        // true is stored as 1 and false as 0, because the column holds integers.
        final int _tmp = entity.isActive ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.isFavorite ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        // date is bound as an integer with no conversion and read back with getLong.
        statement.bindLong(8, entity.date);
      }
    };
    // Rows are matched by title alone.
    this.__deleteAdapterOfRadioTrack = new EntityDeleteOrUpdateAdapter<RadioTrack>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `favorite_tracks` WHERE `title` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RadioTrack entity) {
        // Only the title is bound, so the row is still deleted when the passed track's other
        // fields differ from the stored ones.
        statement.bindText(1, entity.title);
      }
    };
  }

  @Override
  public long insert(final RadioTrack track) {
    // Returns the rowid of the written row. The flags make this a write that runs inside a
    // transaction.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfRadioTrack.insertAndReturnId(_connection, track);
    });
  }

  @Override
  public void delete(final RadioTrack track) {
    // Deleting a title that is not stored affects no rows and does not throw.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfRadioTrack.handle(_connection, track);
      return null;
    });
  }

  @Override
  public LiveData<List<RadioTrack>> getFavorites() {
    final String _sql = "SELECT * FROM favorite_tracks";
    // The LiveData reruns this query whenever the favorite_tracks table is written.
    return __db.getInvalidationTracker().createLiveData(new String[] {"favorite_tracks"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are resolved by name once per run, before any row is stepped. A missing
        // column throws here.
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _columnIndexOfIsActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isActive");
        final int _columnIndexOfIsFavorite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorite");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
        final List<RadioTrack> _result = new ArrayList<RadioTrack>();
        while (_stmt.step()) {
          final RadioTrack _item;
          _item = new RadioTrack();
          // title is read without a NULL test because it is the key.
          _item.title = _stmt.getText(_columnIndexOfTitle);
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _item.description = null;
          } else {
            _item.description = _stmt.getText(_columnIndexOfDescription);
          }
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _item.url = null;
          } else {
            _item.url = _stmt.getText(_columnIndexOfUrl);
          }
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _item.artist = null;
          } else {
            _item.artist = _stmt.getText(_columnIndexOfArtist);
          }
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _item.album = null;
          } else {
            _item.album = _stmt.getText(_columnIndexOfAlbum);
          }
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsActive));
          // Any nonzero stored value reads as true. For example, 1 gives true and 0 gives false.
          _item.isActive = _tmp != 0;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFavorite));
          _item.isFavorite = _tmp_1 != 0;
          _item.date = _stmt.getLong(_columnIndexOfDate);
          _result.add(_item);
        }
        // With no favourites the list is empty, not null.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<RadioTrack> getAll() {
    final String _sql = "SELECT * FROM favorite_tracks";
    // Uses the same row mapping as getFavorites, but runs once on the calling thread, which waits
    // for the result.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfArtist = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "artist");
        final int _columnIndexOfAlbum = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "album");
        final int _columnIndexOfIsActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isActive");
        final int _columnIndexOfIsFavorite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorite");
        final int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
        final List<RadioTrack> _result = new ArrayList<RadioTrack>();
        while (_stmt.step()) {
          final RadioTrack _item;
          _item = new RadioTrack();
          _item.title = _stmt.getText(_columnIndexOfTitle);
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _item.description = null;
          } else {
            _item.description = _stmt.getText(_columnIndexOfDescription);
          }
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _item.url = null;
          } else {
            _item.url = _stmt.getText(_columnIndexOfUrl);
          }
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _item.artist = null;
          } else {
            _item.artist = _stmt.getText(_columnIndexOfArtist);
          }
          if (_stmt.isNull(_columnIndexOfAlbum)) {
            _item.album = null;
          } else {
            _item.album = _stmt.getText(_columnIndexOfAlbum);
          }
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsActive));
          _item.isActive = _tmp != 0;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFavorite));
          _item.isFavorite = _tmp_1 != 0;
          _item.date = _stmt.getLong(_columnIndexOfDate);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when mapping a row throws.
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every column maps directly to text or an integer, with booleans as 0 or 1, so no type
    // converters are required.
    return Collections.emptyList();
  }
}
