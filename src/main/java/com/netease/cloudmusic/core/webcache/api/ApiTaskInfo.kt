/*
 * Pairs a submitted preload Future with callbacks waiting for its result.
 */
package com.netease.cloudmusic.core.webcache.api

import webcache3.ApiResultCallback
import java.util.concurrent.Future

internal data class ApiTaskInfo(val task: Future<Any>, val callbackList: MutableList<ApiResultCallback> = ArrayList())
