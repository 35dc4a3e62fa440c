/*
 * Room database, version 1 with no exported schema, holding the msgCard table reached through
 * cardDao.
 */
package com.netease.cheers.message.impl.message.card

import androidx.room.Database
import androidx.room.RoomDatabase
import msgcard.MsgCardDao

@Database(
    entities = [MsgCardInfo::class], version = 1, exportSchema = false
)
abstract class MsgCardDb : RoomDatabase() {

    /**
     * Room never fills this field; CardDbLoader sets it after building.
     */
    var databaseName: String = ""

    abstract fun cardDao(): MsgCardDao

    companion object
}
