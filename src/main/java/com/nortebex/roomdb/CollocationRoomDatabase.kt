/*
 * Holds one lazily built Room database over CollocationItem rows, named by
 * Utils.DB_COLLOCATION_NAME, plus a helper that seeds that file from the bundled assets.
 * copyAttachedDatabase has to run before the first getCollocationRoomDatabase call for the same
 * name: once Room has created the file, the existence check makes the copy return without copying.
 */
package com.nortebex.roomdb

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.nortebex.utils.Utils
import java.io.File
import java.io.IOException
import java.io.InputStream

@Database(entities = [CollocationItem::class], version = 1, exportSchema = false)
abstract class CollocationRoomDatabase : RoomDatabase() {

    abstract fun collocationDao() : CollocationDao

    companion object {

        @Volatile
        private var INSTANCE: CollocationRoomDatabase? = null

        internal fun getCollocationRoomDatabase(context: Context): CollocationRoomDatabase? {
            // The outer check skips locking once the database is built; the inner one stops two
            // threads that both passed it from building twice.
            if (INSTANCE == null) {
                synchronized(CollocationRoomDatabase::class.java) {
                    if (INSTANCE == null) {
                        // Queries may run on the main thread, and a schema version mismatch drops
                        // and recreates the tables rather than migrating.
                        INSTANCE = Room.databaseBuilder(
                            context.applicationContext,
                            CollocationRoomDatabase::class.java, Utils.DB_COLLOCATION_NAME
                        )
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build()
                    }
                }
            }
            return INSTANCE
        }

        /**
         * The source asset is always Utils.DB_COLLOCATION_NAME; databaseName only picks the
         * destination path and the existence check.
         */
        fun copyAttachedDatabase(context: Context, databaseName: String) {
            val dbPath = context.getDatabasePath(databaseName)
            // If the database already exists, return
            if (dbPath.exists()) {
                return
            }
            // Make sure we have a path to the file
            dbPath.parentFile.mkdirs()
            try {
                // Try to copy database file
                val inputStream: InputStream = context.assets
                    .open("databases/" + Utils.DB_COLLOCATION_NAME)

                dbPath.copyInputStreamToFile(inputStream)
                inputStream.close()
            } catch (e: IOException) {
                // The exception is logged and swallowed; the method returns normally either way. A
                // part-copied file is removed, so the next start copies it again.
                dbPath.delete()
                Log.d("TestData", "Failed to open file", e)
                e.printStackTrace()
            }
        }

        fun File.copyInputStreamToFile(inputStream: InputStream) {
            inputStream.use { input ->
                this.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
        }
    }
}
