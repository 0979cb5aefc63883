/*
 * Declares a Room database with one entity table and builds one instance on the first getInstance
 * call, then reuses it. subscriptionStatusDao is the way into that table.
 */
package com.meldalio.iosho.common.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.meldalio.iosho.common.subscription.model.SubscriptionStatus;

@Database(entities = {SubscriptionStatus.class}, version = 1)
public abstract class SubscriptionDatabase extends RoomDatabase {

    private static volatile SubscriptionDatabase INSTANCE;

    public abstract SubscriptionStatusDao subscriptionStatusDao();

    public static SubscriptionDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SubscriptionDatabase.class) {
                if (INSTANCE == null) {
                    // Passing the application context keeps this long-lived instance from holding
                    // on to a short-lived context such as an activity.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            SubscriptionDatabase.class, "subscriptions-db").build();
                }
            }
        }
        return INSTANCE;
    }
}
