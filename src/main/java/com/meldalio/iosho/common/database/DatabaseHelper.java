/*
 * Offers two insert entry points, one for a single Series and one for a list, each taking an
 * InsertToDbCallback; neither body does any work or invokes the callback.
 */
package com.meldalio.iosho.common.database;

import com.meldalio.iosho.oshoplay.models.Series;
import com.meldalio.iosho.oshoplay.services.OshoPlayApiCallback;

import java.util.List;

public class DatabaseHelper {
    public void insertSeriesList(Series series, OshoPlayApiCallback.InsertToDbCallback callBack){
    }

    public void insertSeriesLists(List<Series> series, OshoPlayApiCallback.InsertToDbCallback callBack){
    }
}
