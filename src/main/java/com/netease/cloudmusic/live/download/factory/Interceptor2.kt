/*
 * Defines a step that says which requests it takes and produces their response from a chain; NONE
 * is the step that does nothing of its own.
 */
package com.netease.cloudmusic.live.download.factory

import app.download.DownloadChain
import com.netease.cloudmusic.live.download.DownloadRequest
import com.netease.cloudmusic.live.download.DownloadResponse
import java.io.IOException

interface Interceptor2 {
    fun accepts(request: DownloadRequest): Boolean
    @Throws(IOException::class)
    suspend fun intercept(chain: DownloadChain): DownloadResponse

    companion object {
        val NONE: Interceptor2 = object : Interceptor2 {
            override fun accepts(request: DownloadRequest): Boolean {
                // Returns false for any request, whatever its contents.
                return false
            }

            // Passes the request on unchanged
            @Throws(IOException::class)
            override suspend fun intercept(chain: DownloadChain): DownloadResponse {
                return chain.proceed(chain.request())
            }

        }
    }
}
