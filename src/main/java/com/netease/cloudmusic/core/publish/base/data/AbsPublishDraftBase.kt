/*
 * Room database at schema version 1 with a single PublishDraftEntity table and no exported schema
 * file; Room generates the concrete subclass behind getDraftDao.
 */
package com.netease.cloudmusic.core.publish.base.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.netease.cloudmusic.core.publish.base.PublishDraftEntity
import config.PublishDraftDao
import config.PublishResConverter

@Database(
    entities = [PublishDraftEntity::class],
    version = 1, exportSchema = false
)
/**
 * Converters2 stores PublishDraftState columns as ordinal integers.
 */
@TypeConverters(PublishResConverter::class, PublishDraftState.Converters2::class)
abstract class AbsPublishDraftBase : RoomDatabase() {
    companion object {}
    abstract fun getDraftDao(): PublishDraftDao
}
