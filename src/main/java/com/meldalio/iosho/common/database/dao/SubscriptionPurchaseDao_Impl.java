/*
 * Stores and reads SubscriptionPurchase rows in a Room database through prepared SQLite
 * statements. The constructor builds two adapters once: one writes all fourteen columns with
 * INSERT OR REPLACE, and one deletes by id. insert and delete run these adapters inside a write
 * transaction. getAll and getSubscriptionsfromActionType each prepare a SELECT, resolve column
 * positions by name once, and copy every returned row into a new SubscriptionPurchase, turning SQL
 * NULL into Java null and the 0/1 flag into a boolean. Every call blocks the calling thread until
 * the database work finishes, and each read closes its statement in a finally block even when
 * mapping throws.
 */
package com.meldalio.iosho.common.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.meldalio.iosho.common.subscription.model.SubscriptionPurchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriptionPurchaseDao_Impl implements SubscriptionPurchaseDao {
  // Database that every method runs against; each method hands it to DBUtil.performBlocking
  // together with a lambda that receives a connection.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE text and the code that copies one entity's fields into its
  // fourteen placeholders; only insert uses it.
  private final EntityInsertAdapter<SubscriptionPurchase> __insertAdapterOfSubscriptionPurchase;

  // Holds the delete-by-id statement; only delete uses it.
  private final EntityDeleteOrUpdateAdapter<SubscriptionPurchase> __deleteAdapterOfSubscriptionPurchase;

  // Both adapters are built once here and kept for the object's lifetime, so insert and delete
  // only supply the connection and the entity.
  public SubscriptionPurchaseDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfSubscriptionPurchase = new EntityInsertAdapter<SubscriptionPurchase>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) makes an id of 0 reach the database as NULL, while any other id, such as 7,
        // is written as given. OR REPLACE then removes any existing row that conflicts on a unique
        // key before storing the new row, so re-inserting a purchase with id 7 overwrites that row
        // instead of failing.
        return "INSERT OR REPLACE INTO `SubscriptionPurchase` (`id`,`subscription_sku`,`purchase_token`,`purchase_time`,`user_id`,`order_id`,`action_type`,`coupon_code`,`isNextSubscription`,`nextSubscriptionType`,`nextSubscriptionId`,`nextSubscriptionStartDate`,`nextSubscriptionEndDate`,`nextAppTransactionId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SubscriptionPurchase entity) {
        // Placeholder positions follow the column order in the INSERT text: 1 is id, 2 is
        // subscription_sku, and so on up to 14 for nextAppTransactionId. Reordering either side
        // without the other stores values in the wrong columns.
        statement.bindLong(1, entity.getId());
        // Each nullable text field is checked first, so an absent value is stored as SQL NULL and
        // bindText only ever receives a non-null string; the same pattern repeats for every text
        // column below.
        if (entity.getSku() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSku());
        }
        if (entity.getPurchaseToken() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getPurchaseToken());
        }
        // purchaseTime is a primitive, so it is bound without a null check and cannot be stored as
        // NULL through this adapter.
        statement.bindLong(4, entity.getPurchaseTime());
        if (entity.getUserId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getUserId());
        }
        if (entity.getOrderId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getOrderId());
        }
        if (entity.getActionType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getActionType());
        }
        if (entity.getCouponCode() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getCouponCode());
        }
        // The flag is written as the integer 1 for true and 0 for false; the read methods below
        // turn any non-zero value back into true.
        final int _tmp = entity.isNextSubscription() ? 1 : 0;
        statement.bindLong(9, _tmp);
        if (entity.getNextSubscriptionType() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getNextSubscriptionType());
        }
        if (entity.getNextSubscriptionId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getNextSubscriptionId());
        }
        if (entity.getNextSubscriptionStartDate() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getNextSubscriptionStartDate());
        }
        if (entity.getNextSubscriptionEndDate() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getNextSubscriptionEndDate());
        }
        if (entity.getNextAppTransactionId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getNextAppTransactionId());
        }
      }
    };
    this.__deleteAdapterOfSubscriptionPurchase = new EntityDeleteOrUpdateAdapter<SubscriptionPurchase>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the id identifies the row to remove; the entity's other fields are ignored, and an
        // id that matches no row deletes nothing without raising an error.
        return "DELETE FROM `SubscriptionPurchase` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SubscriptionPurchase entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public long insert(final SubscriptionPurchase purchase) {
    // The flags ask for a writable connection inside a transaction, and the call blocks the
    // current thread until it finishes; the result is the row id that insertAndReturnId reports
    // for the inserted row.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfSubscriptionPurchase.insertAndReturnId(_connection, purchase);
    });
  }

  @Override
  public void delete(final SubscriptionPurchase purchase) {
    // Runs as a writable transaction like insert. The count of removed rows returned by handle is
    // not passed on, and the lambda returns null only because the block has to yield a value.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfSubscriptionPurchase.handle(_connection, purchase);
      return null;
    });
  }

  @Override
  public List<SubscriptionPurchase> getAll() {
    // SQLite matches table names without regard to case, so this lowercase name reads the same
    // table the adapters write as `SubscriptionPurchase`. There is no ORDER BY, so rows arrive in
    // whatever order SQLite returns them.
    final String _sql = "SELECT * FROM subscriptionpurchase";
    // Read-only and outside a transaction, as the two flags ask; the list the lambda returns
    // becomes the method's result.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once per call rather than once per row.
        // getColumnIndexOrThrow throws if the result lacks any of these fourteen names, so a table
        // missing a column fails before any row is mapped.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSku = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subscription_sku");
        final int _columnIndexOfPurchaseToken = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "purchase_token");
        final int _columnIndexOfPurchaseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "purchase_time");
        final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _columnIndexOfOrderId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "order_id");
        final int _columnIndexOfActionType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "action_type");
        final int _columnIndexOfCouponCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coupon_code");
        final int _columnIndexOfIsNextSubscription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isNextSubscription");
        final int _columnIndexOfNextSubscriptionType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nextSubscriptionType");
        final int _columnIndexOfNextSubscriptionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nextSubscriptionId");
        final int _columnIndexOfNextSubscriptionStartDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nextSubscriptionStartDate");
        final int _columnIndexOfNextSubscriptionEndDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nextSubscriptionEndDate");
        final int _columnIndexOfNextAppTransactionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nextAppTransactionId");
        // The list starts empty, so a table with no rows yields an empty list rather than null.
        final List<SubscriptionPurchase> _result = new ArrayList<SubscriptionPurchase>();
        // step moves to the next row and returns false once the rows run out, which ends the loop;
        // each row gets its own new SubscriptionPurchase.
        while (_stmt.step()) {
          final SubscriptionPurchase _item = new SubscriptionPurchase();
          final int _tmpId;
          // The stored integer is narrowed to int to fit the entity's id; ids inside the int range
          // come back unchanged.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          final String _tmpSku;
          // isNull is checked before getText so that SQL NULL becomes Java null; the same check
          // guards every text column that follows.
          if (_stmt.isNull(_columnIndexOfSku)) {
            _tmpSku = null;
          } else {
            _tmpSku = _stmt.getText(_columnIndexOfSku);
          }
          _item.setSku(_tmpSku);
          final String _tmpPurchaseToken;
          if (_stmt.isNull(_columnIndexOfPurchaseToken)) {
            _tmpPurchaseToken = null;
          } else {
            _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken);
          }
          _item.setPurchaseToken(_tmpPurchaseToken);
          final long _tmpPurchaseTime;
          _tmpPurchaseTime = _stmt.getLong(_columnIndexOfPurchaseTime);
          _item.setPurchaseTime(_tmpPurchaseTime);
          final String _tmpUserId;
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_columnIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpOrderId;
          if (_stmt.isNull(_columnIndexOfOrderId)) {
            _tmpOrderId = null;
          } else {
            _tmpOrderId = _stmt.getText(_columnIndexOfOrderId);
          }
          _item.setOrderId(_tmpOrderId);
          final String _tmpActionType;
          if (_stmt.isNull(_columnIndexOfActionType)) {
            _tmpActionType = null;
          } else {
            _tmpActionType = _stmt.getText(_columnIndexOfActionType);
          }
          _item.setActionType(_tmpActionType);
          final String _tmpCouponCode;
          if (_stmt.isNull(_columnIndexOfCouponCode)) {
            _tmpCouponCode = null;
          } else {
            _tmpCouponCode = _stmt.getText(_columnIndexOfCouponCode);
          }
          _item.setCouponCode(_tmpCouponCode);
          final boolean _tmpIsNextSubscription;
          final int _tmp;
          // Reverses the 1/0 encoding used by the insert adapter: 1 gives true, 0 gives false, and
          // any other non-zero value such as 2 also gives true.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsNextSubscription));
          _tmpIsNextSubscription = _tmp != 0;
          _item.setNextSubscription(_tmpIsNextSubscription);
          final String _tmpNextSubscriptionType;
          if (_stmt.isNull(_columnIndexOfNextSubscriptionType)) {
            _tmpNextSubscriptionType = null;
          } else {
            _tmpNextSubscriptionType = _stmt.getText(_columnIndexOfNextSubscriptionType);
          }
          _item.setNextSubscriptionType(_tmpNextSubscriptionType);
          final String _tmpNextSubscriptionId;
          if (_stmt.isNull(_columnIndexOfNextSubscriptionId)) {
            _tmpNextSubscriptionId = null;
          } else {
            _tmpNextSubscriptionId = _stmt.getText(_columnIndexOfNextSubscriptionId);
          }
          _item.setNextSubscriptionId(_tmpNextSubscriptionId);
          final String _tmpNextSubscriptionStartDate;
          if (_stmt.isNull(_columnIndexOfNextSubscriptionStartDate)) {
            _tmpNextSubscriptionStartDate = null;
          } else {
            _tmpNextSubscriptionStartDate = _stmt.getText(_columnIndexOfNextSubscriptionStartDate);
          }
          _item.setNextSubscriptionStartDate(_tmpNextSubscriptionStartDate);
          final String _tmpNextSubscriptionEndDate;
          if (_stmt.isNull(_columnIndexOfNextSubscriptionEndDate)) {
            _tmpNextSubscriptionEndDate = null;
          } else {
            _tmpNextSubscriptionEndDate = _stmt.getText(_columnIndexOfNextSubscriptionEndDate);
          }
          _item.setNextSubscriptionEndDate(_tmpNextSubscriptionEndDate);
          final String _tmpNextAppTransactionId;
          if (_stmt.isNull(_columnIndexOfNextAppTransactionId)) {
            _tmpNextAppTransactionId = null;
          } else {
            _tmpNextAppTransactionId = _stmt.getText(_columnIndexOfNextAppTransactionId);
          }
          _item.setNextAppTransactionId(_tmpNextAppTransactionId);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or a getter
        // throws partway through the rows.
        _stmt.close();
      }
    });
  }

  @Override
  public List<SubscriptionPurchase> getSubscriptionsfromActionType(final String action) {
    // Matches rows on action_type and uses the same column mapping as getAll. Under SQL rules
    // action_type = NULL is never true, so a null action returns an empty list rather than the
    // rows whose action_type is NULL.
    final String _sql = "SELECT * FROM subscriptionpurchase WHERE action_type=?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (action == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, action);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSku = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subscription_sku");
        final int _columnIndexOfPurchaseToken = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "purchase_token");
        final int _columnIndexOfPurchaseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "purchase_time");
        final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _columnIndexOfOrderId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "order_id");
        final int _columnIndexOfActionType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "action_type");
        final int _columnIndexOfCouponCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coupon_code");
        final int _columnIndexOfIsNextSubscription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isNextSubscription");
        final int _columnIndexOfNextSubscriptionType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nextSubscriptionType");
        final int _columnIndexOfNextSubscriptionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nextSubscriptionId");
        final int _columnIndexOfNextSubscriptionStartDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nextSubscriptionStartDate");
        final int _columnIndexOfNextSubscriptionEndDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nextSubscriptionEndDate");
        final int _columnIndexOfNextAppTransactionId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nextAppTransactionId");
        final List<SubscriptionPurchase> _result = new ArrayList<SubscriptionPurchase>();
        // Each matching row is mapped exactly as in getAll, so a change to the entity's columns
        // has to be made in both loops and in the insert adapter.
        while (_stmt.step()) {
          final SubscriptionPurchase _item = new SubscriptionPurchase();
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          final String _tmpSku;
          if (_stmt.isNull(_columnIndexOfSku)) {
            _tmpSku = null;
          } else {
            _tmpSku = _stmt.getText(_columnIndexOfSku);
          }
          _item.setSku(_tmpSku);
          final String _tmpPurchaseToken;
          if (_stmt.isNull(_columnIndexOfPurchaseToken)) {
            _tmpPurchaseToken = null;
          } else {
            _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken);
          }
          _item.setPurchaseToken(_tmpPurchaseToken);
          final long _tmpPurchaseTime;
          _tmpPurchaseTime = _stmt.getLong(_columnIndexOfPurchaseTime);
          _item.setPurchaseTime(_tmpPurchaseTime);
          final String _tmpUserId;
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_columnIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpOrderId;
          if (_stmt.isNull(_columnIndexOfOrderId)) {
            _tmpOrderId = null;
          } else {
            _tmpOrderId = _stmt.getText(_columnIndexOfOrderId);
          }
          _item.setOrderId(_tmpOrderId);
          final String _tmpActionType;
          if (_stmt.isNull(_columnIndexOfActionType)) {
            _tmpActionType = null;
          } else {
            _tmpActionType = _stmt.getText(_columnIndexOfActionType);
          }
          _item.setActionType(_tmpActionType);
          final String _tmpCouponCode;
          if (_stmt.isNull(_columnIndexOfCouponCode)) {
            _tmpCouponCode = null;
          } else {
            _tmpCouponCode = _stmt.getText(_columnIndexOfCouponCode);
          }
          _item.setCouponCode(_tmpCouponCode);
          final boolean _tmpIsNextSubscription;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsNextSubscription));
          _tmpIsNextSubscription = _tmp != 0;
          _item.setNextSubscription(_tmpIsNextSubscription);
          final String _tmpNextSubscriptionType;
          if (_stmt.isNull(_columnIndexOfNextSubscriptionType)) {
            _tmpNextSubscriptionType = null;
          } else {
            _tmpNextSubscriptionType = _stmt.getText(_columnIndexOfNextSubscriptionType);
          }
          _item.setNextSubscriptionType(_tmpNextSubscriptionType);
          final String _tmpNextSubscriptionId;
          if (_stmt.isNull(_columnIndexOfNextSubscriptionId)) {
            _tmpNextSubscriptionId = null;
          } else {
            _tmpNextSubscriptionId = _stmt.getText(_columnIndexOfNextSubscriptionId);
          }
          _item.setNextSubscriptionId(_tmpNextSubscriptionId);
          final String _tmpNextSubscriptionStartDate;
          if (_stmt.isNull(_columnIndexOfNextSubscriptionStartDate)) {
            _tmpNextSubscriptionStartDate = null;
          } else {
            _tmpNextSubscriptionStartDate = _stmt.getText(_columnIndexOfNextSubscriptionStartDate);
          }
          _item.setNextSubscriptionStartDate(_tmpNextSubscriptionStartDate);
          final String _tmpNextSubscriptionEndDate;
          if (_stmt.isNull(_columnIndexOfNextSubscriptionEndDate)) {
            _tmpNextSubscriptionEndDate = null;
          } else {
            _tmpNextSubscriptionEndDate = _stmt.getText(_columnIndexOfNextSubscriptionEndDate);
          }
          _item.setNextSubscriptionEndDate(_tmpNextSubscriptionEndDate);
          final String _tmpNextAppTransactionId;
          if (_stmt.isNull(_columnIndexOfNextAppTransactionId)) {
            _tmpNextAppTransactionId = null;
          } else {
            _tmpNextAppTransactionId = _stmt.getText(_columnIndexOfNextAppTransactionId);
          }
          _item.setNextAppTransactionId(_tmpNextAppTransactionId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every field is bound and read as a plain long, text or
    // 0/1 integer.
    return Collections.emptyList();
  }
}
