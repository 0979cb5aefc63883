/*
 * Room data access for stored subscription purchases. It can insert or replace a purchase, delete
 * one, read every row of the subscriptionpurchase table, or read only the rows whose action_type
 * column equals the given text.
 */
package com.meldalio.iosho.common.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.meldalio.iosho.common.subscription.model.SubscriptionPurchase;

import java.util.List;

@Dao
public interface SubscriptionPurchaseDao {
    /**
     * A row with the same id is overwritten. Id 0 inserts a new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(SubscriptionPurchase purchase);

    /**
     * Room matches the row to delete by the entity's primary key.
     */
    @Delete
    void delete(SubscriptionPurchase purchase);

    @Query("SELECT * FROM subscriptionpurchase")
    List<SubscriptionPurchase> getAll();

    /**
     * An action with no matching rows gives an empty list.
     */
    @Query("SELECT * FROM subscriptionpurchase WHERE action_type=:action")
    List<SubscriptionPurchase> getSubscriptionsfromActionType(String action);
}
