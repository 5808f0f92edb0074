package com.nortebex.roomdb

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = WordDao.TABLE_WORD_HISTORY)
data class WordHistory(
    @ColumnInfo(name = "wordId", index = true)
    var wordId: String,

    @ColumnInfo(name = "word")
    var word: String,

    @ColumnInfo(name = "matchString")
    var matchString: String,

    @ColumnInfo(name = "itemType")
    var itemType:Int,

    @ColumnInfo(name = "audioFile")
    var audioFile: String
){
    /**
     * A value of 0 lets SQLite assign a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var uid: Int = 0
}
