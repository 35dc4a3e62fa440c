/*
 * Holds a file's code, defaulting to -1, and its size.
 */
package com.netease.cloudmusic.core.publish.monitor

import com.netease.cloudmusic.INoProguard

data class PublishMonitorFile(
        val code: Int = -1,
        val size: Long = 0,
) : INoProguard
