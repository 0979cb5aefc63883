package com.meldalio.iosho.common.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.meldalio.iosho.radio.models.RadioTrack;

import java.util.List;

/**
 * The user's favourite radio tracks, one row per track title.
 */
@Dao
public interface RadioDao {
    /**
     * The LiveData emits again whenever a favourite is added or removed.
     */
    @Query("SELECT * FROM favorite_tracks")
    LiveData<List<RadioTrack>> getFavorites();

    @Query("SELECT * FROM favorite_tracks")
    List<RadioTrack> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(RadioTrack track);

    /**
     * Matches on title, the table's key.
     */
    @Delete
    void delete(RadioTrack track);
}
