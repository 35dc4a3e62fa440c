/*
 * Room database at version 2 that holds only the draft table and hands out its DAO. MIGRATION_1_2
 * moves a version-1 file up by adding the two quoted-message columns.
 */
package com.netease.live.im.contact.list.draft

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

//数据库元数据
@Database(
    entities = [Draft::class],
    version = 2,
    exportSchema = false,
)
abstract class DraftDb : RoomDatabase() {

    var value = ""
    abstract fun getDraftDao(): DraftDao

    companion object{
        val MIGRATION_1_2 = object : Migration(1,2){
            override fun migrate(database:SupportSQLiteDatabase){
                // The TEXT columns are nullable, which matches the String? fields in Draft, so
                // existing rows get null.
                database.execSQL("ALTER TABLE draft ADD COLUMN referMsgId TEXT")
                database.execSQL("ALTER TABLE draft ADD COLUMN referContent TEXT")
            }
        }
    }
}
