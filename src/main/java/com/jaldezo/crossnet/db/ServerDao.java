/*
 * A Room DAO over the server table: bulk insert, delete every row, and load every row.
 */
package com.jaldezo.crossnet.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jaldezo.crossnet.bean.ServerBean;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface ServerDao {

    /**
     * IGNORE skips any incoming row that conflicts on a key or unique constraint and keeps the
     * stored one.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(List<ServerBean> servers);

    @Query("DELETE FROM server")
    void deleteAll();

    @Query("SELECT * FROM server")
    List<ServerBean> loadAll();

}
