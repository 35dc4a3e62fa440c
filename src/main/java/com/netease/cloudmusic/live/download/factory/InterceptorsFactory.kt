/*
 * Gives the interceptor set to use for a download task.
 */
package com.netease.cloudmusic.live.download.factory

import app.download.DownloadTask

interface InterceptorsFactory {
    fun createInterceptors(task: DownloadTask): Interceptors
}
