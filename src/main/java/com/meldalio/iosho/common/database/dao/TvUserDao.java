/*
 * Declares Room queries over the tvvideo table of OshoTvVideo rows. A video counts as a favourite
 * when its favourites column holds the text 'yes', and videos are grouped by a topic column.
 */
package com.meldalio.iosho.common.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.meldalio.iosho.tv.models.OshoTvVideo;

import java.util.List;

@Dao
public interface TvUserDao {
    /**
     * REPLACE overwrites any row that conflicts on a unique key, and the returned array holds one
     * row id for each video passed in.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertAll(OshoTvVideo... videos);

    /**
     * Uses Room's default ABORT strategy, so a conflicting row makes this insert throw instead of
     * replacing the stored row.
     */
    @Insert
    long insert(OshoTvVideo video);

    @Query("SELECT * FROM tvvideo")
    List<OshoTvVideo> getAll();

    @Query("SELECT * FROM tvvideo WHERE id=:id ")
    OshoTvVideo getById(int id);

    @Query("SELECT * FROM tvvideo WHERE video_id=:id ")
    OshoTvVideo getVideoById(String id);

    @Query("SELECT * FROM tvvideo WHERE favourites = 'yes' ")
    List<OshoTvVideo> getUserList();

    @Query("SELECT * FROM tvvideo WHERE topic = 'Osho News' ")
    List<OshoTvVideo> getRecentVideos();

    @Query("SELECT * FROM tvvideo WHERE favourites = 'yes' ORDER BY favourite_id DESC")
    List<OshoTvVideo> getUserVideoListById();

    @Query("SELECT * FROM tvvideo WHERE topic = :topic ")
    List<OshoTvVideo> getVideoByTopic(String topic);

    @Query("SELECT * FROM tvvideo WHERE favourites = 'yes' AND topic = :topic ")
    List<OshoTvVideo> getUserListByTopic(String topic);

    /**
     * Substring match on title or sub_title; SQLite LIKE ignores case for ASCII letters, so 'med'
     * finds 'Meditation'.
     */
    @Query("SELECT * FROM tvvideo WHERE title LIKE '%'||:title||'%' or sub_title LIKE '%'||:title||'%' ")
    List<OshoTvVideo> getVideoByTitle(String title);

    /**
     * Stores isYesNo as given; only the exact text 'yes' is picked up by the favourite queries in
     * this interface.
     */
    @Query("UPDATE tvvideo SET favourites=:isYesNo WHERE video_id = :id")
    void updateFavoriteById(String id, String isYesNo);

    @Query("SELECT * FROM tvvideo WHERE sprout_id=:id ")
    OshoTvVideo getVideoBySproutId(String id);

    @Query("SELECT DISTINCT topic FROM tvvideo WHERE tag_keyword IS NOT null and favourites = 'yes'")
    List<String> getUserTopics();

    @Query("SELECT DISTINCT topic FROM tvvideo WHERE topic IS NOT null AND topic <> '' ")
    List<String> getTopics();

    @Delete
    void delete(OshoTvVideo video);

    @Update
    int update(OshoTvVideo video);

    /**
     * Removes every row but leaves the table itself in place.
     */
    @Query("delete from tvvideo")
    void nukeTable();
}
