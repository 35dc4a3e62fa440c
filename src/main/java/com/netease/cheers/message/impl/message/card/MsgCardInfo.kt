/*
 * Room entity for the msgCard table, one row per IM account id as primary key. Numeric fields
 * default to 0 and text fields to null, so a card with only an id can be stored. CardDbLoader
 * caches these rows in memory and inserts them.
 */
package com.netease.cheers.message.impl.message.card

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.netease.cloudmusic.INoProguard

@Entity(tableName = "msgCard")
data class MsgCardInfo(
    /**
     * 云信号
     */
    @PrimaryKey
    var imAccId: String = "",

    @ColumnInfo
    var userId: String? = null,

    @ColumnInfo
    var gender: Int = 0,

    @ColumnInfo
    var height: Int = 0,

    @ColumnInfo
    var weight: Int = 0,

    @ColumnInfo
    var birthday: Long = 0,

    @ColumnInfo
    var job: String? = null,

    @ColumnInfo
    var city: String? = null,

    @ColumnInfo
    var signature: String? = null,

    @ColumnInfo
    var pics: String? = null,

    @ColumnInfo
    var labels: String? = null

) : INoProguard
