/*
 * A mutable serializable data class whose two fields are nullable and null unless given.
 */
package com.netease.cheers.message.impl.detail.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class TopicItemBean (
    /**
     * 话题ID
     */
    var topicId: String? = null,
    /**
     * 话题名称/内容
     */
    var content: String? = null,
) : Serializable, INoProguard
