/*
 * Wraps an interceptor set in a factory that returns that same set for every task.
 */
package com.netease.cloudmusic.live.download.factory

import app.download.DownloadTask

fun fromInterceptors(interceptors: Interceptors): InterceptorsFactory {
    return object : InterceptorsFactory {
        override fun createInterceptors(task: DownloadTask): Interceptors {
            return interceptors
        }
    }
}
