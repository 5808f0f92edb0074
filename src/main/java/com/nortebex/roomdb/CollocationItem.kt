/*
 * Room entity mapping each AcademicCollocationList row to two components with their POS columns,
 * plus two Addition columns.
 */
package com.nortebex.roomdb

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "AcademicCollocationList")
data class CollocationItem (
    @ColumnInfo(name = "Addition")
    var addition: String,

    @ColumnInfo(name = "ComponentI", index = true)
    var componentI: String,

    @ColumnInfo(name = "POSI")
    var posI:String,

    @ColumnInfo(name = "ComponentII")
    var componentII: String,

    @ColumnInfo(name = "POSII")
    var posII:String,

    @ColumnInfo(name = "Addition_two")
    var addition_two:String

) {

    /**
     * A value of 0 counts as unset, so SQLite assigns a new id when the row is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    var uid: Int = 0
}
