package com.meldalio.iosho.common.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.meldalio.iosho.oshoplay.models.ExploreList;
import com.meldalio.iosho.oshoplay.models.TalkWithoutSeries;

import java.util.List;

/**
 * Play-module tables: the explore categories (refreshed on every home load) and the talks
 * downloaded for offline listening, with their last playback position.
 */
@Dao
public interface OshoPlayDao {
    @Query("SELECT * FROM categories")
    List<ExploreList> getAllCategories();

    /**
     * A category with the same id is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertCategories(ExploreList... categories);

    /**
     * 1 when the talk is downloaded, else 0.
     */
    @Query("SELECT COUNT(*) FROM downloads WHERE id = :talkId")
    int isTrackDownloaded(String talkId);

    @Query("UPDATE downloads SET lastPlaybackPosition = :position WHERE id = :talkId")
    void updateLastPlaybackPosition(String talkId, Double position);

    /**
     * Returns null when the talk is not downloaded.
     */
    @Query("SELECT lastPlaybackPosition FROM downloads WHERE id = :talkId")
    Double getLastPlaybackPosition(String talkId);

    @Query("SELECT * FROM downloads")
    LiveData<List<TalkWithoutSeries>> getUserDownloads();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertDownloadedTalk(TalkWithoutSeries talk);

    @Delete
    void delete(TalkWithoutSeries talk);

    @Query("SELECT * FROM downloads WHERE id = :talkId")
    LiveData<TalkWithoutSeries> getUserDownloadedTrack(String talkId);
}
