/*
 * Implements AppDatabase on SQLite through Room. An open delegate creates, drops and validates
 * eight tables and stamps the schema identity into room_master_table. The invalidation tracker,
 * clearAllTables and dropAllTables all work from the same eight table names, so a new table must
 * be added to each list. Room calls createAllTables when the file is new and onValidateSchema to
 * compare what it reads with the expected columns. Seven DAO accessors each build their
 * implementation on the first call, under a lock on this database object, and reuse it afterwards.
 * No automatic migrations or migration specs are declared.
 */
package com.meldalio.iosho.common.database;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.meldalio.iosho.common.database.dao.CommunityDao;
import com.meldalio.iosho.common.database.dao.CommunityDao_Impl;
import com.meldalio.iosho.common.database.dao.ImeditateDao;
import com.meldalio.iosho.common.database.dao.ImeditateDao_Impl;
import com.meldalio.iosho.common.database.dao.OshoPlayDao;
import com.meldalio.iosho.common.database.dao.OshoPlayDao_Impl;
import com.meldalio.iosho.common.database.dao.RadioDao;
import com.meldalio.iosho.common.database.dao.RadioDao_Impl;
import com.meldalio.iosho.common.database.dao.SubscriptionPurchaseDao;
import com.meldalio.iosho.common.database.dao.SubscriptionPurchaseDao_Impl;
import com.meldalio.iosho.common.database.dao.TarotDao;
import com.meldalio.iosho.common.database.dao.TarotDao_Impl;
import com.meldalio.iosho.common.database.dao.TvUserDao;
import com.meldalio.iosho.common.database.dao.TvUserDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AppDatabase: the schema of its 8 tables, their validation on
 * open, and one lazily built DAO per table group.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each cached DAO field is volatile, so a thread that skips the lock in its accessor still sees
  // a fully built object once another thread has assigned it. Null means the DAO is not built yet.
  private volatile CommunityDao _communityDao;

  private volatile TvUserDao _tvUserDao;

  private volatile RadioDao _radioDao;

  private volatile OshoPlayDao _oshoPlayDao;

  private volatile TarotDao _tarotDao;

  private volatile SubscriptionPurchaseDao _subscriptionPurchaseDao;

  private volatile ImeditateDao _imeditateDao;

  // Builds the open delegate for schema version 1, the same version declared on AppDatabase. Room
  // keeps this delegate and calls back into its methods while it opens, creates or migrates the
  // file.
  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // The identity hash must equal the one written into room_master_table below.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "0ac8af865d2463d365b29afd025f9776", "8086e704d196b0a80d1275e2210cf9cc") {
      // Runs for a new file: creates all eight tables plus room_master_table and records the
      // identity hash there, so later opens can compare that hash.
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // chats is keyed by the supplied chatId with no AUTOINCREMENT, so inserting an existing
        // chatId collides with the stored row. timestamp and replies may be NULL; isRoot may not.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `chats` (`chatId` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `parentUserName` TEXT, `chatUserName` TEXT, `chatMessage` TEXT, `timestamp` INTEGER, `replies` INTEGER, `isRoot` INTEGER NOT NULL, PRIMARY KEY(`chatId`))");
        // tv_videos takes its id from SQLite through AUTOINCREMENT, so ids of deleted rows are not
        // handed out again. The three flag columns are INTEGER NOT NULL.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `tv_videos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `videoId` TEXT, `sproutVideoId` TEXT, `videoTitle` TEXT, `category` TEXT, `videoThumbnail` TEXT, `recentTag` TEXT, `duration` TEXT, `startFromPosition` TEXT, `description` TEXT, `isCategory` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `hasLiked` INTEGER NOT NULL)");
        // imeditate has 29 columns keyed by a supplied id. Besides the key, only isLive,
        // titleSymbol and hasHumming are NOT NULL; every other column is nullable TEXT.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `imeditate` (`id` INTEGER NOT NULL, `isLive` INTEGER NOT NULL, `htmlTitle1` TEXT, `htmlTitle2` TEXT, `htmlTitle3` TEXT, `title` TEXT, `subTitle` TEXT, `imageUrl` TEXT, `imageTitle` TEXT, `titleUrl` TEXT, `audioWithHummingUrl` TEXT, `placeHolderImage` TEXT, `imageThumbnailUrl` TEXT, `imageThumbnailName` TEXT, `imageName` TEXT, `youtubeUrl` TEXT, `audioUrl` TEXT, `duration` TEXT, `description` TEXT, `instructions` TEXT, `startColor` TEXT, `endColor` TEXT, `color` TEXT, `type` TEXT, `titleSymbol` INTEGER NOT NULL, `videoId` TEXT, `brightcoveVideoId` TEXT, `stages` TEXT, `hasHumming` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // favorite_cards is keyed by the TEXT name, not by id, which may be NULL. Two cards with
        // the same name therefore share one key, and cardIndex and flag must always be set.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `favorite_cards` (`id` INTEGER, `name` TEXT NOT NULL, `layoutIndex` INTEGER, `cardIndex` INTEGER NOT NULL, `cardTitle` TEXT, `screenType` TEXT, `flag` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        // SubscriptionPurchase numbers its rows with AUTOINCREMENT. Among the data columns, only
        // purchase_time and isNextSubscription are NOT NULL, and the next-subscription start and
        // end dates are stored as TEXT.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `SubscriptionPurchase` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subscription_sku` TEXT, `purchase_token` TEXT, `purchase_time` INTEGER NOT NULL, `user_id` TEXT, `order_id` TEXT, `action_type` TEXT, `coupon_code` TEXT, `isNextSubscription` INTEGER NOT NULL, `nextSubscriptionType` TEXT, `nextSubscriptionId` TEXT, `nextSubscriptionStartDate` TEXT, `nextSubscriptionEndDate` TEXT, `nextAppTransactionId` TEXT)");
        // categories is keyed by a TEXT id. No CREATE statement here declares a foreign key, so no
        // table depends on another.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `categories` (`id` TEXT NOT NULL, `name` TEXT, `filePath` TEXT, PRIMARY KEY(`id`))");
        // downloads is keyed by a TEXT id. duration is a NOT NULL REAL, while lastPlaybackPosition
        // is a nullable REAL, so a row may carry no stored position.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `downloads` (`id` TEXT NOT NULL, `title` TEXT, `thumbnail` TEXT, `seriesId` TEXT, `filePath` TEXT, `duration` REAL NOT NULL, `lastPlaybackPosition` REAL, PRIMARY KEY(`id`))");
        // favorite_tracks is keyed by title, so two tracks with the same title share one key.
        // isActive, isFavorite and date are NOT NULL INTEGER columns.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `favorite_tracks` (`title` TEXT NOT NULL, `description` TEXT, `url` TEXT, `artist` TEXT, `album` TEXT, `isActive` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`title`))");
        // Uses IF NOT EXISTS like the other tables, so running this on a file that already has the
        // table does not fail.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 makes INSERT OR REPLACE overwrite the one row instead of adding a second
        // hash.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0ac8af865d2463d365b29afd025f9776')");
      }

      // Drops the eight data tables but keeps room_master_table. The order of the drops does not
      // matter because no table references another.
      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `chats`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `tv_videos`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `imeditate`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `favorite_cards`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `SubscriptionPurchase`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `categories`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `downloads`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `favorite_tracks`");
      }

      // No extra work follows table creation; all setup is in createAllTables.
      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Hands the opened connection to the invalidation tracker, which needs it to track changes
        // to the tables named in createInvalidationTracker.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Clears Room's full-text-search sync triggers before a migration changes tables.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // No extra step follows a migration.
      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      // Checks the tables in creation order and returns at the first mismatch, so a broken chats
      // table hides any problem in the tables checked after it. A false result stops the open,
      // with its message.
      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Each table must match createAllTables in type, NOT NULL and primary key position.
        final Map<String, TableInfo.Column> _columnsChats = new HashMap<String, TableInfo.Column>(8);
        // A Column takes the name, the declared type, the NOT NULL flag, the position in the
        // primary key (1 for the first key column, 0 for a column outside the key), a default
        // value (none here) and its origin. chatId is the only key column.
        _columnsChats.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChats.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChats.put("parentUserName", new TableInfo.Column("parentUserName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChats.put("chatUserName", new TableInfo.Column("chatUserName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChats.put("chatMessage", new TableInfo.Column("chatMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChats.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChats.put("replies", new TableInfo.Column("replies", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChats.put("isRoot", new TableInfo.Column("isRoot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // TableInfo equality also compares foreign keys and indices, so one found on the file but
        // absent from these empty sets makes the check fail.
        final Set<TableInfo.ForeignKey> _foreignKeysChats = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesChats = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChats = new TableInfo("chats", _columnsChats, _foreignKeysChats, _indicesChats);
        // Reads the live table's columns, keys and indices from the open connection. A missing
        // table yields a description with no columns, which fails the comparison.
        final TableInfo _existingChats = TableInfo.read(connection, "chats");
        if (!_infoChats.equals(_existingChats)) {
          // The message names the table and its entity class and prints both descriptions, so the
          // failure shows which column differs.
          return new RoomOpenDelegate.ValidationResult(false, "chats(com.meldalio.iosho.iMeditate.models.Chats).\n"
                  + " Expected:\n" + _infoChats + "\n"
                  + " Found:\n" + _existingChats);
        }
        // tv_videos expects 13 columns. The AUTOINCREMENT id still reads back as NOT NULL at key
        // position 1 because createAllTables declares it NOT NULL.
        final Map<String, TableInfo.Column> _columnsTvVideos = new HashMap<String, TableInfo.Column>(13);
        _columnsTvVideos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTvVideos.put("videoId", new TableInfo.Column("videoId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTvVideos.put("sproutVideoId", new TableInfo.Column("sproutVideoId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTvVideos.put("videoTitle", new TableInfo.Column("videoTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTvVideos.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTvVideos.put("videoThumbnail", new TableInfo.Column("videoThumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTvVideos.put("recentTag", new TableInfo.Column("recentTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTvVideos.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTvVideos.put("startFromPosition", new TableInfo.Column("startFromPosition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTvVideos.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTvVideos.put("isCategory", new TableInfo.Column("isCategory", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTvVideos.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTvVideos.put("hasLiked", new TableInfo.Column("hasLiked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTvVideos = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTvVideos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTvVideos = new TableInfo("tv_videos", _columnsTvVideos, _foreignKeysTvVideos, _indicesTvVideos);
        // A table that gained or lost a column since creation reads back with a different column
        // map and fails here.
        final TableInfo _existingTvVideos = TableInfo.read(connection, "tv_videos");
        if (!_infoTvVideos.equals(_existingTvVideos)) {
          return new RoomOpenDelegate.ValidationResult(false, "tv_videos(com.meldalio.iosho.tv.models.OshoTvVideo).\n"
                  + " Expected:\n" + _infoTvVideos + "\n"
                  + " Found:\n" + _existingTvVideos);
        }
        // Sized to the 29 columns of imeditate. Every column on the file must appear here with the
        // same type affinity and nullability, and an extra column on the file also fails.
        final Map<String, TableInfo.Column> _columnsImeditate = new HashMap<String, TableInfo.Column>(29);
        _columnsImeditate.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("isLive", new TableInfo.Column("isLive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("htmlTitle1", new TableInfo.Column("htmlTitle1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("htmlTitle2", new TableInfo.Column("htmlTitle2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("htmlTitle3", new TableInfo.Column("htmlTitle3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("subTitle", new TableInfo.Column("subTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("imageTitle", new TableInfo.Column("imageTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("titleUrl", new TableInfo.Column("titleUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("audioWithHummingUrl", new TableInfo.Column("audioWithHummingUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("placeHolderImage", new TableInfo.Column("placeHolderImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("imageThumbnailUrl", new TableInfo.Column("imageThumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("imageThumbnailName", new TableInfo.Column("imageThumbnailName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("imageName", new TableInfo.Column("imageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("youtubeUrl", new TableInfo.Column("youtubeUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("audioUrl", new TableInfo.Column("audioUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("instructions", new TableInfo.Column("instructions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("startColor", new TableInfo.Column("startColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("endColor", new TableInfo.Column("endColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("titleSymbol", new TableInfo.Column("titleSymbol", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("videoId", new TableInfo.Column("videoId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("brightcoveVideoId", new TableInfo.Column("brightcoveVideoId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("stages", new TableInfo.Column("stages", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImeditate.put("hasHumming", new TableInfo.Column("hasHumming", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysImeditate = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesImeditate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImeditate = new TableInfo("imeditate", _columnsImeditate, _foreignKeysImeditate, _indicesImeditate);
        final TableInfo _existingImeditate = TableInfo.read(connection, "imeditate");
        if (!_infoImeditate.equals(_existingImeditate)) {
          return new RoomOpenDelegate.ValidationResult(false, "imeditate(com.meldalio.iosho.iMeditate.models.ImeditateAudio).\n"
                  + " Expected:\n" + _infoImeditate + "\n"
                  + " Found:\n" + _existingImeditate);
        }
        final Map<String, TableInfo.Column> _columnsFavoriteCards = new HashMap<String, TableInfo.Column>(7);
        // Worked case: the expected row has id at position 0 and name at position 1. A file whose
        // favorite_cards table was keyed by id would read id at 1 and name at 0, and the
        // comparison below would return false.
        _columnsFavoriteCards.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteCards.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteCards.put("layoutIndex", new TableInfo.Column("layoutIndex", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteCards.put("cardIndex", new TableInfo.Column("cardIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteCards.put("cardTitle", new TableInfo.Column("cardTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteCards.put("screenType", new TableInfo.Column("screenType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteCards.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysFavoriteCards = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesFavoriteCards = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteCards = new TableInfo("favorite_cards", _columnsFavoriteCards, _foreignKeysFavoriteCards, _indicesFavoriteCards);
        final TableInfo _existingFavoriteCards = TableInfo.read(connection, "favorite_cards");
        if (!_infoFavoriteCards.equals(_existingFavoriteCards)) {
          return new RoomOpenDelegate.ValidationResult(false, "favorite_cards(com.meldalio.iosho.tarot.models.FavoriteCard).\n"
                  + " Expected:\n" + _infoFavoriteCards + "\n"
                  + " Found:\n" + _existingFavoriteCards);
        }
        // SubscriptionPurchase must read back with all 14 columns. Names such as purchase_time are
        // map keys and are compared exactly as written.
        final Map<String, TableInfo.Column> _columnsSubscriptionPurchase = new HashMap<String, TableInfo.Column>(14);
        _columnsSubscriptionPurchase.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionPurchase.put("subscription_sku", new TableInfo.Column("subscription_sku", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionPurchase.put("purchase_token", new TableInfo.Column("purchase_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionPurchase.put("purchase_time", new TableInfo.Column("purchase_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionPurchase.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionPurchase.put("order_id", new TableInfo.Column("order_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionPurchase.put("action_type", new TableInfo.Column("action_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionPurchase.put("coupon_code", new TableInfo.Column("coupon_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionPurchase.put("isNextSubscription", new TableInfo.Column("isNextSubscription", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionPurchase.put("nextSubscriptionType", new TableInfo.Column("nextSubscriptionType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionPurchase.put("nextSubscriptionId", new TableInfo.Column("nextSubscriptionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionPurchase.put("nextSubscriptionStartDate", new TableInfo.Column("nextSubscriptionStartDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionPurchase.put("nextSubscriptionEndDate", new TableInfo.Column("nextSubscriptionEndDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionPurchase.put("nextAppTransactionId", new TableInfo.Column("nextAppTransactionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysSubscriptionPurchase = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesSubscriptionPurchase = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscriptionPurchase = new TableInfo("SubscriptionPurchase", _columnsSubscriptionPurchase, _foreignKeysSubscriptionPurchase, _indicesSubscriptionPurchase);
        final TableInfo _existingSubscriptionPurchase = TableInfo.read(connection, "SubscriptionPurchase");
        if (!_infoSubscriptionPurchase.equals(_existingSubscriptionPurchase)) {
          return new RoomOpenDelegate.ValidationResult(false, "SubscriptionPurchase(com.meldalio.iosho.common.subscription.model.SubscriptionPurchase).\n"
                  + " Expected:\n" + _infoSubscriptionPurchase + "\n"
                  + " Found:\n" + _existingSubscriptionPurchase);
        }
        // categories is the smallest table: three columns keyed by a TEXT id.
        final Map<String, TableInfo.Column> _columnsCategories = new HashMap<String, TableInfo.Column>(3);
        _columnsCategories.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategories.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategories.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysCategories = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesCategories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategories = new TableInfo("categories", _columnsCategories, _foreignKeysCategories, _indicesCategories);
        final TableInfo _existingCategories = TableInfo.read(connection, "categories");
        if (!_infoCategories.equals(_existingCategories)) {
          return new RoomOpenDelegate.ValidationResult(false, "categories(com.meldalio.iosho.oshoplay.models.ExploreList).\n"
                  + " Expected:\n" + _infoCategories + "\n"
                  + " Found:\n" + _existingCategories);
        }
        // Both duration columns are expected with REAL affinity, so a file that declared duration
        // as INTEGER would fail here.
        final Map<String, TableInfo.Column> _columnsDownloads = new HashMap<String, TableInfo.Column>(7);
        _columnsDownloads.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("seriesId", new TableInfo.Column("seriesId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("duration", new TableInfo.Column("duration", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloads.put("lastPlaybackPosition", new TableInfo.Column("lastPlaybackPosition", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysDownloads = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesDownloads = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloads = new TableInfo("downloads", _columnsDownloads, _foreignKeysDownloads, _indicesDownloads);
        final TableInfo _existingDownloads = TableInfo.read(connection, "downloads");
        if (!_infoDownloads.equals(_existingDownloads)) {
          return new RoomOpenDelegate.ValidationResult(false, "downloads(com.meldalio.iosho.oshoplay.models.TalkWithoutSeries).\n"
                  + " Expected:\n" + _infoDownloads + "\n"
                  + " Found:\n" + _existingDownloads);
        }
        // favorite_tracks is the last table checked. Its key is title at position 1, and isActive,
        // isFavorite and date must all be NOT NULL.
        final Map<String, TableInfo.Column> _columnsFavoriteTracks = new HashMap<String, TableInfo.Column>(8);
        _columnsFavoriteTracks.put("title", new TableInfo.Column("title", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteTracks.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteTracks.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteTracks.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteTracks.put("album", new TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteTracks.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteTracks.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoriteTracks.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysFavoriteTracks = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesFavoriteTracks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteTracks = new TableInfo("favorite_tracks", _columnsFavoriteTracks, _foreignKeysFavoriteTracks, _indicesFavoriteTracks);
        final TableInfo _existingFavoriteTracks = TableInfo.read(connection, "favorite_tracks");
        if (!_infoFavoriteTracks.equals(_existingFavoriteTracks)) {
          return new RoomOpenDelegate.ValidationResult(false, "favorite_tracks(com.meldalio.iosho.radio.models.RadioTrack).\n"
                  + " Expected:\n" + _infoFavoriteTracks + "\n"
                  + " Found:\n" + _existingFavoriteTracks);
        }
        // Reached only when all eight tables matched; a passing result carries no message.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because this schema has no full-text-search shadow tables and no views.
    final Map<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // Room reports changes only for the tables listed here. A table left off this list would never
    // notify its observers.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "chats", "tv_videos", "imeditate", "favorite_cards", "SubscriptionPurchase", "categories", "downloads", "favorite_tracks");
  }

  @Override
  public void clearAllTables() {
    // Deletes every row of the eight tables but keeps the tables themselves and room_master_table.
    // The false argument tells performClear that no foreign keys need handling.
    super.performClear(false, "chats", "tv_videos", "imeditate", "favorite_cards", "SubscriptionPurchase", "categories", "downloads", "favorite_tracks");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each of the seven DAO interfaces to the converter classes its implementation reports,
    // so Room can match them against the converters it was given.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CommunityDao.class, CommunityDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TvUserDao.class, TvUserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RadioDao.class, RadioDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OshoPlayDao.class, OshoPlayDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TarotDao.class, TarotDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SubscriptionPurchaseDao.class, SubscriptionPurchaseDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ImeditateDao.class, ImeditateDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty: no automatic migration needs a spec class.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Empty: this database declares no automatic migration steps, whatever specs are passed in.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public CommunityDao communityDao() {
    // Fast path: once the DAO exists, it is returned without taking the lock.
    if (_communityDao != null) {
      return _communityDao;
    } else {
      // Locks on this database object, the same monitor every accessor here uses, so building any
      // two DAOs at once is also serialized.
      synchronized(this) {
        // Checked again under the lock because another thread may have built the DAO between the
        // first check and taking the lock.
        if(_communityDao == null) {
          // Passing this ties the DAO to this database instance.
          _communityDao = new CommunityDao_Impl(this);
        }
        return _communityDao;
      }
    }
  }

  // Same double-checked build as communityDao, creating TvUserDao_Impl once per database.
  @Override
  public TvUserDao tvUserDao() {
    if (_tvUserDao != null) {
      return _tvUserDao;
    } else {
      synchronized(this) {
        if(_tvUserDao == null) {
          _tvUserDao = new TvUserDao_Impl(this);
        }
        return _tvUserDao;
      }
    }
  }

  // Same pattern: RadioDao_Impl is built on the first call and reused.
  @Override
  public RadioDao radioDao() {
    if (_radioDao != null) {
      return _radioDao;
    } else {
      synchronized(this) {
        if(_radioDao == null) {
          _radioDao = new RadioDao_Impl(this);
        }
        return _radioDao;
      }
    }
  }

  // Same pattern: OshoPlayDao_Impl is built on the first call and reused.
  @Override
  public OshoPlayDao oshoPlayDao() {
    if (_oshoPlayDao != null) {
      return _oshoPlayDao;
    } else {
      synchronized(this) {
        if(_oshoPlayDao == null) {
          _oshoPlayDao = new OshoPlayDao_Impl(this);
        }
        return _oshoPlayDao;
      }
    }
  }

  // Same pattern: TarotDao_Impl is built on the first call and reused.
  @Override
  public TarotDao tarotDao() {
    if (_tarotDao != null) {
      return _tarotDao;
    } else {
      synchronized(this) {
        if(_tarotDao == null) {
          _tarotDao = new TarotDao_Impl(this);
        }
        return _tarotDao;
      }
    }
  }

  // Same pattern: SubscriptionPurchaseDao_Impl is built on the first call and reused.
  @Override
  public SubscriptionPurchaseDao subscriptionPurchaseDao() {
    if (_subscriptionPurchaseDao != null) {
      return _subscriptionPurchaseDao;
    } else {
      synchronized(this) {
        if(_subscriptionPurchaseDao == null) {
          _subscriptionPurchaseDao = new SubscriptionPurchaseDao_Impl(this);
        }
        return _subscriptionPurchaseDao;
      }
    }
  }

  // Same pattern for the last accessor: ImeditateDao_Impl is built once and shared by all callers.
  @Override
  public ImeditateDao imeditateDao() {
    if (_imeditateDao != null) {
      return _imeditateDao;
    } else {
      synchronized(this) {
        if(_imeditateDao == null) {
          _imeditateDao = new ImeditateDao_Impl(this);
        }
        return _imeditateDao;
      }
    }
  }
}
