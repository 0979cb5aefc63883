/*
 * Declares the Room operations on the subscriptions table: a bulk insert that replaces rows on key
 * conflict, an observable read of every row, and deletion of all rows.
 */
package com.meldalio.iosho.common.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.meldalio.iosho.common.subscription.model.SubscriptionStatus;

import java.util.List;

@Dao
interface SubscriptionStatusDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertAll(List<SubscriptionStatus> subscriptions);

  @Query("SELECT * FROM subscriptions")
  LiveData<List<SubscriptionStatus>> getAll();

  @Query("DELETE FROM subscriptions")
  void deleteAll();
}
