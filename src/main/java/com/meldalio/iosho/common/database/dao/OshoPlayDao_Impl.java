/*
 * Runs each play-module query on the Room database given to the constructor. Entity writes use
 * insert and delete adapters built once; queries use statements prepared per call. Writes and
 * one-shot reads go through DBUtil.performBlocking and hold the caller's thread until done, with
 * writes run in a transaction. The two LiveData reads instead register with the invalidation
 * tracker and rerun whenever downloads changes. Every read prepares a statement, resolves column
 * indexes by name, copies each row into a model object with NULL columns becoming null, and closes
 * the statement in a finally block.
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

import com.meldalio.iosho.oshoplay.models.ExploreList;
import com.meldalio.iosho.oshoplay.models.TalkWithoutSeries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements OshoPlayDao over the categories and downloads tables. Both are keyed by the server's
 * text id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OshoPlayDao_Impl implements OshoPlayDao {
  // Shared by every method: its connections run each statement and its invalidation tracker drives
  // the LiveData queries.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every insertCategories call.
  private final EntityInsertAdapter<ExploreList> __insertAdapterOfExploreList;

  private final EntityInsertAdapter<TalkWithoutSeries> __insertAdapterOfTalkWithoutSeries;

  private final EntityDeleteOrUpdateAdapter<TalkWithoutSeries> __deleteAdapterOfTalkWithoutSeries;

  // Only builds the adapters; no SQL runs until a DAO method is called.
  public OshoPlayDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfExploreList = new EntityInsertAdapter<ExploreList>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `categories` (`id`,`name`,`filePath`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ExploreList entity) {
        // id is the NOT NULL key, so it is bound without a null check.
        statement.bindText(1, entity.getId());
        // name and filePath may be null, so each null is written as SQL NULL instead of going
        // through bindText.
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getFilePath());
        }
      }
    };
    // Binds positions 1 to 7 in the order of the INSERT column list: 1 is id and 7 is
    // lastPlaybackPosition.
    this.__insertAdapterOfTalkWithoutSeries = new EntityInsertAdapter<TalkWithoutSeries>() {
      @Override
      @NonNull
      protected String createQuery() {
        // A second download of the same talk replaces its row, position included.
        return "INSERT OR REPLACE INTO `downloads` (`id`,`title`,`thumbnail`,`seriesId`,`filePath`,`duration`,`lastPlaybackPosition`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TalkWithoutSeries entity) {
        statement.bindText(1, entity.getId());
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTitle());
        }
        if (entity.getThumbnail() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getThumbnail());
        }
        if (entity.getSeriesId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getSeriesId());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getFilePath());
        }
        // duration is bound with no null check and is read back as a primitive double.
        // lastPlaybackPosition is nullable and is stored as NULL when absent.
        statement.bindDouble(6, entity.getDuration());
        if (entity.getLastPlaybackPosition() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, entity.getLastPlaybackPosition());
        }
      }
    };
    // Rows are matched by id alone.
    this.__deleteAdapterOfTalkWithoutSeries = new EntityDeleteOrUpdateAdapter<TalkWithoutSeries>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `downloads` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TalkWithoutSeries entity) {
        statement.bindText(1, entity.getId());
      }
    };
  }

  @Override
  public long[] insertCategories(final ExploreList... categories) {
    // The flags make this a read-write call inside a transaction, so a varargs batch is written
    // together or rolled back together. The result holds one SQLite rowid per category, in
    // argument order. With no categories, nothing is written and the array is empty.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfExploreList.insertAndReturnIdsArray(_connection, categories);
    });
  }

  @Override
  public long insertDownloadedTalk(final TalkWithoutSeries talk) {
    // Returns the rowid of the written row. REPLACE removes any row with the same id before
    // inserting, so the returned rowid can differ from the one that row had before.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfTalkWithoutSeries.insertAndReturnId(_connection, talk);
    });
  }

  @Override
  public void delete(final TalkWithoutSeries talk) {
    // Deleting a talk that has no row affects nothing and does not throw.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfTalkWithoutSeries.handle(_connection, talk);
      return null;
    });
  }

  @Override
  public List<ExploreList> getAllCategories() {
    final String _sql = "SELECT * FROM categories";
    // Read-only and outside a transaction. The whole table is loaded into the list, which is empty
    // when there are no categories.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Indexes are looked up by name once, before the loop. A missing column throws here rather
        // than letting the loop read the wrong field.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final List<ExploreList> _result = new ArrayList<ExploreList>();
        while (_stmt.step()) {
          final ExploreList _item;
          _item = new ExploreList();
          final String _tmpId;
          // id is read without a NULL test because it is the key column.
          _tmpId = _stmt.getText(_columnIndexOfId);
          _item.setId(_tmpId);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          _item.setName(_tmpName);
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when mapping a row throws.
        _stmt.close();
      }
    });
  }

  @Override
  public int isTrackDownloaded(final String talkId) {
    final String _sql = "SELECT COUNT(*) FROM downloads WHERE id = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null talkId binds NULL. In SQL, id = NULL matches no row, so the count comes out as 0.
        if (talkId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, talkId);
        }
        final int _result;
        // COUNT always yields one row.
        if (_stmt.step()) {
          final int _tmp;
          // Because id is the key, the count is 0 or 1. For example, a downloaded talk gives 1.
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp;
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void updateLastPlaybackPosition(final String talkId, final Double position) {
    final String _sql = "UPDATE downloads SET lastPlaybackPosition = ? WHERE id = ?";
    // A null talkId, or an id with no download row, matches nothing and leaves the table
    // unchanged. A null position clears the stored position to NULL.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (position == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindDouble(_argIndex, position);
        }
        _argIndex = 2;
        if (talkId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, talkId);
        }
        // A single step runs the UPDATE. It yields no rows, so the value step returns is not used.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Double getLastPlaybackPosition(final String talkId) {
    final String _sql = "SELECT lastPlaybackPosition FROM downloads WHERE id = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (talkId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, talkId);
        }
        final Double _result;
        // No row and a NULL position both give null.
        if (_stmt.step()) {
          // isNull is tested before getDouble because SQLite reads NULL as 0.0, which would look
          // like a real position at the start of the talk.
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getDouble(0);
          }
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
  public LiveData<List<TalkWithoutSeries>> getUserDownloads() {
    final String _sql = "SELECT * FROM downloads";
    // The LiveData reruns this query whenever the downloads table is written.
    return __db.getInvalidationTracker().createLiveData(new String[] {"downloads"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are resolved by name once per run, before stepping. getColumnIndexOrThrow fails
        // fast if the table lacks one of them.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbnail");
        final int _columnIndexOfSeriesId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "seriesId");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfLastPlaybackPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastPlaybackPosition");
        final List<TalkWithoutSeries> _result = new ArrayList<TalkWithoutSeries>();
        while (_stmt.step()) {
          final String _tmpId;
          _tmpId = _stmt.getText(_columnIndexOfId);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpThumbnail;
          if (_stmt.isNull(_columnIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail);
          }
          final String _tmpSeriesId;
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null;
          } else {
            _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId);
          }
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          // The constructor takes the five text fields. duration and lastPlaybackPosition are set
          // afterwards through setters.
          final TalkWithoutSeries _item = new TalkWithoutSeries(_tmpId, _tmpTitle, _tmpThumbnail, _tmpSeriesId, _tmpFilePath);
          final double _tmpDuration;
          // duration is read without a NULL test, matching how it is always bound on insert.
          _tmpDuration = _stmt.getDouble(_columnIndexOfDuration);
          _item.setDuration(_tmpDuration);
          final Double _tmpLastPlaybackPosition;
          if (_stmt.isNull(_columnIndexOfLastPlaybackPosition)) {
            _tmpLastPlaybackPosition = null;
          } else {
            _tmpLastPlaybackPosition = _stmt.getDouble(_columnIndexOfLastPlaybackPosition);
          }
          _item.setLastPlaybackPosition(_tmpLastPlaybackPosition);
          _result.add(_item);
        }
        // An empty downloads table gives an empty list, not null.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public LiveData<TalkWithoutSeries> getUserDownloadedTrack(final String talkId) {
    final String _sql = "SELECT * FROM downloads WHERE id = ?";
    // Reruns on any write to downloads, including writes for a different talk, and emits the
    // freshly read row each time.
    return __db.getInvalidationTracker().createLiveData(new String[] {"downloads"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // talkId is captured by the lambda, so every rerun queries the same id that was passed
        // when the LiveData was created.
        int _argIndex = 1;
        if (talkId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, talkId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "thumbnail");
        final int _columnIndexOfSeriesId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "seriesId");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfLastPlaybackPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastPlaybackPosition");
        final TalkWithoutSeries _result;
        // Only the first row is read. When no row matches, the result is null.
        if (_stmt.step()) {
          final String _tmpId;
          _tmpId = _stmt.getText(_columnIndexOfId);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpThumbnail;
          if (_stmt.isNull(_columnIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _stmt.getText(_columnIndexOfThumbnail);
          }
          final String _tmpSeriesId;
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null;
          } else {
            _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId);
          }
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          // Mirrors the list query's mapping: five text fields go through the constructor, then
          // duration and position go through setters.
          _result = new TalkWithoutSeries(_tmpId, _tmpTitle, _tmpThumbnail, _tmpSeriesId, _tmpFilePath);
          final double _tmpDuration;
          _tmpDuration = _stmt.getDouble(_columnIndexOfDuration);
          _result.setDuration(_tmpDuration);
          final Double _tmpLastPlaybackPosition;
          if (_stmt.isNull(_columnIndexOfLastPlaybackPosition)) {
            _tmpLastPlaybackPosition = null;
          } else {
            _tmpLastPlaybackPosition = _stmt.getDouble(_columnIndexOfLastPlaybackPosition);
          }
          _result.setLastPlaybackPosition(_tmpLastPlaybackPosition);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // The statement is closed on every run, whether a row was found or not.
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every column maps directly to text or a double, so no type converters are required.
    return Collections.emptyList();
  }
}
