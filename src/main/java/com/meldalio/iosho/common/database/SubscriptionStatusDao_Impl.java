/*
 * Implements SubscriptionStatusDao by binding each SubscriptionStatus field to SQL. insertAll and
 * deleteAll run synchronously through DBUtil.performBlocking on a writable connection inside a
 * transaction. getAll instead hands a query lambda to the database's invalidation tracker, which
 * reruns it and emits a fresh list after subscriptions changes. Both directions map booleans to 0
 * and 1 and keep nullable text and the Long timestamp as SQL NULL, so a written row reads back
 * with the same field values, except that a zero primaryKey comes back as the assigned id.
 */
package com.meldalio.iosho.common.database;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.meldalio.iosho.common.subscription.model.SubscriptionStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriptionStatusDao_Impl implements SubscriptionStatusDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<SubscriptionStatus> __insertAdapterOfSubscriptionStatus;

  public SubscriptionStatusDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfSubscriptionStatus = new EntityInsertAdapter<SubscriptionStatus>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns a primaryKey of 0 into NULL, so SQLite assigns the next AUTOINCREMENT
        // id. Any other value is used as given and, with OR REPLACE, overwrites the existing row
        // with that key: primaryKey 0 inserts a new row, while primaryKey 5 replaces row 5.
        return "INSERT OR REPLACE INTO `subscriptions` (`primaryKey`,`subscriptionStatusJson`,`subAlreadyOwned`,`isLocalPurchase`,`sku`,`purchaseToken`,`isEntitlementActive`,`willRenew`,`activeUntilMillisec`,`isFreeTrial`,`isGracePeriod`,`isAccountHold`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SubscriptionStatus entity) {
        // Placeholder positions 1 to 12 follow the column order in createQuery, and the two must
        // stay aligned or values land in the wrong columns.
        statement.bindLong(1, entity.primaryKey);
        if (entity.subscriptionStatusJson == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.subscriptionStatusJson);
        }
        // A boolean becomes 1 or 0 to fit the INTEGER NOT NULL column.
        final int _tmp = entity.subAlreadyOwned ? 1 : 0;
        statement.bindLong(3, _tmp);
        final int _tmp_1 = entity.isLocalPurchase ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        if (entity.sku == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.sku);
        }
        if (entity.purchaseToken == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.purchaseToken);
        }
        final int _tmp_2 = entity.isEntitlementActive ? 1 : 0;
        statement.bindLong(7, _tmp_2);
        final int _tmp_3 = entity.willRenew ? 1 : 0;
        statement.bindLong(8, _tmp_3);
        // activeUntilMillisec is a boxed Long, so null is stored as SQL NULL rather than 0.
        if (entity.activeUntilMillisec == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.activeUntilMillisec);
        }
        final int _tmp_4 = entity.isFreeTrial ? 1 : 0;
        statement.bindLong(10, _tmp_4);
        final int _tmp_5 = entity.isGracePeriod ? 1 : 0;
        statement.bindLong(11, _tmp_5);
        final int _tmp_6 = entity.isAccountHold ? 1 : 0;
        statement.bindLong(12, _tmp_6);
      }
    };
  }

  @Override
  public void insertAll(final List<SubscriptionStatus> subscriptions) {
    // Blocks the calling thread. The flags request a writable connection inside a transaction, so
    // the whole list is inserted as one unit, and an empty list writes nothing.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfSubscriptionStatus.insert(_connection, subscriptions);
      return null;
    });
  }

  @Override
  public LiveData<List<SubscriptionStatus>> getAll() {
    final String _sql = "SELECT * FROM subscriptions";
    // While the LiveData has active observers, Room reruns this lambda after each change to
    // subscriptions; the false flag means the query itself runs without a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"subscriptions"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are looked up by name because SELECT * fixes no order, and a missing column
        // throws rather than reading the wrong value.
        final int _columnIndexOfPrimaryKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "primaryKey");
        final int _columnIndexOfSubscriptionStatusJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subscriptionStatusJson");
        final int _columnIndexOfSubAlreadyOwned = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subAlreadyOwned");
        final int _columnIndexOfIsLocalPurchase = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isLocalPurchase");
        final int _columnIndexOfSku = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sku");
        final int _columnIndexOfPurchaseToken = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "purchaseToken");
        final int _columnIndexOfIsEntitlementActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isEntitlementActive");
        final int _columnIndexOfWillRenew = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "willRenew");
        final int _columnIndexOfActiveUntilMillisec = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "activeUntilMillisec");
        final int _columnIndexOfIsFreeTrial = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFreeTrial");
        final int _columnIndexOfIsGracePeriod = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isGracePeriod");
        final int _columnIndexOfIsAccountHold = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAccountHold");
        // A table with no rows yields an empty list, never null.
        final List<SubscriptionStatus> _result = new ArrayList<SubscriptionStatus>();
        while (_stmt.step()) {
          final SubscriptionStatus _item;
          _item = new SubscriptionStatus();
          // The stored key is cast to int, so only its low 32 bits are kept.
          _item.primaryKey = (int) (_stmt.getLong(_columnIndexOfPrimaryKey));
          if (_stmt.isNull(_columnIndexOfSubscriptionStatusJson)) {
            _item.subscriptionStatusJson = null;
          } else {
            _item.subscriptionStatusJson = _stmt.getText(_columnIndexOfSubscriptionStatusJson);
          }
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfSubAlreadyOwned));
          // Any nonzero value reads as true, not just 1.
          _item.subAlreadyOwned = _tmp != 0;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsLocalPurchase));
          _item.isLocalPurchase = _tmp_1 != 0;
          if (_stmt.isNull(_columnIndexOfSku)) {
            _item.sku = null;
          } else {
            _item.sku = _stmt.getText(_columnIndexOfSku);
          }
          if (_stmt.isNull(_columnIndexOfPurchaseToken)) {
            _item.purchaseToken = null;
          } else {
            _item.purchaseToken = _stmt.getText(_columnIndexOfPurchaseToken);
          }
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsEntitlementActive));
          _item.isEntitlementActive = _tmp_2 != 0;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfWillRenew));
          _item.willRenew = _tmp_3 != 0;
          // The isNull check keeps a missing timestamp as null, whereas getLong alone would return
          // 0.
          if (_stmt.isNull(_columnIndexOfActiveUntilMillisec)) {
            _item.activeUntilMillisec = null;
          } else {
            _item.activeUntilMillisec = _stmt.getLong(_columnIndexOfActiveUntilMillisec);
          }
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsFreeTrial));
          _item.isFreeTrial = _tmp_4 != 0;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfIsGracePeriod));
          _item.isGracePeriod = _tmp_5 != 0;
          final int _tmp_6;
          _tmp_6 = (int) (_stmt.getLong(_columnIndexOfIsAccountHold));
          _item.isAccountHold = _tmp_6 != 0;
          _result.add(_item);
        }
        return _result;
      } finally {
        // The finally block closes the statement even if a column lookup or a read throws.
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteAll() {
    // Uses the same blocking, writable, transactional path as insertAll. Because the table uses
    // AUTOINCREMENT, ids that have already been used are not handed out again after this delete.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM subscriptions";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // SubscriptionDatabase_Impl.getRequiredTypeConverters reads this list; it is empty because
    // every field maps to a built-in SQLite type.
    return Collections.emptyList();
  }
}
