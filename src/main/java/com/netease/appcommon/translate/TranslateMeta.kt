/*
 * Room row in the translate table, keyed by translateKey and holding its stored content text.
 */
package com.netease.appcommon.translate

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.netease.cloudmusic.INoProguard

@Entity(tableName = "translate")
data class TranslateMeta(
    @PrimaryKey
    var translateKey: String,
    @ColumnInfo
    var content: String
) : INoProguard
