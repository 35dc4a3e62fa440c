/*
 * Wraps the outcome of intercepting a web resource request: either success with a
 * WebResourceResponse, or failure with a message, in both cases optionally with the related file.
 */
package com.netease.cloudmusic.live.webcache.meta

import android.webkit.WebResourceResponse
import com.netease.cloudmusic.INoProguard
import java.io.File
import java.io.Serializable

/**
 * Interceptor return class.
 * 资源拦截response数据返回封装类
 *
 * @param [success] true: WebResourceResponse is returned 返回response标志, false: failed 失败
 * @param [response] return Result WebResourceResponse 拦截器返回数据response封装
 */
data class InterceptorResult(
    val success: Boolean,
    val response: WebResourceResponse? = null,
    val file: File? = null,
    val message: String? = null,
) : Serializable, INoProguard {
    companion object {
        /**
         * Builds a failed result with no response, carrying the message and an optional file.
         */
        fun fail(message: String, file: File? = null): InterceptorResult {
            return InterceptorResult(
                success = false,
                message = message,
                file = file,
            )
        }

        /**
         * Builds a successful result with the response and an optional file; message stays null.
         */
        fun success(response: WebResourceResponse, file: File? = null): InterceptorResult {
            return InterceptorResult(
                success = true,
                response = response,
                file = file,
            )
        }
    }
}
