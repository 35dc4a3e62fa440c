/*
 * Holds start and end timestamps, null until set, plus a size.
 */
package com.netease.cloudmusic.core.publish.monitor

import com.netease.cloudmusic.INoProguard

data class PublishMonitorTs(
        var startTs: Long? = null,
        var endTs: Long? = null,
        val size: Long = 0,
) : INoProguard
