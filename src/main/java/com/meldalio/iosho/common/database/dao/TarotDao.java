/*
 * Declares the favorite_cards operations that TarotDao_Impl carries out: an insert that keeps the
 * existing row on conflict, delete, list all, and lookup by name.
 */
package com.meldalio.iosho.common.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.meldalio.iosho.tarot.models.FavoriteCard;

import java.util.List;

@Dao
public interface TarotDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(FavoriteCard favoriteCard);

    @Delete
    int delete(FavoriteCard card);

    @Query("SELECT * FROM favorite_cards")
    List<FavoriteCard> getAll();

    @Query("SELECT * FROM favorite_cards WHERE name = (?)")
    FavoriteCard findByName(String name);
}
