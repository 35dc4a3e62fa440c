/*
 * Rewrites OkHttp requests for a fixed set of image CDN hosts so that a thumbnail query parameter
 * becomes an image_process resize instruction. The interceptor checks the host against
 * OSS_PIC_HOSTS and parses the thumbnail size. It then replaces the whole query string with a
 * resize segment, plus a quality segment taken from the lazily loaded config. Any request it
 * cannot convert is passed on unchanged.
 */
package com.netease.appservice.network.retrofit

import app.log2.DebugLog
import com.alibaba.fastjson.JSONObject
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import config.ConfigStore

internal class OssImageInterceptor : Interceptor {

    companion object {
        /**
         * oss图片域名
         */
        val OSS_PIC_HOSTS = setOf(
            "p2.cdn.example", "s5.cdn.example",
            "s9.cdn.example", "d3.cdn.example"
        )

        /**
         * 服务端下发配置
         */
        val config by lazy {
            // Read once, on first access to config, so later ConfigStore changes are not seen in
            // this process; keys that are missing read as 0.
            val configInfo = ConfigStore.get("global#aliyunParamsConfig", JSONObject())
            var size = configInfo.getIntValue("size")
            val quality = configInfo.getIntValue("quality")
            // A size of zero or below falls back to 180 (60 * 3).
            if (size <= 0) {
                size = (60 * 3)
            }
            ImageConfig(size, quality)
        }


        private fun isOssImageHost(host: String): Boolean {
            // The host must match exactly, so a subdomain of a listed host is not rewritten.
            return OSS_PIC_HOSTS.contains(host)
        }
    }


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val url = request.url
        val host = url.host

        if (isOssImageHost(host)) {
            val domain = url.topPrivateDomain()
            DebugLog.logDebug(
                "OssImageInterceptor", "interceptor url is $url" +
                        " host is $host domain $domain "
            )
            try {
                var thumbnailSize = url.queryParameter("thumbnail") ?: ""
                if (thumbnailSize.isNotEmpty()) {
                    // 'z' is checked before 'x', so "200z100" and "200x100" both give [200, 100].
                    // A value with neither character gives no parts, and the request is left
                    // unchanged.
                    val sizeParts = if (thumbnailSize.contains("z")) {
                        thumbnailSize.split("z")
                    } else if (thumbnailSize.contains("x")) {
                        thumbnailSize.split("x")
                    } else {
                        emptyList()
                    }
                    if (sizeParts.size == 2) {
                        // A non-numeric part throws NumberFormatException, which the generic catch
                        // below prints before the original request proceeds.
                        val width = sizeParts.get(0).toInt()
                        val height = sizeParts.get(1).toInt()
                        val urlStr = request.url.toString()
                        val urlParts = urlStr.split("?")
                        // Only a URL with exactly one '?' is rewritten, and all of its other query
                        // parameters are dropped. For example, ...?thumbnail=200x100&a=1 with
                        // quality 80 becomes ...?image_process=resize,w_200,h_100/quality,q_80.
                        // With quality 0 the quality segment is left out.
                        if (urlParts.size == 2) {
                            val finalUrl =
                                "${urlParts[0]}?image_process=resize,w_${width},h_${height}${if (config.quality > 0) "/quality,q_${config.quality}" else ""}"
                            DebugLog.logDebug(
                                "OssImageInterceptor",
                                "after converter finalUrl is $finalUrl "
                            )
                            request = request.newBuilder()
                                .url(finalUrl)
                                .build()
                            return chain.proceed(request)
                        }
                    }
                }
            } catch (e: IOException) {
                // An IOException from chain.proceed is rethrown as is, so it does not reach the
                // generic catch and the request is not proceeded a second time.
                throw e
            } catch (e: java.lang.Exception) {
                // Other failures are only printed, and the code below then proceeds with the
                // unmodified request.
                e.printStackTrace()
            }
        }
        return chain.proceed(request)
    }
}
