/*
 * Room entity storing one message draft per IM account id (the primary key), with its session
 * type, save time and an optional quoted message.
 */
package com.netease.live.im.contact.list.draft

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.netease.cloudmusic.INoProguard

@Entity(tableName = "draft")
data class Draft(
        @PrimaryKey var imAccId: String,
        @ColumnInfo var content: String,
        @ColumnInfo var sessionType: Int,
        @ColumnInfo var lastSaveTime: Long,
        @ColumnInfo var referMsgId: String? = null,
        @ColumnInfo var referContent: String? = null
) : INoProguard {

    companion object {
        /**
         * EMPTY has blank text fields, zero type and time, and no quoted message.
         */
        val EMPTY = Draft("", "", 0, 0, null, null)
    }
}
