/*
 * Maps OshoTvVideo objects to and from rows of the SQLite table tv_videos for a Room database.
 * Four statement adapters are built once in the constructor and bind an object's thirteen fields
 * to numbered parameters for insert-or-ignore, insert-or-replace, delete-by-id and full-row
 * update. Every method runs its work through DBUtil.performBlocking: writes on a writable
 * connection inside a transaction, reads on a read-only connection without one. Each query
 * prepares its SQL, finds column positions by name, steps through the rows and copies them into
 * new OshoTvVideo objects, turning text NULL into Java null and integer flags into booleans. The
 * only shared state is the database and the four adapters, and all of them are final and set in
 * the constructor.
 */
package com.meldalio.iosho.common.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.meldalio.iosho.tv.models.OshoTvVideo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the TvUserDao methods with explicit SQL against tv_videos. Reads build fresh objects
 * on each call and keep no cache, so two calls return separate instances even for the same row.
 * Any new column must be added in the same position to all three full-row bindings and to every
 * row-mapping block below, or values would land in the wrong column.
 */
public final class TvUserDao_Impl implements TvUserDao {
  /**
   * Source of connections for every method; each call hands it to DBUtil.performBlocking, which
   * obtains and releases a connection around the lambda.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter whose SQL skips rows that conflict with an existing one; insertAll uses it, so
   * a batch never overwrites rows that are already stored.
   */
  private final EntityInsertAdapter<OshoTvVideo> __insertAdapterOfOshoTvVideo;

  /**
   * Insert adapter whose SQL replaces a conflicting row; insert uses it, so a single insert
   * overwrites whatever row holds the same key.
   */
  private final EntityInsertAdapter<OshoTvVideo> __insertAdapterOfOshoTvVideo_1;

  /**
   * Delete adapter keyed only on id; the other fields of the object passed to delete play no part
   * in choosing the row.
   */
  private final EntityDeleteOrUpdateAdapter<OshoTvVideo> __deleteAdapterOfOshoTvVideo;

  /**
   * Update adapter that rewrites all thirteen columns of the row matched by id; update returns its
   * affected-row count.
   */
  private final EntityDeleteOrUpdateAdapter<OshoTvVideo> __updateAdapterOfOshoTvVideo;

  /**
   * Builds the four adapters once so that each write reuses the same binding code and SQL text; no
   * statement is prepared here, and preparation happens per call on the connection the lambda
   * receives.
   */
  public TvUserDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The bind method fills parameters 1 to 13 in the same order as the column list in
    // createQuery; that order is the only link between object fields and columns.
    this.__insertAdapterOfOshoTvVideo = new EntityInsertAdapter<OshoTvVideo>() {
      @Override
      protected void bind(final SQLiteStatement statement, final OshoTvVideo entity) {
        // Parameter 1 is the id, and the SQL wraps it in nullif, so an id of 0 reaches the table
        // as NULL rather than 0.
        statement.bindLong(1, entity.getId());
        // Text fields are bound as NULL when the getter returns null, because a null cannot be
        // passed to bindText; the same check repeats for each of the nine text columns.
        if (entity.getVideoId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getVideoId());
        }
        if (entity.getSproutVideoId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSproutVideoId());
        }
        if (entity.getVideoTitle() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getVideoTitle());
        }
        if (entity.getCategory() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getCategory());
        }
        if (entity.getVideoThumbnail() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getVideoThumbnail());
        }
        if (entity.getRecentTag() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getRecentTag());
        }
        if (entity.getDuration() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getDuration());
        }
        if (entity.getStartFromPosition() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getStartFromPosition());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getDescription());
        }
        // Booleans have no column type of their own here, so each flag is stored as 1 for true and
        // 0 for false; the readers below treat any nonzero value as true.
        final int _tmp = entity.isCategory() ? 1 : 0;
        statement.bindLong(11, _tmp);
        final int _tmp_1 = entity.isFavorite() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        // hasLiked fills parameter 13, the last placeholder; the statement has no parameter 14,
        // which only the update statement uses.
        final int _tmp_2 = entity.hasLiked() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
      }

      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) yields NULL for an id of 0 and the id itself otherwise, so an object with
        // no key yet is inserted without one (SQLite assigns a rowid when an INTEGER PRIMARY KEY
        // receives NULL). OR IGNORE makes a row that breaks a uniqueness or key constraint get
        // skipped silently, and the stored row is left as it was.
        return "INSERT OR IGNORE INTO `tv_videos` (`id`,`videoId`,`sproutVideoId`,`videoTitle`,`category`,`videoThumbnail`,`recentTag`,`duration`,`startFromPosition`,`description`,`isCategory`,`isFavorite`,`hasLiked`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Same binding as the first adapter, because only the conflict clause in its SQL differs; a
    // change to one bind method must be made in the other as well.
    this.__insertAdapterOfOshoTvVideo_1 = new EntityInsertAdapter<OshoTvVideo>() {
      @Override
      protected void bind(final SQLiteStatement statement, final OshoTvVideo entity) {
        // Parameter positions here must match the column list in the REPLACE statement below
        // exactly, the same thirteen in the same order.
        statement.bindLong(1, entity.getId());
        if (entity.getVideoId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getVideoId());
        }
        if (entity.getSproutVideoId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSproutVideoId());
        }
        if (entity.getVideoTitle() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getVideoTitle());
        }
        if (entity.getCategory() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getCategory());
        }
        if (entity.getVideoThumbnail() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getVideoThumbnail());
        }
        if (entity.getRecentTag() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getRecentTag());
        }
        if (entity.getDuration() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getDuration());
        }
        if (entity.getStartFromPosition() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getStartFromPosition());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getDescription());
        }
        // Flags are again stored as 1 or 0; for example, an object with isCategory false,
        // isFavorite true and hasLiked false binds 0, 1 and 0 to parameters 11, 12 and 13.
        final int _tmp = entity.isCategory() ? 1 : 0;
        statement.bindLong(11, _tmp);
        final int _tmp_1 = entity.isFavorite() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        final int _tmp_2 = entity.hasLiked() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE removes any existing row that conflicts on a key or unique constraint and
        // then inserts the new one, so inserting an object whose id is 7 while id 7 exists
        // overwrites that row. An id of 0 still becomes NULL and so adds a new row.
        return "INSERT OR REPLACE INTO `tv_videos` (`id`,`videoId`,`sproutVideoId`,`videoTitle`,`category`,`videoThumbnail`,`recentTag`,`duration`,`startFromPosition`,`description`,`isCategory`,`isFavorite`,`hasLiked`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Binds only the id, because the delete statement filters on nothing else.
    this.__deleteAdapterOfOshoTvVideo = new EntityDeleteOrUpdateAdapter<OshoTvVideo>() {
      @Override
      protected void bind(final SQLiteStatement statement, final OshoTvVideo entity) {
        // The id goes straight to the single placeholder, with no nullif, so an object whose id is
        // 0 matches a row only if one is actually stored with id 0.
        statement.bindLong(1, entity.getId());
      }

      @Override
      @NonNull
      protected String createQuery() {
        // Removes at most the rows whose id equals the bound value; when none match, the statement
        // changes nothing and reports zero rows.
        return "DELETE FROM `tv_videos` WHERE `id` = ?";
      }
    };
    // Update binding reuses the insert order for parameters 1 to 13 and then adds the id a second
    // time as parameter 14 for the WHERE clause.
    this.__updateAdapterOfOshoTvVideo = new EntityDeleteOrUpdateAdapter<OshoTvVideo>() {
      @Override
      protected void bind(final SQLiteStatement statement, final OshoTvVideo entity) {
        // Parameter 1 sets the id column to the object's own id; because parameter 14 matches on
        // that same id, the key of the updated row never changes.
        statement.bindLong(1, entity.getId());
        if (entity.getVideoId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getVideoId());
        }
        if (entity.getSproutVideoId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSproutVideoId());
        }
        if (entity.getVideoTitle() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getVideoTitle());
        }
        if (entity.getCategory() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getCategory());
        }
        if (entity.getVideoThumbnail() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getVideoThumbnail());
        }
        if (entity.getRecentTag() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getRecentTag());
        }
        if (entity.getDuration() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getDuration());
        }
        if (entity.getStartFromPosition() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getStartFromPosition());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getDescription());
        }
        // Flags are written as 1 or 0 here too, so an update always overwrites isCategory,
        // isFavorite and hasLiked with the object's current values.
        final int _tmp = entity.isCategory() ? 1 : 0;
        statement.bindLong(11, _tmp);
        final int _tmp_1 = entity.isFavorite() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        final int _tmp_2 = entity.hasLiked() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
        // The fourteenth parameter is the WHERE id; with id 5, the row whose id is 5 gets all
        // thirteen columns rewritten from the object.
        statement.bindLong(14, entity.getId());
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and undo its own change, and
        // the error then reaches the caller through performBlocking. Since the id column is set to
        // the value it is matched on, the id itself never causes a conflict.
        return "UPDATE OR ABORT `tv_videos` SET `id` = ?,`videoId` = ?,`sproutVideoId` = ?,`videoTitle` = ?,`category` = ?,`videoThumbnail` = ?,`recentTag` = ?,`duration` = ?,`startFromPosition` = ?,`description` = ?,`isCategory` = ?,`isFavorite` = ?,`hasLiked` = ? WHERE `id` = ?";
      }
    };
  }

  /**
   * Inserts all given videos in one write transaction with the ignore adapter. The returned array
   * holds one entry per argument in the same order: the new rowid, or -1 where Room reports that a
   * conflicting row was skipped.
   */
  @Override
  public long[] insertAll(final OshoTvVideo... videos) {
    // Arguments false and true request a writable connection and a transaction, so a failure part
    // way through rolls back the rows already inserted in this call.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The ignore adapter binds and runs its statement once per element of the varargs array,
      // collecting the ids as it goes.
      return __insertAdapterOfOshoTvVideo.insertAndReturnIdsArray(_connection, videos);
    });
  }

  /**
   * Inserts one video with the replace adapter inside a write transaction and returns its rowid.
   * An existing row with the same key is overwritten, so the call never fails on that key.
   */
  @Override
  public long insert(final OshoTvVideo video) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // insertAndReturnId binds the video, runs the REPLACE statement and returns the rowid of the
      // row it wrote.
      return __insertAdapterOfOshoTvVideo_1.insertAndReturnId(_connection, video);
    });
  }

  /**
   * Deletes the row whose id equals item's id; the result count from the adapter is dropped, so
   * the caller cannot tell whether a row existed.
   */
  @Override
  public void delete(final OshoTvVideo item) {
    // Runs in a write transaction like the other writes, so the delete is committed before
    // performBlocking returns.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfOshoTvVideo.handle(_connection, item);
      // The lambda must return a value, so null is returned and then ignored, because the method
      // itself is void.
      return null;
    });
  }

  /**
   * Rewrites the row that has the same id as video and returns the number of rows changed: for
   * example 1 when that id is stored and 0 when it is not, in which case nothing is inserted.
   */
  @Override
  public int update(final OshoTvVideo video) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The counter starts at 0 and takes the single handle result, so the return value equals the
      // rows the UPDATE touched.
      int _result = 0;
      _result += __updateAdapterOfOshoTvVideo.handle(_connection, video);
      return _result;
    });
  }

  /**
   * Returns every stored video ordered by category text; SQLite sorts NULL categories before all
   * others, and rows sharing a category come back in no guaranteed order.
   */
  @Override
  public List<OshoTvVideo> getAll() {
    final String _sql = "SELECT * FROM tv_videos ORDER BY category";
    // Arguments true and false ask for a read-only connection with no transaction, which is enough
    // because the method runs a single SELECT.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // The statement is prepared inside the lambda so it belongs to the connection
      // performBlocking supplies, and the finally block below closes it on that same connection.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once before the loop; if the table lacks any of
        // the thirteen named columns, getColumnIndexOrThrow throws before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoId");
        final int _columnIndexOfSproutVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sproutVideoId");
        final int _columnIndexOfVideoTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoTitle");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfVideoThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoThumbnail");
        final int _columnIndexOfRecentTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recentTag");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfStartFromPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startFromPosition");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfIsCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCategory");
        final int _columnIndexOfIsFavorite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorite");
        final int _columnIndexOfHasLiked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasLiked");
        // An empty table yields this empty list rather than null.
        final List<OshoTvVideo> _result = new ArrayList<OshoTvVideo>();
        // Each step moves to the next result row and returns false after the last, which ends the
        // loop.
        while (_stmt.step()) {
          final OshoTvVideo _item;
          // A new object is filled through its setters for each row, so the list never holds the
          // same instance twice.
          _item = new OshoTvVideo();
          final int _tmpId;
          // The id column is read as a long and narrowed to int, so only ids within the int range
          // come back unchanged.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          final String _tmpVideoId;
          // Each text column is checked for NULL first so that a NULL becomes a Java null rather
          // than whatever getText would give; the same pattern covers all nine text columns below.
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          _item.setVideoId(_tmpVideoId);
          final String _tmpSproutVideoId;
          if (_stmt.isNull(_columnIndexOfSproutVideoId)) {
            _tmpSproutVideoId = null;
          } else {
            _tmpSproutVideoId = _stmt.getText(_columnIndexOfSproutVideoId);
          }
          _item.setSproutVideoId(_tmpSproutVideoId);
          final String _tmpVideoTitle;
          if (_stmt.isNull(_columnIndexOfVideoTitle)) {
            _tmpVideoTitle = null;
          } else {
            _tmpVideoTitle = _stmt.getText(_columnIndexOfVideoTitle);
          }
          _item.setVideoTitle(_tmpVideoTitle);
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          // Category is copied as stored, so a row with NULL category gives an object whose
          // category is null; the ORDER BY puts such rows at the front of the list.
          _item.setCategory(_tmpCategory);
          final String _tmpVideoThumbnail;
          if (_stmt.isNull(_columnIndexOfVideoThumbnail)) {
            _tmpVideoThumbnail = null;
          } else {
            _tmpVideoThumbnail = _stmt.getText(_columnIndexOfVideoThumbnail);
          }
          _item.setVideoThumbnail(_tmpVideoThumbnail);
          final String _tmpRecentTag;
          if (_stmt.isNull(_columnIndexOfRecentTag)) {
            _tmpRecentTag = null;
          } else {
            _tmpRecentTag = _stmt.getText(_columnIndexOfRecentTag);
          }
          _item.setRecentTag(_tmpRecentTag);
          final String _tmpDuration;
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _stmt.getText(_columnIndexOfDuration);
          }
          _item.setDuration(_tmpDuration);
          final String _tmpStartFromPosition;
          if (_stmt.isNull(_columnIndexOfStartFromPosition)) {
            _tmpStartFromPosition = null;
          } else {
            _tmpStartFromPosition = _stmt.getText(_columnIndexOfStartFromPosition);
          }
          _item.setStartFromPosition(_tmpStartFromPosition);
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          _item.setDescription(_tmpDescription);
          // Flags are read as integers and turned into booleans by comparing with 0: a stored 1
          // gives true, 0 gives false, and any other nonzero value also gives true.
          final boolean _tmpIsCategory;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsCategory));
          _tmpIsCategory = _tmp != 0;
          _item.setIsCategory(_tmpIsCategory);
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFavorite));
          _tmpIsFavorite = _tmp_1 != 0;
          // The isFavorite column is copied through setFavorite, and hasLiked through setHasLiked
          // just below; this method and every other reader use the same setter pairing.
          _item.setFavorite(_tmpIsFavorite);
          final boolean _tmpHasLiked;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfHasLiked));
          _tmpHasLiked = _tmp_2 != 0;
          _item.setHasLiked(_tmpHasLiked);
          _result.add(_item);
        }
        // The statement is closed in the finally block only after the list is complete, because
        // the rows are read directly from the open statement while the loop runs.
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or a read
        // throws.
        _stmt.close();
      }
    });
  }

  /**
   * Returns all videos whose category equals topic exactly, in no guaranteed order; an unknown
   * topic gives an empty list.
   */
  @Override
  public List<OshoTvVideo> getVideoByTopic(final String topic) {
    // The comparison with = matches exact text only, so topic must be spelled and cased as stored.
    final String _sql = "SELECT * FROM tv_videos WHERE category = (?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null topic is bound as NULL, and category = NULL is never true in SQL, so a null topic
        // returns an empty list even when some rows have a NULL category.
        if (topic == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, topic);
        }
        // Columns are resolved after binding, just as in getAll, because they depend on the SELECT
        // list and not on the parameter.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoId");
        final int _columnIndexOfSproutVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sproutVideoId");
        final int _columnIndexOfVideoTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoTitle");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfVideoThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoThumbnail");
        final int _columnIndexOfRecentTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recentTag");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfStartFromPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startFromPosition");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfIsCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCategory");
        final int _columnIndexOfIsFavorite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorite");
        final int _columnIndexOfHasLiked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasLiked");
        final List<OshoTvVideo> _result = new ArrayList<OshoTvVideo>();
        // Rows are mapped exactly as in getAll; only the WHERE clause differs.
        while (_stmt.step()) {
          final OshoTvVideo _item;
          _item = new OshoTvVideo();
          final int _tmpId;
          // The id is narrowed from long to int here as well, so the id range limit matches that
          // of getAll.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          final String _tmpVideoId;
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          _item.setVideoId(_tmpVideoId);
          final String _tmpSproutVideoId;
          if (_stmt.isNull(_columnIndexOfSproutVideoId)) {
            _tmpSproutVideoId = null;
          } else {
            _tmpSproutVideoId = _stmt.getText(_columnIndexOfSproutVideoId);
          }
          _item.setSproutVideoId(_tmpSproutVideoId);
          final String _tmpVideoTitle;
          if (_stmt.isNull(_columnIndexOfVideoTitle)) {
            _tmpVideoTitle = null;
          } else {
            _tmpVideoTitle = _stmt.getText(_columnIndexOfVideoTitle);
          }
          _item.setVideoTitle(_tmpVideoTitle);
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          _item.setCategory(_tmpCategory);
          final String _tmpVideoThumbnail;
          if (_stmt.isNull(_columnIndexOfVideoThumbnail)) {
            _tmpVideoThumbnail = null;
          } else {
            _tmpVideoThumbnail = _stmt.getText(_columnIndexOfVideoThumbnail);
          }
          _item.setVideoThumbnail(_tmpVideoThumbnail);
          final String _tmpRecentTag;
          if (_stmt.isNull(_columnIndexOfRecentTag)) {
            _tmpRecentTag = null;
          } else {
            _tmpRecentTag = _stmt.getText(_columnIndexOfRecentTag);
          }
          _item.setRecentTag(_tmpRecentTag);
          final String _tmpDuration;
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _stmt.getText(_columnIndexOfDuration);
          }
          _item.setDuration(_tmpDuration);
          final String _tmpStartFromPosition;
          if (_stmt.isNull(_columnIndexOfStartFromPosition)) {
            _tmpStartFromPosition = null;
          } else {
            _tmpStartFromPosition = _stmt.getText(_columnIndexOfStartFromPosition);
          }
          _item.setStartFromPosition(_tmpStartFromPosition);
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          _item.setDescription(_tmpDescription);
          final boolean _tmpIsCategory;
          final int _tmp;
          // The flags are decoded the same way as elsewhere, with any nonzero value read as true.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsCategory));
          _tmpIsCategory = _tmp != 0;
          _item.setIsCategory(_tmpIsCategory);
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFavorite));
          _tmpIsFavorite = _tmp_1 != 0;
          _item.setFavorite(_tmpIsFavorite);
          final boolean _tmpHasLiked;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfHasLiked));
          _tmpHasLiked = _tmp_2 != 0;
          _item.setHasLiked(_tmpHasLiked);
          _result.add(_item);
        }
        // Holds every matching row, or is empty when none match; the method never returns null.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns videos whose title contains title anywhere. SQLite LIKE ignores case for ASCII letters
   * by default, so "med" matches a stored "Meditation".
   */
  @Override
  public List<OshoTvVideo> getVideoByTitle(final String title) {
    // The bound text is wrapped in % on both sides by concatenation in SQL. Any % or _ inside
    // title still acts as a wildcard, since no ESCAPE clause is given, and an empty title gives
    // the pattern %% which matches every non-NULL title.
    final String _sql = "SELECT * FROM tv_videos WHERE videoTitle LIKE '%' || (?) || '%'";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null title makes the concatenated pattern NULL, and LIKE NULL is never true, so the
        // result is an empty list.
        if (title == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, title);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoId");
        final int _columnIndexOfSproutVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sproutVideoId");
        final int _columnIndexOfVideoTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoTitle");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfVideoThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoThumbnail");
        final int _columnIndexOfRecentTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recentTag");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfStartFromPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startFromPosition");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfIsCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCategory");
        final int _columnIndexOfIsFavorite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorite");
        final int _columnIndexOfHasLiked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasLiked");
        final List<OshoTvVideo> _result = new ArrayList<OshoTvVideo>();
        // Matches are mapped row by row the same way as getAll and come back in no guaranteed
        // order.
        while (_stmt.step()) {
          final OshoTvVideo _item;
          _item = new OshoTvVideo();
          final int _tmpId;
          // Narrowing to int again means only ids within the int range survive unchanged.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          final String _tmpVideoId;
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          _item.setVideoId(_tmpVideoId);
          final String _tmpSproutVideoId;
          if (_stmt.isNull(_columnIndexOfSproutVideoId)) {
            _tmpSproutVideoId = null;
          } else {
            _tmpSproutVideoId = _stmt.getText(_columnIndexOfSproutVideoId);
          }
          _item.setSproutVideoId(_tmpSproutVideoId);
          final String _tmpVideoTitle;
          if (_stmt.isNull(_columnIndexOfVideoTitle)) {
            _tmpVideoTitle = null;
          } else {
            _tmpVideoTitle = _stmt.getText(_columnIndexOfVideoTitle);
          }
          _item.setVideoTitle(_tmpVideoTitle);
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          _item.setCategory(_tmpCategory);
          final String _tmpVideoThumbnail;
          if (_stmt.isNull(_columnIndexOfVideoThumbnail)) {
            _tmpVideoThumbnail = null;
          } else {
            _tmpVideoThumbnail = _stmt.getText(_columnIndexOfVideoThumbnail);
          }
          _item.setVideoThumbnail(_tmpVideoThumbnail);
          final String _tmpRecentTag;
          if (_stmt.isNull(_columnIndexOfRecentTag)) {
            _tmpRecentTag = null;
          } else {
            _tmpRecentTag = _stmt.getText(_columnIndexOfRecentTag);
          }
          _item.setRecentTag(_tmpRecentTag);
          final String _tmpDuration;
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _stmt.getText(_columnIndexOfDuration);
          }
          _item.setDuration(_tmpDuration);
          final String _tmpStartFromPosition;
          if (_stmt.isNull(_columnIndexOfStartFromPosition)) {
            _tmpStartFromPosition = null;
          } else {
            _tmpStartFromPosition = _stmt.getText(_columnIndexOfStartFromPosition);
          }
          _item.setStartFromPosition(_tmpStartFromPosition);
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          _item.setDescription(_tmpDescription);
          final boolean _tmpIsCategory;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsCategory));
          _tmpIsCategory = _tmp != 0;
          _item.setIsCategory(_tmpIsCategory);
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFavorite));
          _tmpIsFavorite = _tmp_1 != 0;
          _item.setFavorite(_tmpIsFavorite);
          final boolean _tmpHasLiked;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfHasLiked));
          _tmpHasLiked = _tmp_2 != 0;
          _item.setHasLiked(_tmpHasLiked);
          _result.add(_item);
        }
        // The list holds every title match and is empty when nothing matches.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns each distinct category once, taken from all stored videos, so the list can feed a
   * topic picker whose entries then go to getVideoByTopic.
   */
  @Override
  public List<String> getTopics() {
    // GROUP BY merges rows with equal category text into one result row; all rows with a NULL
    // category form one group of their own.
    final String _sql = "SELECT category FROM tv_videos GROUP BY category";
    // Read-only and without a transaction, like the other queries.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      // Only one column is selected, so it is read by position 0 and no column lookup by name is
      // needed.
      try {
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item;
          // The NULL category group turns into a null entry in the list, which passed back to
          // getVideoByTopic would match nothing.
          if (_stmt.isNull(0)) {
            _item = null;
          } else {
            _item = _stmt.getText(0);
          }
          // Entries are added in the order SQLite emits the groups; the SQL sets no ORDER BY, so
          // callers should not rely on that order.
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns every video whose isFavorite flag is stored as 1, in no guaranteed order.
   */
  @Override
  public List<OshoTvVideo> getUserList() {
    // The filter compares with 1 only, so a row written through the adapters, which store flags as
    // 1 or 0, is included exactly when its isFavorite was true.
    final String _sql = "SELECT * FROM tv_videos WHERE isFavorite = 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // The full set of columns is resolved by name even though the filter uses only one,
        // because each row is turned into a complete object.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoId");
        final int _columnIndexOfSproutVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sproutVideoId");
        final int _columnIndexOfVideoTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoTitle");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfVideoThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoThumbnail");
        final int _columnIndexOfRecentTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recentTag");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfStartFromPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startFromPosition");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfIsCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCategory");
        final int _columnIndexOfIsFavorite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorite");
        final int _columnIndexOfHasLiked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasLiked");
        final List<OshoTvVideo> _result = new ArrayList<OshoTvVideo>();
        // Favorites are mapped exactly as in getAll; an empty list means no row has the flag set.
        while (_stmt.step()) {
          final OshoTvVideo _item;
          _item = new OshoTvVideo();
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          final String _tmpVideoId;
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          _item.setVideoId(_tmpVideoId);
          final String _tmpSproutVideoId;
          if (_stmt.isNull(_columnIndexOfSproutVideoId)) {
            _tmpSproutVideoId = null;
          } else {
            _tmpSproutVideoId = _stmt.getText(_columnIndexOfSproutVideoId);
          }
          _item.setSproutVideoId(_tmpSproutVideoId);
          final String _tmpVideoTitle;
          if (_stmt.isNull(_columnIndexOfVideoTitle)) {
            _tmpVideoTitle = null;
          } else {
            _tmpVideoTitle = _stmt.getText(_columnIndexOfVideoTitle);
          }
          _item.setVideoTitle(_tmpVideoTitle);
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          _item.setCategory(_tmpCategory);
          final String _tmpVideoThumbnail;
          if (_stmt.isNull(_columnIndexOfVideoThumbnail)) {
            _tmpVideoThumbnail = null;
          } else {
            _tmpVideoThumbnail = _stmt.getText(_columnIndexOfVideoThumbnail);
          }
          _item.setVideoThumbnail(_tmpVideoThumbnail);
          final String _tmpRecentTag;
          if (_stmt.isNull(_columnIndexOfRecentTag)) {
            _tmpRecentTag = null;
          } else {
            _tmpRecentTag = _stmt.getText(_columnIndexOfRecentTag);
          }
          _item.setRecentTag(_tmpRecentTag);
          final String _tmpDuration;
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _stmt.getText(_columnIndexOfDuration);
          }
          _item.setDuration(_tmpDuration);
          final String _tmpStartFromPosition;
          if (_stmt.isNull(_columnIndexOfStartFromPosition)) {
            _tmpStartFromPosition = null;
          } else {
            _tmpStartFromPosition = _stmt.getText(_columnIndexOfStartFromPosition);
          }
          _item.setStartFromPosition(_tmpStartFromPosition);
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          _item.setDescription(_tmpDescription);
          final boolean _tmpIsCategory;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsCategory));
          _tmpIsCategory = _tmp != 0;
          _item.setIsCategory(_tmpIsCategory);
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFavorite));
          _tmpIsFavorite = _tmp_1 != 0;
          // The flag just filtered on is still read back from the row, so every returned object
          // has isFavorite true.
          _item.setFavorite(_tmpIsFavorite);
          final boolean _tmpHasLiked;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfHasLiked));
          _tmpHasLiked = _tmp_2 != 0;
          _item.setHasLiked(_tmpHasLiked);
          _result.add(_item);
        }
        // Holds only favorites and is empty when there are none.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Takes no argument and runs the same query as getUserList, so both return the favorite rows
   * with identical content.
   */
  @Override
  public List<OshoTvVideo> getUserVideoListById() {
    // The SQL text is the same as in getUserList; changing one query leaves the other as it is.
    final String _sql = "SELECT * FROM tv_videos WHERE isFavorite = 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoId");
        final int _columnIndexOfSproutVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sproutVideoId");
        final int _columnIndexOfVideoTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoTitle");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfVideoThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoThumbnail");
        final int _columnIndexOfRecentTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recentTag");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfStartFromPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startFromPosition");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfIsCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCategory");
        final int _columnIndexOfIsFavorite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorite");
        final int _columnIndexOfHasLiked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasLiked");
        final List<OshoTvVideo> _result = new ArrayList<OshoTvVideo>();
        // Rows are mapped the same way as in getUserList, into new objects on each call.
        while (_stmt.step()) {
          final OshoTvVideo _item;
          _item = new OshoTvVideo();
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          final String _tmpVideoId;
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          _item.setVideoId(_tmpVideoId);
          final String _tmpSproutVideoId;
          if (_stmt.isNull(_columnIndexOfSproutVideoId)) {
            _tmpSproutVideoId = null;
          } else {
            _tmpSproutVideoId = _stmt.getText(_columnIndexOfSproutVideoId);
          }
          _item.setSproutVideoId(_tmpSproutVideoId);
          final String _tmpVideoTitle;
          if (_stmt.isNull(_columnIndexOfVideoTitle)) {
            _tmpVideoTitle = null;
          } else {
            _tmpVideoTitle = _stmt.getText(_columnIndexOfVideoTitle);
          }
          _item.setVideoTitle(_tmpVideoTitle);
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          _item.setCategory(_tmpCategory);
          final String _tmpVideoThumbnail;
          if (_stmt.isNull(_columnIndexOfVideoThumbnail)) {
            _tmpVideoThumbnail = null;
          } else {
            _tmpVideoThumbnail = _stmt.getText(_columnIndexOfVideoThumbnail);
          }
          _item.setVideoThumbnail(_tmpVideoThumbnail);
          final String _tmpRecentTag;
          if (_stmt.isNull(_columnIndexOfRecentTag)) {
            _tmpRecentTag = null;
          } else {
            _tmpRecentTag = _stmt.getText(_columnIndexOfRecentTag);
          }
          _item.setRecentTag(_tmpRecentTag);
          final String _tmpDuration;
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _stmt.getText(_columnIndexOfDuration);
          }
          _item.setDuration(_tmpDuration);
          final String _tmpStartFromPosition;
          if (_stmt.isNull(_columnIndexOfStartFromPosition)) {
            _tmpStartFromPosition = null;
          } else {
            _tmpStartFromPosition = _stmt.getText(_columnIndexOfStartFromPosition);
          }
          _item.setStartFromPosition(_tmpStartFromPosition);
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          _item.setDescription(_tmpDescription);
          final boolean _tmpIsCategory;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsCategory));
          _tmpIsCategory = _tmp != 0;
          _item.setIsCategory(_tmpIsCategory);
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFavorite));
          _tmpIsFavorite = _tmp_1 != 0;
          _item.setFavorite(_tmpIsFavorite);
          final boolean _tmpHasLiked;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfHasLiked));
          _tmpHasLiked = _tmp_2 != 0;
          _item.setHasLiked(_tmpHasLiked);
          _result.add(_item);
        }
        // Holds the favorite rows and is empty when none exist.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns favorites whose category equals topic exactly; both conditions must hold, so a
   * favorite in another category, or a non-favorite in this one, is left out.
   */
  @Override
  public List<OshoTvVideo> getUserListByTopic(final String topic) {
    // AND joins the flag test and the category match; with topic "Talks", a row needs isFavorite 1
    // and category "Talks" to be returned.
    final String _sql = "SELECT * FROM tv_videos WHERE isFavorite = 1 AND category = (?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null topic binds NULL, and category = NULL is never true, so the result is then empty.
        if (topic == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, topic);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoId");
        final int _columnIndexOfSproutVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sproutVideoId");
        final int _columnIndexOfVideoTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoTitle");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfVideoThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoThumbnail");
        final int _columnIndexOfRecentTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recentTag");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfStartFromPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startFromPosition");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfIsCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCategory");
        final int _columnIndexOfIsFavorite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorite");
        final int _columnIndexOfHasLiked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasLiked");
        final List<OshoTvVideo> _result = new ArrayList<OshoTvVideo>();
        // Each match becomes a new object mapped as in getAll.
        while (_stmt.step()) {
          final OshoTvVideo _item;
          _item = new OshoTvVideo();
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          final String _tmpVideoId;
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          _item.setVideoId(_tmpVideoId);
          final String _tmpSproutVideoId;
          if (_stmt.isNull(_columnIndexOfSproutVideoId)) {
            _tmpSproutVideoId = null;
          } else {
            _tmpSproutVideoId = _stmt.getText(_columnIndexOfSproutVideoId);
          }
          _item.setSproutVideoId(_tmpSproutVideoId);
          final String _tmpVideoTitle;
          if (_stmt.isNull(_columnIndexOfVideoTitle)) {
            _tmpVideoTitle = null;
          } else {
            _tmpVideoTitle = _stmt.getText(_columnIndexOfVideoTitle);
          }
          _item.setVideoTitle(_tmpVideoTitle);
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          _item.setCategory(_tmpCategory);
          final String _tmpVideoThumbnail;
          if (_stmt.isNull(_columnIndexOfVideoThumbnail)) {
            _tmpVideoThumbnail = null;
          } else {
            _tmpVideoThumbnail = _stmt.getText(_columnIndexOfVideoThumbnail);
          }
          _item.setVideoThumbnail(_tmpVideoThumbnail);
          final String _tmpRecentTag;
          if (_stmt.isNull(_columnIndexOfRecentTag)) {
            _tmpRecentTag = null;
          } else {
            _tmpRecentTag = _stmt.getText(_columnIndexOfRecentTag);
          }
          _item.setRecentTag(_tmpRecentTag);
          final String _tmpDuration;
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _stmt.getText(_columnIndexOfDuration);
          }
          _item.setDuration(_tmpDuration);
          final String _tmpStartFromPosition;
          if (_stmt.isNull(_columnIndexOfStartFromPosition)) {
            _tmpStartFromPosition = null;
          } else {
            _tmpStartFromPosition = _stmt.getText(_columnIndexOfStartFromPosition);
          }
          _item.setStartFromPosition(_tmpStartFromPosition);
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          _item.setDescription(_tmpDescription);
          final boolean _tmpIsCategory;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsCategory));
          _tmpIsCategory = _tmp != 0;
          _item.setIsCategory(_tmpIsCategory);
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFavorite));
          _tmpIsFavorite = _tmp_1 != 0;
          _item.setFavorite(_tmpIsFavorite);
          final boolean _tmpHasLiked;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfHasLiked));
          _tmpHasLiked = _tmp_2 != 0;
          _item.setHasLiked(_tmpHasLiked);
          _result.add(_item);
        }
        // Empty when no favorite carries that category.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns the distinct categories that hold at least one favorite, giving the topics that
   * getUserListByTopic can return rows for.
   */
  @Override
  public List<String> getUserTopics() {
    // The WHERE clause runs before grouping, so a category appears only if one of its rows has
    // isFavorite set to 1.
    final String _sql = "SELECT category FROM tv_videos WHERE isFavorite = 1 GROUP BY category";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item;
          // A null entry appears when a favorite row has a NULL category, just as in getTopics.
          if (_stmt.isNull(0)) {
            _item = null;
          } else {
            _item = _stmt.getText(0);
          }
          _result.add(_item);
        }
        // The SQL has no ORDER BY, so callers should not depend on the order of the entries.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns the rows whose recentTag column compares equal to 1 under SQLite's rules, mapped into
   * full objects.
   */
  @Override
  public List<OshoTvVideo> getRecentVideos() {
    // recentTag is written and read as text elsewhere in this class, while this filter compares it
    // with the integer 1; whether a row matches depends on how SQLite's column affinity compares
    // that stored text with 1.
    final String _sql = "SELECT * FROM tv_videos WHERE recentTag = 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoId");
        final int _columnIndexOfSproutVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sproutVideoId");
        final int _columnIndexOfVideoTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoTitle");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfVideoThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoThumbnail");
        final int _columnIndexOfRecentTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recentTag");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfStartFromPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startFromPosition");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfIsCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCategory");
        final int _columnIndexOfIsFavorite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorite");
        final int _columnIndexOfHasLiked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasLiked");
        final List<OshoTvVideo> _result = new ArrayList<OshoTvVideo>();
        // Matching rows are mapped exactly as in getAll, with recentTag copied back as text.
        while (_stmt.step()) {
          final OshoTvVideo _item;
          _item = new OshoTvVideo();
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          final String _tmpVideoId;
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          _item.setVideoId(_tmpVideoId);
          final String _tmpSproutVideoId;
          if (_stmt.isNull(_columnIndexOfSproutVideoId)) {
            _tmpSproutVideoId = null;
          } else {
            _tmpSproutVideoId = _stmt.getText(_columnIndexOfSproutVideoId);
          }
          _item.setSproutVideoId(_tmpSproutVideoId);
          final String _tmpVideoTitle;
          if (_stmt.isNull(_columnIndexOfVideoTitle)) {
            _tmpVideoTitle = null;
          } else {
            _tmpVideoTitle = _stmt.getText(_columnIndexOfVideoTitle);
          }
          _item.setVideoTitle(_tmpVideoTitle);
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          _item.setCategory(_tmpCategory);
          final String _tmpVideoThumbnail;
          if (_stmt.isNull(_columnIndexOfVideoThumbnail)) {
            _tmpVideoThumbnail = null;
          } else {
            _tmpVideoThumbnail = _stmt.getText(_columnIndexOfVideoThumbnail);
          }
          _item.setVideoThumbnail(_tmpVideoThumbnail);
          final String _tmpRecentTag;
          if (_stmt.isNull(_columnIndexOfRecentTag)) {
            _tmpRecentTag = null;
          } else {
            _tmpRecentTag = _stmt.getText(_columnIndexOfRecentTag);
          }
          _item.setRecentTag(_tmpRecentTag);
          final String _tmpDuration;
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _stmt.getText(_columnIndexOfDuration);
          }
          _item.setDuration(_tmpDuration);
          final String _tmpStartFromPosition;
          if (_stmt.isNull(_columnIndexOfStartFromPosition)) {
            _tmpStartFromPosition = null;
          } else {
            _tmpStartFromPosition = _stmt.getText(_columnIndexOfStartFromPosition);
          }
          _item.setStartFromPosition(_tmpStartFromPosition);
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          _item.setDescription(_tmpDescription);
          final boolean _tmpIsCategory;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsCategory));
          _tmpIsCategory = _tmp != 0;
          _item.setIsCategory(_tmpIsCategory);
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFavorite));
          _tmpIsFavorite = _tmp_1 != 0;
          _item.setFavorite(_tmpIsFavorite);
          final boolean _tmpHasLiked;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfHasLiked));
          _tmpHasLiked = _tmp_2 != 0;
          _item.setHasLiked(_tmpHasLiked);
          _result.add(_item);
        }
        // Holds the matching rows and is empty when none match.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Looks up one video by its videoId text and returns it, or null when no row matches.
   */
  @Override
  public OshoTvVideo getVideoById(final String videoId) {
    // The query does not limit the number of rows; only the first one stepped to is read, so with
    // duplicates the choice of row is whichever SQLite yields first.
    final String _sql = "SELECT * FROM tv_videos WHERE videoId = (?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null videoId binds NULL, which videoId = NULL never matches, so the method then
        // returns null.
        if (videoId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, videoId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoId");
        final int _columnIndexOfSproutVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sproutVideoId");
        final int _columnIndexOfVideoTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoTitle");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfVideoThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoThumbnail");
        final int _columnIndexOfRecentTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recentTag");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfStartFromPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startFromPosition");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfIsCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCategory");
        final int _columnIndexOfIsFavorite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorite");
        final int _columnIndexOfHasLiked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasLiked");
        final OshoTvVideo _result;
        // A single step replaces the loop used by the list queries: true means a row exists and is
        // mapped, false leads to the null branch below.
        if (_stmt.step()) {
          _result = new OshoTvVideo();
          final int _tmpId;
          // The id is narrowed from long to int as in the list queries, with the same range limit.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _result.setId(_tmpId);
          final String _tmpVideoId;
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          _result.setVideoId(_tmpVideoId);
          final String _tmpSproutVideoId;
          if (_stmt.isNull(_columnIndexOfSproutVideoId)) {
            _tmpSproutVideoId = null;
          } else {
            _tmpSproutVideoId = _stmt.getText(_columnIndexOfSproutVideoId);
          }
          _result.setSproutVideoId(_tmpSproutVideoId);
          final String _tmpVideoTitle;
          if (_stmt.isNull(_columnIndexOfVideoTitle)) {
            _tmpVideoTitle = null;
          } else {
            _tmpVideoTitle = _stmt.getText(_columnIndexOfVideoTitle);
          }
          _result.setVideoTitle(_tmpVideoTitle);
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          _result.setCategory(_tmpCategory);
          final String _tmpVideoThumbnail;
          if (_stmt.isNull(_columnIndexOfVideoThumbnail)) {
            _tmpVideoThumbnail = null;
          } else {
            _tmpVideoThumbnail = _stmt.getText(_columnIndexOfVideoThumbnail);
          }
          _result.setVideoThumbnail(_tmpVideoThumbnail);
          final String _tmpRecentTag;
          if (_stmt.isNull(_columnIndexOfRecentTag)) {
            _tmpRecentTag = null;
          } else {
            _tmpRecentTag = _stmt.getText(_columnIndexOfRecentTag);
          }
          _result.setRecentTag(_tmpRecentTag);
          final String _tmpDuration;
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _stmt.getText(_columnIndexOfDuration);
          }
          _result.setDuration(_tmpDuration);
          final String _tmpStartFromPosition;
          if (_stmt.isNull(_columnIndexOfStartFromPosition)) {
            _tmpStartFromPosition = null;
          } else {
            _tmpStartFromPosition = _stmt.getText(_columnIndexOfStartFromPosition);
          }
          _result.setStartFromPosition(_tmpStartFromPosition);
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          _result.setDescription(_tmpDescription);
          final boolean _tmpIsCategory;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsCategory));
          _tmpIsCategory = _tmp != 0;
          _result.setIsCategory(_tmpIsCategory);
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFavorite));
          _tmpIsFavorite = _tmp_1 != 0;
          _result.setFavorite(_tmpIsFavorite);
          final boolean _tmpHasLiked;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfHasLiked));
          _tmpHasLiked = _tmp_2 != 0;
          _result.setHasLiked(_tmpHasLiked);
        } else {
          // No matching row gives null rather than an empty object, so callers must check the
          // result before using it.
          _result = null;
        }
        // The object is returned after every column has been copied; the statement is closed
        // afterwards in finally.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Looks up one video by sproutVideoId in the same way as getVideoById, returning the first match
   * or null.
   */
  @Override
  public OshoTvVideo getVideoBySproutId(final String sproutVideoId) {
    final String _sql = "SELECT * FROM tv_videos WHERE sproutVideoId = (?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null sproutVideoId binds NULL and therefore finds nothing, giving null.
        if (sproutVideoId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sproutVideoId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoId");
        final int _columnIndexOfSproutVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sproutVideoId");
        final int _columnIndexOfVideoTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoTitle");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfVideoThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoThumbnail");
        final int _columnIndexOfRecentTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recentTag");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfStartFromPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startFromPosition");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfIsCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCategory");
        final int _columnIndexOfIsFavorite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorite");
        final int _columnIndexOfHasLiked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasLiked");
        final OshoTvVideo _result;
        // Only the first result row is read, and any further matches are left unread.
        if (_stmt.step()) {
          _result = new OshoTvVideo();
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _result.setId(_tmpId);
          final String _tmpVideoId;
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          _result.setVideoId(_tmpVideoId);
          final String _tmpSproutVideoId;
          if (_stmt.isNull(_columnIndexOfSproutVideoId)) {
            _tmpSproutVideoId = null;
          } else {
            _tmpSproutVideoId = _stmt.getText(_columnIndexOfSproutVideoId);
          }
          _result.setSproutVideoId(_tmpSproutVideoId);
          final String _tmpVideoTitle;
          if (_stmt.isNull(_columnIndexOfVideoTitle)) {
            _tmpVideoTitle = null;
          } else {
            _tmpVideoTitle = _stmt.getText(_columnIndexOfVideoTitle);
          }
          _result.setVideoTitle(_tmpVideoTitle);
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          _result.setCategory(_tmpCategory);
          final String _tmpVideoThumbnail;
          if (_stmt.isNull(_columnIndexOfVideoThumbnail)) {
            _tmpVideoThumbnail = null;
          } else {
            _tmpVideoThumbnail = _stmt.getText(_columnIndexOfVideoThumbnail);
          }
          _result.setVideoThumbnail(_tmpVideoThumbnail);
          final String _tmpRecentTag;
          if (_stmt.isNull(_columnIndexOfRecentTag)) {
            _tmpRecentTag = null;
          } else {
            _tmpRecentTag = _stmt.getText(_columnIndexOfRecentTag);
          }
          _result.setRecentTag(_tmpRecentTag);
          final String _tmpDuration;
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _stmt.getText(_columnIndexOfDuration);
          }
          _result.setDuration(_tmpDuration);
          final String _tmpStartFromPosition;
          if (_stmt.isNull(_columnIndexOfStartFromPosition)) {
            _tmpStartFromPosition = null;
          } else {
            _tmpStartFromPosition = _stmt.getText(_columnIndexOfStartFromPosition);
          }
          _result.setStartFromPosition(_tmpStartFromPosition);
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          _result.setDescription(_tmpDescription);
          final boolean _tmpIsCategory;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsCategory));
          _tmpIsCategory = _tmp != 0;
          _result.setIsCategory(_tmpIsCategory);
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFavorite));
          _tmpIsFavorite = _tmp_1 != 0;
          _result.setFavorite(_tmpIsFavorite);
          final boolean _tmpHasLiked;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfHasLiked));
          _tmpHasLiked = _tmp_2 != 0;
          _result.setHasLiked(_tmpHasLiked);
        } else {
          // Null signals that no row carries this sproutVideoId.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Looks up one video by numeric id and returns it, or null when absent.
   */
  @Override
  public OshoTvVideo getById(final int id) {
    // Since the mapping narrows ids to int, the id given here is in the same range as the ids that
    // reads return.
    final String _sql = "SELECT * FROM tv_videos WHERE id = (?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The int id is widened to a long for binding, so there is no null case here, unlike the
        // text lookups; an id of 0 matches only a row actually stored with id 0.
        _stmt.bindLong(_argIndex, id);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoId");
        final int _columnIndexOfSproutVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sproutVideoId");
        final int _columnIndexOfVideoTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoTitle");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfVideoThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoThumbnail");
        final int _columnIndexOfRecentTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recentTag");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfStartFromPosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startFromPosition");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfIsCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCategory");
        final int _columnIndexOfIsFavorite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorite");
        final int _columnIndexOfHasLiked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasLiked");
        final OshoTvVideo _result;
        // The lookup reads at most one row, the first one the statement yields for that id.
        if (_stmt.step()) {
          _result = new OshoTvVideo();
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _result.setId(_tmpId);
          final String _tmpVideoId;
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          _result.setVideoId(_tmpVideoId);
          final String _tmpSproutVideoId;
          if (_stmt.isNull(_columnIndexOfSproutVideoId)) {
            _tmpSproutVideoId = null;
          } else {
            _tmpSproutVideoId = _stmt.getText(_columnIndexOfSproutVideoId);
          }
          _result.setSproutVideoId(_tmpSproutVideoId);
          final String _tmpVideoTitle;
          if (_stmt.isNull(_columnIndexOfVideoTitle)) {
            _tmpVideoTitle = null;
          } else {
            _tmpVideoTitle = _stmt.getText(_columnIndexOfVideoTitle);
          }
          _result.setVideoTitle(_tmpVideoTitle);
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          _result.setCategory(_tmpCategory);
          final String _tmpVideoThumbnail;
          if (_stmt.isNull(_columnIndexOfVideoThumbnail)) {
            _tmpVideoThumbnail = null;
          } else {
            _tmpVideoThumbnail = _stmt.getText(_columnIndexOfVideoThumbnail);
          }
          _result.setVideoThumbnail(_tmpVideoThumbnail);
          final String _tmpRecentTag;
          if (_stmt.isNull(_columnIndexOfRecentTag)) {
            _tmpRecentTag = null;
          } else {
            _tmpRecentTag = _stmt.getText(_columnIndexOfRecentTag);
          }
          _result.setRecentTag(_tmpRecentTag);
          final String _tmpDuration;
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _stmt.getText(_columnIndexOfDuration);
          }
          _result.setDuration(_tmpDuration);
          final String _tmpStartFromPosition;
          if (_stmt.isNull(_columnIndexOfStartFromPosition)) {
            _tmpStartFromPosition = null;
          } else {
            _tmpStartFromPosition = _stmt.getText(_columnIndexOfStartFromPosition);
          }
          _result.setStartFromPosition(_tmpStartFromPosition);
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          _result.setDescription(_tmpDescription);
          final boolean _tmpIsCategory;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsCategory));
          _tmpIsCategory = _tmp != 0;
          _result.setIsCategory(_tmpIsCategory);
          final boolean _tmpIsFavorite;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFavorite));
          _tmpIsFavorite = _tmp_1 != 0;
          _result.setFavorite(_tmpIsFavorite);
          final boolean _tmpHasLiked;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfHasLiked));
          _tmpHasLiked = _tmp_2 != 0;
          _result.setHasLiked(_tmpHasLiked);
        } else {
          // No row with that id gives null.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Removes every row from tv_videos inside a write transaction; the deleted count is not
   * returned.
   */
  @Override
  public void nukeTable() {
    // A DELETE without WHERE empties the table but keeps its structure, so the DAO can insert into
    // it again at once.
    final String _sql = "DELETE FROM tv_videos";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The statement is prepared directly, not through an adapter, because it binds no values.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // One step runs the whole DELETE; the statement returns no rows, so the step result is
        // ignored.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Marks as favorite the rows that match both videoId and topic; it only sets the flag to 1 and
   * never clears it, and it does not report how many rows changed.
   */
  @Override
  public void updateFavoriteById(final String videoId, final String topic) {
    // Rows matching videoId in another category stay unchanged; with videoId "abc" and topic
    // "Talks", only rows holding both values get isFavorite set to 1.
    final String _sql = "UPDATE tv_videos SET isFavorite = 1 WHERE videoId = (?) and category = (?)";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null videoId binds NULL, which videoId = NULL never matches, so the call then changes
        // nothing.
        if (videoId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, videoId);
        }
        // The second placeholder takes the topic, in the order the WHERE clause names them:
        // videoId first, then category.
        _argIndex = 2;
        // A null topic likewise matches no row, so either argument being null makes the update
        // touch nothing.
        if (topic == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, topic);
        }
        // One step runs the UPDATE inside the write transaction set up by performBlocking, and the
        // change is committed when the lambda returns.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Reports that this DAO needs no type converters: every field in the bindings above goes to a
   * long or text column directly, with booleans turned into 1 or 0 in place.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
