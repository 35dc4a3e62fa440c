/*
 * Provides one lazily built, process-wide Room database holding NetworkSpeedRecord rows, opened on
 * first read of instance from the application context; multi-instance invalidation lets other
 * processes using the same file see table changes.
 */
package com.netease.cloudmusic.network.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.AppContext
import app.plugin.NetworkSpeedRecord

@Database(entities = [NetworkSpeedRecord::class], version = 1, exportSchema = false)
abstract class NetworkInfoDB : RoomDatabase() {
    companion object {
        private const val DATABASE_NAME = "network_info.db"

        /**
         * Built on first access only; later reads return the same database object.
         */
        private val databaseLazy = lazy {
            Room.databaseBuilder(
                AppContext.getInstance(),
                NetworkInfoDB::class.java, DATABASE_NAME
            ).enableMultiInstanceInvalidation()
                .build()
        }

        @JvmStatic
        val instance: NetworkInfoDB
            get() = databaseLazy.value
    }
}
