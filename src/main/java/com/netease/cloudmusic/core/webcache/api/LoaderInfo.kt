/*
 * Mutable record of one URL's load: flag, timings, error, code.
 */
package com.netease.cloudmusic.core.webcache.api

data class LoaderInfo(val url: String, var flag: Int, var time: Long = 0L, var startTime: Long = 0L, var error: Exception? = null, var message: String? = null, var code: Int = 200)
