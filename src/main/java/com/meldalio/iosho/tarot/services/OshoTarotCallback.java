/*
 * Holds two callback interfaces that each report completion or an error; the second also passes a
 * list of FavoriteCard objects.
 */
package com.meldalio.iosho.tarot.services;

import com.meldalio.iosho.tarot.models.FavoriteCard;

import java.util.List;

public class OshoTarotCallback {

    public interface TarotDbCallback {
        void onLoad();

        void onError();
    }


    public interface TarotDbGetAllCallback {
        void onLoad(List<FavoriteCard> data);

        void onError();
    }

}
