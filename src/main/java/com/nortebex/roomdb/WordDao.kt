/*
 * Room DAO for the tb_word_history table that reads all rows, rows by uid or one row by wordId,
 * and inserts, updates or deletes rows.
 */
package com.nortebex.roomdb

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface WordDao {
    @Query("SELECT * FROM " + TABLE_WORD_HISTORY)
    fun getAll(): List<WordHistory>

    @Query("SELECT * FROM " + TABLE_WORD_HISTORY + " WHERE " + FIELD_UID + " IN (:userIds)")
    fun loadAllByIds(userIds: IntArray): List<WordHistory>

    /**
     * If several rows share a wordId, only the first row returned is used.
     */
    @Query("SELECT * FROM " + TABLE_WORD_HISTORY + " WHERE " + FIELD_WORD_ID + "= :wordId")
    fun findItem(wordId: String): WordHistory

    @Update
    fun updateWordHistory(vararg wordHistory: WordHistory)

    @Insert
    fun insertAll(vararg wordHistory: WordHistory)

    /**
     * REPLACE only takes effect on a uid clash, because the wordId index is not unique; a uid of 0
     * always inserts a new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertWord(wordHistory: WordHistory)

    @Delete
    fun delete(wordHistory: WordHistory)

    companion object {
        const val TABLE_WORD_HISTORY = "tb_word_history"
        const val FIELD_WORD_ID = "wordId"
        const val FIELD_UID = "uid"
    }
}
