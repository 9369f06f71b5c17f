/*
 * Room builds the SQL for the sharings cache from these declarations: insert, update, delete by id
 * or all, and read every row.
 */
package com.teltetia.ui.activity.kotlintransition.sharings

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * The cached audience list, table `sharings` (SharingsDAO_Impl is its Room implementation).
 */
@Dao
interface SharingsDAO {

    /**
     * A row whose key already exists is left as it is, and Room then returns -1 instead of a row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertItem(item: SharingsViewObject): Long

    /**
     * Returns how many rows matched the item's primary key.
     */
    @Update
    fun updateItem(item: SharingsViewObject): Int

    @Query("DELETE FROM sharings WHERE id = :itemId")
    fun deleteItem(itemId: Int): Int

    @Query("DELETE FROM sharings ")
    fun deleteAllItem(): Int

    @Query("SELECT * FROM  sharings")
    fun getItems(): List<SharingsViewObject>
}
