/*
 * Room database with a single table built from TranslateMeta, at schema version 1.
 */
package com.netease.appcommon.translate

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [TranslateMeta::class], version = 1, exportSchema = false)
abstract class TranslateDatabase : RoomDatabase() {
    companion object
}
