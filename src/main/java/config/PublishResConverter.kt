/*
 * Room type converters that store a map from String to PublishResEntity as a Moshi JSON string and
 * read it back. A null value maps to null in both directions.
 */
package config

import androidx.room.TypeConverter
import com.netease.cloudmusic.core.publish.base.data.PublishResEntity
import com.squareup.moshi.Types
import app.network.callback.MoshiFactory
import kotlin.jvm.JvmStatic

object PublishResConverter {
    @TypeConverter
    @JvmStatic
    fun toJson(value: Map<String, PublishResEntity>?): String? {
        return if (value != null) {
            // The parameterized type keeps the key and value classes, which Map::class alone would
            // lose to erasure.
            val type =
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    PublishResEntity::class.java
                )
            val adapter = MoshiFactory.getMoshi().adapter<Map<String, PublishResEntity>>(type)
            adapter.toJson(value)
        } else {
            null
        }
    }

    @TypeConverter
    @JvmStatic
    fun fromJson(value: String?): Map<String, PublishResEntity>? {
        return if (value != null) {
            val type =
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    PublishResEntity::class.java
                )
            val adapter = MoshiFactory.getMoshi().adapter<Map<String, PublishResEntity>>(type)
            // Moshi throws on malformed JSON, and a JSON null yields null.
            adapter.fromJson(value)
        } else {
            null
        }
    }
}
