/*
 * Lists the lifecycle states of a publish draft and maps them to and from Int ordinals for Room
 * columns, so constant order is part of the stored data.
 */
package com.netease.cloudmusic.core.publish.base.data

import androidx.room.TypeConverter
import com.netease.cloudmusic.INoProguard

enum class PublishDraftState : INoProguard {
    STATE_EDIT,

    /**
     * 发布中
     */
    STATE_PUBLISHING,

    /**
     * 发布失败
     */
    STATE_PUBLISH_FAILURE,

    /**
     * 已进入审核流程(区别于编辑和发布中)
     */
    STATE_PUBLISH_CHECK,

    /**
     * 发布成功
     */
    STATE_PUBLISH_SUCCESS,
    ;

    object Converters2 {
        @JvmStatic
        @TypeConverter
        fun toOrdinal(state: PublishDraftState): Int {
            return state.ordinal
        }

        @JvmStatic
        @TypeConverter
        fun fromOrdinal(ordinal: Int): PublishDraftState {
            // For example, 2 decodes to STATE_PUBLISH_FAILURE, and any value outside 0..4 throws
            // ArrayIndexOutOfBoundsException.
            return values()[ordinal]
        }
    }
}
