/*
 * Declares the queries and writes on the chats table. The three queries that return LiveData
 * refresh when the table changes, and the other methods return their result at once. insertAll
 * skips any row whose key already exists, while insertChat overwrites it.
 */
package com.meldalio.iosho.common.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.meldalio.iosho.iMeditate.models.Chats;

import java.util.List;

@Dao
public interface CommunityDao {
    @Query("SELECT * FROM chats")
    LiveData<List<Chats>> getAll();

    /**
     * Picks the `limit` newest root chats by timestamp, then returns the chats whose parentId is
     * one of them, ordered by parentId.
     */
    @Query("SELECT * FROM chats WHERE parentId IN ( SELECT chatId FROM chats WHERE isRoot = 1 ORDER BY timestamp DESC LIMIT (:limit) ) ORDER BY parentId")
    LiveData<List<Chats>> loadComments(int limit);

    @Query("SELECT * FROM chats WHERE parentId IN (:parentIds)")
    LiveData<List<Chats>> loadAllByParentIds(int[] parentIds);

    @Query("SELECT * FROM chats WHERE chatId = (:id)")
    Chats findById(String id);

    @Query("SELECT MAX(chatId) FROM chats")
    int getLastId();

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long[] insertAll(Chats... chats);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertChat(Chats chat);

    @Delete
    void delete(Chats chat);
}
