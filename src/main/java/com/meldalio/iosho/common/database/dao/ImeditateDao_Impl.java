/*
 * Saves, lists, fetches by id and deletes ImeditateAudio records in the imeditate SQLite table
 * through Room. Writes go through one reusable insert adapter that maps the 29 entity fields onto
 * the placeholders of an INSERT OR REPLACE statement. The two queries resolve each column by name
 * and then copy every field of a row back into a new ImeditateAudio. Booleans are stored as 1 or
 * 0, and the stage list is turned into text by StageListConverter on the way in and parsed back on
 * the way out. Every method runs through DBUtil.performBlocking on the shared RoomDatabase, so
 * each call blocks its caller until the database work is done.
 */
package com.meldalio.iosho.common.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.meldalio.iosho.iMeditate.models.ImeditateAudio;
import com.meldalio.iosho.iMeditate.models.StageListConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the ImeditateDao queries on top of one RoomDatabase; the class keeps no mutable state
 * of its own beyond the two final fields set in the constructor.
 */
public final class ImeditateDao_Impl implements ImeditateDao {
  /**
   * Database every method runs against; it supplies the connection handed to each performBlocking
   * block, so all four operations share its connection handling.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert SQL and the field-to-placeholder mapping, built once in the constructor and
   * reused by every insert call.
   */
  private final EntityInsertAdapter<ImeditateAudio> __insertAdapterOfImeditateAudio;

  /**
   * Only stores the database and builds the insert adapter; no SQL runs here, so a DAO can be
   * created before the database has been opened.
   */
  public ImeditateDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter pairs createQuery with bind; the column list in the SQL and the
    // placeholder numbers used in bind must stay in the same order, or values land in the wrong
    // columns.
    this.__insertAdapterOfImeditateAudio = new EntityInsertAdapter<ImeditateAudio>() {
      @Override
      protected String createQuery() {
        // INSERT OR REPLACE means that a row which breaks a uniqueness constraint removes the
        // conflicting existing row and then stores the new one, instead of failing. The 29
        // placeholders match the 29 listed columns one for one.
        return "INSERT OR REPLACE INTO `imeditate` (`id`,`isLive`,`htmlTitle1`,`htmlTitle2`,`htmlTitle3`,`title`,`subTitle`,`imageUrl`,`imageTitle`,`titleUrl`,`audioWithHummingUrl`,`placeHolderImage`,`imageThumbnailUrl`,`imageThumbnailName`,`imageName`,`youtubeUrl`,`audioUrl`,`duration`,`description`,`instructions`,`startColor`,`endColor`,`color`,`type`,`titleSymbol`,`videoId`,`brightcoveVideoId`,`stages`,`hasHumming`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 29 in the order of the column list. Each nullable string is bound
      // as SQL NULL when its getter returns null, and as text otherwise, so a null field reads
      // back as null and not as an empty string.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ImeditateAudio entity) {
        // Placeholder numbers start at 1, not 0. The id is widened to a long for binding, and the
        // read path narrows it back to int.
        statement.bindLong(1, entity.getId());
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // readers treat any nonzero value as true.
        final int _tmp = entity.isLive() ? 1 : 0;
        statement.bindLong(2, _tmp);
        if (entity.getHtmlTitle1() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getHtmlTitle1());
        }
        if (entity.getHtmlTitle2() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getHtmlTitle2());
        }
        if (entity.getHtmlTitle3() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getHtmlTitle3());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getTitle());
        }
        if (entity.getSubTitle() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getSubTitle());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getImageUrl());
        }
        if (entity.getImageTitle() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getImageTitle());
        }
        if (entity.getTitleUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getTitleUrl());
        }
        if (entity.getAudioWithHummingUrl() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getAudioWithHummingUrl());
        }
        if (entity.getPlaceHolderImage() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getPlaceHolderImage());
        }
        if (entity.getImageThumbnailUrl() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getImageThumbnailUrl());
        }
        if (entity.getImageThumbnailName() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getImageThumbnailName());
        }
        if (entity.getImageName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getImageName());
        }
        if (entity.getYoutubeUrl() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getYoutubeUrl());
        }
        if (entity.getAudioUrl() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getAudioUrl());
        }
        // Duration is handled like the other nullable strings and stored as text, so any number it
        // holds stays in its string form in the table.
        if (entity.getDuration() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getDuration());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getDescription());
        }
        if (entity.getInstructions() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getInstructions());
        }
        if (entity.getStartColor() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getStartColor());
        }
        if (entity.getEndColor() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getEndColor());
        }
        if (entity.getColor() == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.getColor());
        }
        if (entity.getType() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getType());
        }
        // titleSymbol is bound straight as an integer with no null branch, unlike the string
        // fields around it.
        statement.bindLong(25, entity.getTitleSymbol());
        if (entity.getVideoId() == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.getVideoId());
        }
        if (entity.getBrightcoveVideoId() == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.getBrightcoveVideoId());
        }
        // The stage list is flattened to one text value through the static converter; a null
        // result from the converter is stored as SQL NULL in the stages column.
        final String _tmp_1 = StageListConverter.fromStageList(entity.getStages());
        if (_tmp_1 == null) {
          statement.bindNull(28);
        } else {
          statement.bindText(28, _tmp_1);
        }
        // Same 1 or 0 encoding as isLive; hasHumming is the last placeholder, number 29, matching
        // the last column in the list.
        final int _tmp_2 = entity.isHasHumming() ? 1 : 0;
        statement.bindLong(29, _tmp_2);
      }
    };
  }

  /**
   * Writes one record in a single blocking call; a record whose key matches an existing row
   * replaces that row under the OR REPLACE rule.
   */
  @Override
  public void insert(final ImeditateAudio data) {
    // The false and true arguments open a writable connection and run the block inside a
    // transaction, so the insert either completes or leaves the table unchanged.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Binding and executing both happen inside the adapter, which uses the connection the block
      // was given.
      __insertAdapterOfImeditateAudio.insert(_connection, data);
      return null;
    });
  }

  /**
   * Reads every row of the table into a new list; an empty table gives an empty list, never null.
   */
  @Override
  public List<ImeditateAudio> getAll() {
    final String _sql = "SELECT * FROM imeditate";
    // Read-only and outside a transaction, since the query only reads.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are looked up by name once, before the loop, so the mapping does not depend on
        // the column order that SELECT * returns. A missing column throws here, before any row is
        // read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfIsLive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isLive");
        final int _columnIndexOfHtmlTitle1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "htmlTitle1");
        final int _columnIndexOfHtmlTitle2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "htmlTitle2");
        final int _columnIndexOfHtmlTitle3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "htmlTitle3");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfSubTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subTitle");
        final int _columnIndexOfImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageUrl");
        final int _columnIndexOfImageTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageTitle");
        final int _columnIndexOfTitleUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "titleUrl");
        final int _columnIndexOfAudioWithHummingUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audioWithHummingUrl");
        final int _columnIndexOfPlaceHolderImage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "placeHolderImage");
        final int _columnIndexOfImageThumbnailUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageThumbnailUrl");
        final int _columnIndexOfImageThumbnailName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageThumbnailName");
        final int _columnIndexOfImageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageName");
        final int _columnIndexOfYoutubeUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "youtubeUrl");
        final int _columnIndexOfAudioUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audioUrl");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfInstructions = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "instructions");
        final int _columnIndexOfStartColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startColor");
        final int _columnIndexOfEndColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "endColor");
        final int _columnIndexOfColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "color");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfTitleSymbol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "titleSymbol");
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoId");
        final int _columnIndexOfBrightcoveVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "brightcoveVideoId");
        final int _columnIndexOfStages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stages");
        final int _columnIndexOfHasHumming = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasHumming");
        // ArrayList is filled in the order SQLite returns the rows; the query has no ORDER BY, so
        // callers should not rely on any particular order.
        final List<ImeditateAudio> _result = new ArrayList<ImeditateAudio>();
        // step moves to the next row and returns false once the rows run out, which ends the loop.
        while (_stmt.step()) {
          final ImeditateAudio _item;
          // A fresh entity is built for each row, so items in the result share no state with one
          // another.
          _item = new ImeditateAudio();
          // The stored long is cast to int, which keeps only its low 32 bits; for example
          // 4294967297 would come back as 1.
          _item.setId((int) (_stmt.getLong(_columnIndexOfId)));
          final int _tmp;
          // Decodes the 1 or 0 flag: 1 becomes true, 0 becomes false, and any other nonzero value
          // also becomes true.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsLive));
          _item.setLive(_tmp != 0);
          final String _tmpHtmlTitle1;
          // The NULL check comes before getText so that a NULL column sets the field to null
          // explicitly. Every nullable text column below follows the same pattern.
          if (_stmt.isNull(_columnIndexOfHtmlTitle1)) {
            _tmpHtmlTitle1 = null;
          } else {
            _tmpHtmlTitle1 = _stmt.getText(_columnIndexOfHtmlTitle1);
          }
          _item.setHtmlTitle1(_tmpHtmlTitle1);
          final String _tmpHtmlTitle2;
          if (_stmt.isNull(_columnIndexOfHtmlTitle2)) {
            _tmpHtmlTitle2 = null;
          } else {
            _tmpHtmlTitle2 = _stmt.getText(_columnIndexOfHtmlTitle2);
          }
          _item.setHtmlTitle2(_tmpHtmlTitle2);
          final String _tmpHtmlTitle3;
          if (_stmt.isNull(_columnIndexOfHtmlTitle3)) {
            _tmpHtmlTitle3 = null;
          } else {
            _tmpHtmlTitle3 = _stmt.getText(_columnIndexOfHtmlTitle3);
          }
          _item.setHtmlTitle3(_tmpHtmlTitle3);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
          final String _tmpSubTitle;
          if (_stmt.isNull(_columnIndexOfSubTitle)) {
            _tmpSubTitle = null;
          } else {
            _tmpSubTitle = _stmt.getText(_columnIndexOfSubTitle);
          }
          _item.setSubTitle(_tmpSubTitle);
          final String _tmpImageUrl;
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl);
          }
          _item.setImageUrl(_tmpImageUrl);
          final String _tmpImageTitle;
          if (_stmt.isNull(_columnIndexOfImageTitle)) {
            _tmpImageTitle = null;
          } else {
            _tmpImageTitle = _stmt.getText(_columnIndexOfImageTitle);
          }
          _item.setImageTitle(_tmpImageTitle);
          final String _tmpTitleUrl;
          if (_stmt.isNull(_columnIndexOfTitleUrl)) {
            _tmpTitleUrl = null;
          } else {
            _tmpTitleUrl = _stmt.getText(_columnIndexOfTitleUrl);
          }
          _item.setTitleUrl(_tmpTitleUrl);
          final String _tmpAudioWithHummingUrl;
          if (_stmt.isNull(_columnIndexOfAudioWithHummingUrl)) {
            _tmpAudioWithHummingUrl = null;
          } else {
            _tmpAudioWithHummingUrl = _stmt.getText(_columnIndexOfAudioWithHummingUrl);
          }
          _item.setAudioWithHummingUrl(_tmpAudioWithHummingUrl);
          final String _tmpPlaceHolderImage;
          if (_stmt.isNull(_columnIndexOfPlaceHolderImage)) {
            _tmpPlaceHolderImage = null;
          } else {
            _tmpPlaceHolderImage = _stmt.getText(_columnIndexOfPlaceHolderImage);
          }
          _item.setPlaceHolderImage(_tmpPlaceHolderImage);
          final String _tmpImageThumbnailUrl;
          if (_stmt.isNull(_columnIndexOfImageThumbnailUrl)) {
            _tmpImageThumbnailUrl = null;
          } else {
            _tmpImageThumbnailUrl = _stmt.getText(_columnIndexOfImageThumbnailUrl);
          }
          _item.setImageThumbnailUrl(_tmpImageThumbnailUrl);
          final String _tmpImageThumbnailName;
          if (_stmt.isNull(_columnIndexOfImageThumbnailName)) {
            _tmpImageThumbnailName = null;
          } else {
            _tmpImageThumbnailName = _stmt.getText(_columnIndexOfImageThumbnailName);
          }
          _item.setImageThumbnailName(_tmpImageThumbnailName);
          final String _tmpImageName;
          if (_stmt.isNull(_columnIndexOfImageName)) {
            _tmpImageName = null;
          } else {
            _tmpImageName = _stmt.getText(_columnIndexOfImageName);
          }
          _item.setImageName(_tmpImageName);
          final String _tmpYoutubeUrl;
          if (_stmt.isNull(_columnIndexOfYoutubeUrl)) {
            _tmpYoutubeUrl = null;
          } else {
            _tmpYoutubeUrl = _stmt.getText(_columnIndexOfYoutubeUrl);
          }
          _item.setYoutubeUrl(_tmpYoutubeUrl);
          final String _tmpAudioUrl;
          if (_stmt.isNull(_columnIndexOfAudioUrl)) {
            _tmpAudioUrl = null;
          } else {
            _tmpAudioUrl = _stmt.getText(_columnIndexOfAudioUrl);
          }
          _item.setAudioUrl(_tmpAudioUrl);
          final String _tmpDuration;
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _stmt.getText(_columnIndexOfDuration);
          }
          _item.setDuration(_tmpDuration);
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          _item.setDescription(_tmpDescription);
          final String _tmpInstructions;
          if (_stmt.isNull(_columnIndexOfInstructions)) {
            _tmpInstructions = null;
          } else {
            _tmpInstructions = _stmt.getText(_columnIndexOfInstructions);
          }
          _item.setInstructions(_tmpInstructions);
          final String _tmpStartColor;
          if (_stmt.isNull(_columnIndexOfStartColor)) {
            _tmpStartColor = null;
          } else {
            _tmpStartColor = _stmt.getText(_columnIndexOfStartColor);
          }
          _item.setStartColor(_tmpStartColor);
          final String _tmpEndColor;
          if (_stmt.isNull(_columnIndexOfEndColor)) {
            _tmpEndColor = null;
          } else {
            _tmpEndColor = _stmt.getText(_columnIndexOfEndColor);
          }
          _item.setEndColor(_tmpEndColor);
          final String _tmpColor;
          if (_stmt.isNull(_columnIndexOfColor)) {
            _tmpColor = null;
          } else {
            _tmpColor = _stmt.getText(_columnIndexOfColor);
          }
          _item.setColor(_tmpColor);
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          _item.setType(_tmpType);
          // Read without an isNull check, matching the way titleSymbol is written without a null
          // branch.
          _item.setTitleSymbol((int) (_stmt.getLong(_columnIndexOfTitleSymbol)));
          final String _tmpVideoId;
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          _item.setVideoId(_tmpVideoId);
          final String _tmpBrightcoveVideoId;
          if (_stmt.isNull(_columnIndexOfBrightcoveVideoId)) {
            _tmpBrightcoveVideoId = null;
          } else {
            _tmpBrightcoveVideoId = _stmt.getText(_columnIndexOfBrightcoveVideoId);
          }
          _item.setBrightcoveVideoId(_tmpBrightcoveVideoId);
          // Raw stages text, or null when the column is NULL; this is handed to the converter
          // unchanged.
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfStages)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfStages);
          }
          // toStageList rebuilds the list from the stored text, mirroring fromStageList in bind; a
          // NULL column reaches the converter as null.
          _item.setStages(StageListConverter.toStageList(_tmp_1));
          final int _tmp_2;
          // Same nonzero-is-true decoding as isLive.
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfHasHumming));
          _item.setHasHumming(_tmp_2 != 0);
          _result.add(_item);
        }
        // The list is built completely before it is returned; the finally block then closes the
        // statement.
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or a row
        // read throws partway through.
        _stmt.close();
      }
    });
  }

  /**
   * Fetches at most one record by id, or returns null when no row matches.
   */
  @Override
  public ImeditateAudio getAudioById(final int id) {
    final String _sql = "SELECT * FROM Imeditate WHERE id = ? LIMIT 1";
    // Runs on a read-only connection outside a transaction, like getAll.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Index 1 refers to the single ? placeholder in the WHERE clause.
        int _argIndex = 1;
        // The int id is widened to a long for binding, so any int value matches a stored id with
        // the same numeric value.
        _stmt.bindLong(_argIndex, id);
        // Columns are resolved by name exactly as in getAll, so both readers build entities in the
        // same way.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfIsLive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isLive");
        final int _columnIndexOfHtmlTitle1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "htmlTitle1");
        final int _columnIndexOfHtmlTitle2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "htmlTitle2");
        final int _columnIndexOfHtmlTitle3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "htmlTitle3");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfSubTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subTitle");
        final int _columnIndexOfImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageUrl");
        final int _columnIndexOfImageTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageTitle");
        final int _columnIndexOfTitleUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "titleUrl");
        final int _columnIndexOfAudioWithHummingUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audioWithHummingUrl");
        final int _columnIndexOfPlaceHolderImage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "placeHolderImage");
        final int _columnIndexOfImageThumbnailUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageThumbnailUrl");
        final int _columnIndexOfImageThumbnailName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageThumbnailName");
        final int _columnIndexOfImageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageName");
        final int _columnIndexOfYoutubeUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "youtubeUrl");
        final int _columnIndexOfAudioUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audioUrl");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfInstructions = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "instructions");
        final int _columnIndexOfStartColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startColor");
        final int _columnIndexOfEndColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "endColor");
        final int _columnIndexOfColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "color");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfTitleSymbol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "titleSymbol");
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoId");
        final int _columnIndexOfBrightcoveVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "brightcoveVideoId");
        final int _columnIndexOfStages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stages");
        final int _columnIndexOfHasHumming = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasHumming");
        // Declared final without a value so that each branch below must assign it exactly once.
        final ImeditateAudio _result;
        // Only one step is taken: true means a matching row exists and is mapped, false means no
        // row matched.
        if (_stmt.step()) {
          _result = new ImeditateAudio();
          // Same narrowing of the stored long id to int as in getAll.
          _result.setId((int) (_stmt.getLong(_columnIndexOfId)));
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsLive));
          _result.setLive(_tmp != 0);
          final String _tmpHtmlTitle1;
          if (_stmt.isNull(_columnIndexOfHtmlTitle1)) {
            _tmpHtmlTitle1 = null;
          } else {
            _tmpHtmlTitle1 = _stmt.getText(_columnIndexOfHtmlTitle1);
          }
          _result.setHtmlTitle1(_tmpHtmlTitle1);
          final String _tmpHtmlTitle2;
          if (_stmt.isNull(_columnIndexOfHtmlTitle2)) {
            _tmpHtmlTitle2 = null;
          } else {
            _tmpHtmlTitle2 = _stmt.getText(_columnIndexOfHtmlTitle2);
          }
          _result.setHtmlTitle2(_tmpHtmlTitle2);
          final String _tmpHtmlTitle3;
          if (_stmt.isNull(_columnIndexOfHtmlTitle3)) {
            _tmpHtmlTitle3 = null;
          } else {
            _tmpHtmlTitle3 = _stmt.getText(_columnIndexOfHtmlTitle3);
          }
          _result.setHtmlTitle3(_tmpHtmlTitle3);
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _result.setTitle(_tmpTitle);
          final String _tmpSubTitle;
          if (_stmt.isNull(_columnIndexOfSubTitle)) {
            _tmpSubTitle = null;
          } else {
            _tmpSubTitle = _stmt.getText(_columnIndexOfSubTitle);
          }
          _result.setSubTitle(_tmpSubTitle);
          final String _tmpImageUrl;
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl);
          }
          _result.setImageUrl(_tmpImageUrl);
          final String _tmpImageTitle;
          if (_stmt.isNull(_columnIndexOfImageTitle)) {
            _tmpImageTitle = null;
          } else {
            _tmpImageTitle = _stmt.getText(_columnIndexOfImageTitle);
          }
          _result.setImageTitle(_tmpImageTitle);
          final String _tmpTitleUrl;
          if (_stmt.isNull(_columnIndexOfTitleUrl)) {
            _tmpTitleUrl = null;
          } else {
            _tmpTitleUrl = _stmt.getText(_columnIndexOfTitleUrl);
          }
          _result.setTitleUrl(_tmpTitleUrl);
          final String _tmpAudioWithHummingUrl;
          if (_stmt.isNull(_columnIndexOfAudioWithHummingUrl)) {
            _tmpAudioWithHummingUrl = null;
          } else {
            _tmpAudioWithHummingUrl = _stmt.getText(_columnIndexOfAudioWithHummingUrl);
          }
          _result.setAudioWithHummingUrl(_tmpAudioWithHummingUrl);
          final String _tmpPlaceHolderImage;
          if (_stmt.isNull(_columnIndexOfPlaceHolderImage)) {
            _tmpPlaceHolderImage = null;
          } else {
            _tmpPlaceHolderImage = _stmt.getText(_columnIndexOfPlaceHolderImage);
          }
          _result.setPlaceHolderImage(_tmpPlaceHolderImage);
          final String _tmpImageThumbnailUrl;
          if (_stmt.isNull(_columnIndexOfImageThumbnailUrl)) {
            _tmpImageThumbnailUrl = null;
          } else {
            _tmpImageThumbnailUrl = _stmt.getText(_columnIndexOfImageThumbnailUrl);
          }
          _result.setImageThumbnailUrl(_tmpImageThumbnailUrl);
          final String _tmpImageThumbnailName;
          if (_stmt.isNull(_columnIndexOfImageThumbnailName)) {
            _tmpImageThumbnailName = null;
          } else {
            _tmpImageThumbnailName = _stmt.getText(_columnIndexOfImageThumbnailName);
          }
          _result.setImageThumbnailName(_tmpImageThumbnailName);
          final String _tmpImageName;
          if (_stmt.isNull(_columnIndexOfImageName)) {
            _tmpImageName = null;
          } else {
            _tmpImageName = _stmt.getText(_columnIndexOfImageName);
          }
          _result.setImageName(_tmpImageName);
          final String _tmpYoutubeUrl;
          if (_stmt.isNull(_columnIndexOfYoutubeUrl)) {
            _tmpYoutubeUrl = null;
          } else {
            _tmpYoutubeUrl = _stmt.getText(_columnIndexOfYoutubeUrl);
          }
          _result.setYoutubeUrl(_tmpYoutubeUrl);
          final String _tmpAudioUrl;
          if (_stmt.isNull(_columnIndexOfAudioUrl)) {
            _tmpAudioUrl = null;
          } else {
            _tmpAudioUrl = _stmt.getText(_columnIndexOfAudioUrl);
          }
          _result.setAudioUrl(_tmpAudioUrl);
          final String _tmpDuration;
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null;
          } else {
            _tmpDuration = _stmt.getText(_columnIndexOfDuration);
          }
          _result.setDuration(_tmpDuration);
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          _result.setDescription(_tmpDescription);
          final String _tmpInstructions;
          if (_stmt.isNull(_columnIndexOfInstructions)) {
            _tmpInstructions = null;
          } else {
            _tmpInstructions = _stmt.getText(_columnIndexOfInstructions);
          }
          _result.setInstructions(_tmpInstructions);
          final String _tmpStartColor;
          if (_stmt.isNull(_columnIndexOfStartColor)) {
            _tmpStartColor = null;
          } else {
            _tmpStartColor = _stmt.getText(_columnIndexOfStartColor);
          }
          _result.setStartColor(_tmpStartColor);
          final String _tmpEndColor;
          if (_stmt.isNull(_columnIndexOfEndColor)) {
            _tmpEndColor = null;
          } else {
            _tmpEndColor = _stmt.getText(_columnIndexOfEndColor);
          }
          _result.setEndColor(_tmpEndColor);
          final String _tmpColor;
          if (_stmt.isNull(_columnIndexOfColor)) {
            _tmpColor = null;
          } else {
            _tmpColor = _stmt.getText(_columnIndexOfColor);
          }
          _result.setColor(_tmpColor);
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          _result.setType(_tmpType);
          _result.setTitleSymbol((int) (_stmt.getLong(_columnIndexOfTitleSymbol)));
          final String _tmpVideoId;
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          _result.setVideoId(_tmpVideoId);
          final String _tmpBrightcoveVideoId;
          if (_stmt.isNull(_columnIndexOfBrightcoveVideoId)) {
            _tmpBrightcoveVideoId = null;
          } else {
            _tmpBrightcoveVideoId = _stmt.getText(_columnIndexOfBrightcoveVideoId);
          }
          _result.setBrightcoveVideoId(_tmpBrightcoveVideoId);
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfStages)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfStages);
          }
          // The stage list is rebuilt through the same converter that getAll uses.
          _result.setStages(StageListConverter.toStageList(_tmp_1));
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfHasHumming));
          // A nonzero hasHumming value means true, as in getAll.
          _result.setHasHumming(_tmp_2 != 0);
        } else {
          // No row matched the id, so the caller gets null and not an empty entity.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Removes the row whose id matches; this method takes a long while getAudioById takes an int, so
   * callers can pass ids from either range.
   */
  @Override
  public void deleteById(final long id) {
    final String _sql = "DELETE FROM imeditate WHERE id = ?";
    // Writable connection inside a transaction, the same mode as insert.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        // A single step runs the DELETE. An id with no matching row deletes nothing and throws
        // nothing, and the number of deleted rows is not reported to the caller.
        _stmt.step();
      } finally {
        // The statement is closed even if the delete fails, and the null return satisfies the
        // block's result type.
        _stmt.close();
      }
      return null;
    });
  }

  /**
   * Lists the type converter classes this DAO needs supplied from outside; StageListConverter is
   * called through static methods, so none are needed.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // An immutable empty list, so the database has no converter instances to provide for this DAO.
    return Collections.emptyList();
  }
}
