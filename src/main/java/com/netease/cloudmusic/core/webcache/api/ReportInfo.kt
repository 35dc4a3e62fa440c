package com.netease.cloudmusic.core.webcache.api

import webcache3.ResourceType

/**
 * [apiPreloadType] 预请求类型
 * [loadError] 加载时的异常
 */
data class ReportInfo(var apiPreloadType: ResourceType = ResourceType.NONE, var loadError: Exception? = null, var apiPreloadOpen: Boolean = true)
