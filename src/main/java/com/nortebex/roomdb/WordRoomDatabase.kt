/*
 * Keeps one lazily built Room database holding WordHistory rows under Utils.DB_NAME, using the
 * same double-checked locking as the collocation database.
 */
package com.nortebex.roomdb

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.nortebex.utils.Utils

/**
 * Version 2 with a destructive fallback: opening a file at another version drops and recreates the
 * table, losing the stored history.
 */
@Database(entities = [WordHistory::class], version = 2, exportSchema = false)
abstract class WordRoomDatabase() : RoomDatabase() {

    abstract fun wordDao() : WordDao


    companion object {

        @Volatile
        private var INSTANCE: WordRoomDatabase? = null

        /**
         * After the first call, this returns the cached instance, so later context arguments are
         * ignored.
         */
        internal fun getWordRoomDatabase(context: Context): WordRoomDatabase? {
            if (INSTANCE == null) {
                synchronized(WordRoomDatabase::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = Room.databaseBuilder(
                            context.applicationContext,
                            WordRoomDatabase::class.java, Utils.DB_NAME
                        )
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build()
                    }
                }
            }

            return INSTANCE
        }
    }

}
