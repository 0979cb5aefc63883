/*
 * Declares the Room database over eight entity tables at schema version 1 and hands out a shared
 * instance through getDatabase. Callers reach the tables only through the seven DAO accessors,
 * which AppDatabase_Impl implements.
 */
package com.meldalio.iosho.common.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.meldalio.iosho.common.database.dao.CommunityDao;
import com.meldalio.iosho.common.database.dao.ImeditateDao;
import com.meldalio.iosho.common.database.dao.OshoPlayDao;
import com.meldalio.iosho.common.database.dao.RadioDao;
import com.meldalio.iosho.common.database.dao.SubscriptionPurchaseDao;
import com.meldalio.iosho.common.database.dao.TarotDao;
import com.meldalio.iosho.common.database.dao.TvUserDao;
import com.meldalio.iosho.common.subscription.model.SubscriptionPurchase;
import com.meldalio.iosho.iMeditate.models.Chats;
import com.meldalio.iosho.iMeditate.models.ImeditateAudio;
import com.meldalio.iosho.oshoplay.models.ExploreList;
import com.meldalio.iosho.oshoplay.models.TalkWithoutSeries;
import com.meldalio.iosho.radio.models.RadioTrack;
import com.meldalio.iosho.tarot.models.FavoriteCard;
import com.meldalio.iosho.tv.models.OshoTvVideo;

/**
 * The app's local database, file "iosho_db": one instance per process.
 */
@Database(entities = {Chats.class, OshoTvVideo.class, ImeditateAudio.class, FavoriteCard.class,
        SubscriptionPurchase.class, ExploreList.class, TalkWithoutSeries.class, RadioTrack.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {

    // Volatile, so a thread that sees it non-null outside the lock also sees a fully built
    // database.
    private static volatile AppDatabase INSTANCE;

    // Each accessor is implemented by AppDatabase_Impl, which builds the DAO on the first call and
    // returns the same object after that.
    public abstract CommunityDao communityDao();

    public abstract TvUserDao tvUserDao();

    public abstract RadioDao radioDao();

    public abstract OshoPlayDao oshoPlayDao();

    public abstract TarotDao tarotDao();

    public abstract SubscriptionPurchaseDao subscriptionPurchaseDao();

    public abstract ImeditateDao imeditateDao();

    public static AppDatabase getDatabase(final Context context) {
        // The unlocked check keeps later calls free of locking. The second check inside the lock
        // stops two threads that both saw null from building two databases.
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    // The application context is kept rather than the one passed in, so the shared
                    // database does not hold on to a short-lived context. The context passed on
                    // any later call is ignored.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "iosho_db").build();
                }
            }
        }
        return INSTANCE;
    }
}
