/*
 * Declares the Room queries and writes on the Items table that DigitalItemDatabase runs, matching
 * rows by the item_id primary key.
 */
package com.kakao.digital_item.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ItemEntityDao {
    @Query("SELECT * FROM Items")
    List<ItemEntity> getAll();

    @Query("SELECT * FROM Items WHERE item_id IN (:itemIds)")
    List<ItemEntity> loadAllByIds(int[] itemIds);

    @Query("SELECT * FROM Items WHERE item_id = :id")
    ItemEntity findById(String id);

    /**
     * With no onConflict given, Room aborts on a duplicate item_id, so the call throws instead of
     * replacing the row.
     */
    @Insert
    void insert(ItemEntity... entities);

    @Update
    void update(ItemEntity... entities);

    @Delete
    void delete(ItemEntity entity);

    @Query("DELETE FROM Items")
    void deleteAll();
}
