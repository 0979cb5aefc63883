/*
 * Room database implementation for a single table, subscriptions, whose rows map to
 * SubscriptionStatus. createOpenDelegate supplies the callbacks Room runs when it opens the file:
 * createAllTables builds the schema and records its identity hash, onValidateSchema compares the
 * live table against the expected columns, and onOpen starts invalidation tracking.
 * createInvalidationTracker registers that same table name, which lets LiveData queries from the
 * DAO refresh after writes. subscriptionStatusDao lazily builds one SubscriptionStatusDao_Impl
 * bound to this database and returns that instance to every caller.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriptionDatabase_Impl extends SubscriptionDatabase {
  // Cached DAO instance, volatile so that a thread reading it outside the lock sees a fully built
  // object.
  private volatile SubscriptionStatusDao _subscriptionStatusDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Schema version is 1; the first hash string is the one createAllTables writes into
    // room_master_table, which lets Room tell whether an existing file matches this schema.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "6b4e3e7cd1112e304acc2c9a39e384cb", "b2f52267da40a62f5a4d8f3d0c87d1b7") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Booleans are stored as INTEGER NOT NULL holding 0 or 1, activeUntilMillisec is a
        // nullable INTEGER and the text columns allow NULL; AUTOINCREMENT on primaryKey is what
        // lets the DAO's nullif(?, 0) insert get a fresh id.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `subscriptions` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subscriptionStatusJson` TEXT, `subAlreadyOwned` INTEGER NOT NULL, `isLocalPurchase` INTEGER NOT NULL, `sku` TEXT, `purchaseToken` TEXT, `isEntitlementActive` INTEGER NOT NULL, `willRenew` INTEGER NOT NULL, `activeUntilMillisec` INTEGER, `isFreeTrial` INTEGER NOT NULL, `isGracePeriod` INTEGER NOT NULL, `isAccountHold` INTEGER NOT NULL)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps this a single row even if table creation runs again on the same
        // file.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b4e3e7cd1112e304acc2c9a39e384cb')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only the entity table is dropped; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `subscriptions`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Runs on every open so the tracker can watch subscriptions and rerun the DAO's getAll
        // query after changes.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Expected column set. Each Column gives the name, declared type, a not-null flag, the
        // column's position in the primary key (1 for primaryKey, 0 for every other column) and no
        // default value.
        final Map<String, TableInfo.Column> _columnsSubscriptions = new HashMap<String, TableInfo.Column>(12);
        _columnsSubscriptions.put("primaryKey", new TableInfo.Column("primaryKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("subscriptionStatusJson", new TableInfo.Column("subscriptionStatusJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("subAlreadyOwned", new TableInfo.Column("subAlreadyOwned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("isLocalPurchase", new TableInfo.Column("isLocalPurchase", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("isEntitlementActive", new TableInfo.Column("isEntitlementActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("willRenew", new TableInfo.Column("willRenew", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("activeUntilMillisec", new TableInfo.Column("activeUntilMillisec", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("isFreeTrial", new TableInfo.Column("isFreeTrial", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("isGracePeriod", new TableInfo.Column("isGracePeriod", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("isAccountHold", new TableInfo.Column("isAccountHold", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The entity declares no foreign keys or indices, so both expected sets are empty.
        final Set<TableInfo.ForeignKey> _foreignKeysSubscriptions = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesSubscriptions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscriptions = new TableInfo("subscriptions", _columnsSubscriptions, _foreignKeysSubscriptions, _indicesSubscriptions);
        // Reads the table's actual structure from the open connection for comparison.
        final TableInfo _existingSubscriptions = TableInfo.read(connection, "subscriptions");
        // Any difference fails validation, for example sku declared as INTEGER in the file or a
        // missing isAccountHold column, and the message prints both the expected and the found
        // schema.
        if (!_infoSubscriptions.equals(_existingSubscriptions)) {
          return new RoomOpenDelegate.ValidationResult(false, "subscriptions(com.meldalio.iosho.common.subscription.model.SubscriptionStatus).\n"
                  + " Expected:\n" + _infoSubscriptions + "\n"
                  + " Found:\n" + _existingSubscriptions);
        }
        // A null message is passed because validation succeeded.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only the plain table name is tracked.
    final Map<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "subscriptions");
  }

  @Override
  public void clearAllTables() {
    // The false flag says the schema has no foreign keys; only rows in subscriptions are deleted.
    super.performClear(false, "subscriptions");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO reports its own converter list, which is empty, so Room has nothing to supply for
    // it.
    _typeConvertersMap.put(SubscriptionStatusDao.class, SubscriptionStatusDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Version 1 declares no auto-migrations, so both this set and the migration list below are
    // empty.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public SubscriptionStatusDao subscriptionStatusDao() {
    // Double-checked lazy initialisation: the unlocked volatile read avoids locking once the DAO
    // exists, and the second check under the lock ensures that only one instance is built if two
    // threads race here.
    if (_subscriptionStatusDao != null) {
      return _subscriptionStatusDao;
    } else {
      synchronized(this) {
        if(_subscriptionStatusDao == null) {
          _subscriptionStatusDao = new SubscriptionStatusDao_Impl(this);
        }
        return _subscriptionStatusDao;
      }
    }
  }
}
