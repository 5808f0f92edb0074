/*
 * Room DAO that reads collocation rows, either all at once or filtered by their ComponentI value.
 */
package com.nortebex.roomdb

import androidx.room.Dao
import androidx.room.Query

@Dao
interface CollocationDao {
    @Query("SELECT * FROM " + TABLE_COLLOCATION)
    fun getAllCollocations(): List<CollocationItem>

    /**
     * LIKE adds no wildcards itself, so the caller must include % for partial matches.
     */
    @Query("SELECT * FROM " + TABLE_COLLOCATION + " WHERE " + KEY_ComponentI + " LIKE (:query)")
    fun searchCollocations(query: String): List<CollocationItem>

    companion object {
        const val TABLE_COLLOCATION = "AcademicCollocationList"
        const val KEY_ComponentI = "ComponentI"
    }
}
