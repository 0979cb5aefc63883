/*
 * Reads, inserts and deletes rows of the imeditateaudio table, and each method returns its result
 * directly rather than as LiveData.
 */
package com.meldalio.iosho.common.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.meldalio.iosho.iMeditate.models.ImeditateAudio;

import java.util.List;

@Dao
public interface ImeditateDao {
    @Query("SELECT * FROM imeditateaudio")
    List<ImeditateAudio> getAll();

    @Query("SELECT * FROM imeditateaudio where id = :id")
    ImeditateAudio getAudioById(int id);

    @Insert
    void insert(ImeditateAudio user);

    /**
     * A long id that matches no row leaves the table unchanged.
     */
    @Query("DELETE FROM imeditateaudio WHERE id = :userId")
    void deleteById(long userId);
}
