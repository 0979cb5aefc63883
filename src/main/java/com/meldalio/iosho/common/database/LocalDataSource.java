package com.meldalio.iosho.common.database;

/**
 * Local side of the subscription data: the subscription database and the executors its work runs
 * on.
 */
public class LocalDataSource {

    private static volatile LocalDataSource INSTANCE = null;

    private final AppExecutors executors;
    private final SubscriptionDatabase database;

    private LocalDataSource(AppExecutors executors, SubscriptionDatabase database) {
        this.executors = executors;
        this.database = database;
    }

    public static LocalDataSource getInstance(AppExecutors executors, SubscriptionDatabase database) {
        if (INSTANCE == null) {
            synchronized (LocalDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocalDataSource(executors, database);
                }
            }
        }
        return INSTANCE;
    }
}
