package com.netease.cheers.message.impl.detail.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 话题和语音
 * */
data class TopicListBean(
    val topics: List<TopicItemBean>? = null,
    val voices: List<VoiceItemBean>? = null
) : Serializable, INoProguard
