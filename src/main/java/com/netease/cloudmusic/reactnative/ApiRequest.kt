package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.Call

/**
 * API 请求工具函数封装。
 */

/**
 * 执行 API 请求并返回 data；业务或 HTTP 失败时记录监控并返回 null，请求异常时记录监控并抛出。
 *
 * @param bizName    业务名称，用于监控
 * @param queryParams 用于监控上报的额外查询参数
 */
fun <Data : Any> Call<ApiResult<Data>>.execute(
    bizName: String? = null,
    queryParams: Map<String, String>? = null
): Data? = executeInternal(this, bizName, queryParams, null)

/**
 * queryParams are merged first and extras second, so extras win on equal keys. Monitoring runs
 * only when bizName is non-empty.
 */
private fun <Data : Any> executeInternal(
    call: Call<ApiResult<Data>>,
    bizName: String?,
    queryParams: Map<String, String>?,
    extras: Map<String, String>?
): Data? {
    val params = hashMapOf<String, String>()
    queryParams?.let { params.putAll(it) }
    extras?.let { params.putAll(it) }
    if (!bizName.isNullOrEmpty()) {
        ReactNativeReporter.logRequestStart(bizName, call.request().url.toString(), params)
    }
    val result = runCatching { call.execute() }
    val throwable = result.exceptionOrNull()
    if (throwable == null) {
        val response = result.getOrThrow()
        var code = response.code()
        if (response.isSuccessful) {
            val body = response.body()
            // The reported code is the body code when a body exists, otherwise the HTTP code.
            code = body?.code ?: code
            // Only a business code of 200 counts as success; any other code, or no body, is
            // reported and gives null.
            if (body?.code == 200) {
                return body.data
            }
        }
        // 业务失败或 HTTP 非 2xx，上报失败并返回 null
        if (!bizName.isNullOrEmpty()) {
            ReactNativeReporter.logRequestFailed(bizName, call.request().url.toString(), params, code, response.message())
        }
        return null
    } else {
        if (!bizName.isNullOrEmpty()) {
            // Exceptions are reported with code -1 and the stack trace as the message, then
            // rethrown.
            ReactNativeReporter.logRequestFailed(bizName, call.request().url.toString(), params, -1, throwable.getStackTraceText())
        }
        throw throwable
    }
}

/**
 * 执行 API 请求并返回 data；业务或 HTTP 失败时记录监控并返回 null，请求异常时记录监控并抛出。
 *
 * @param call        retrofit 的 Call 对象
 * @param bizName     业务名称，用于监控
 * @param queryParams 附加的查询参数，用于监控上报
 * @param extras      额外键值对，同样上报
 */
fun <Data : Any> executeRequest(
    call: Call<ApiResult<Data>>,
    bizName: String?,
    queryParams: Map<String, String>?,
    extras: Map<String, String>?
): Data? = executeInternal(call, bizName, queryParams, extras)

/** 根据 fullUrl 后缀设置 bundle 的 RN 版本 */
fun BundleMetaInfo.setRnVersionFromUrl() {
    // Empty URL gives 0. A suffix of "0.70.zip" or "0.70-hermes.zip" gives 2, for example
    // ".../index-0.70-hermes.zip". Anything else gives 1.
    when {
        fullUrl.isNullOrEmpty() -> setBundleRnVersion(0)
        fullUrl.endsWith("0.70.zip") || fullUrl.endsWith("0.70-hermes.zip") ->
            setBundleRnVersion(2)
        else -> setBundleRnVersion(1)
    }
}

/**
 * 根据客户端版本号和 HERMES 开关，从 diffMap 中查询是否有匹配的 diff 包，
 * 若有则更新 hasDiffFile / diffFileMd5 / diffUrl。
 */
fun BundleMetaInfo.applyDiffInfo(version: String?, isHermes: Boolean) {
    // Nothing changes on an empty version, a missing diffMap, a Hermes mismatch or a version
    // absent from the map; existing diff fields are kept.
    if (version.isNullOrEmpty() || diffMap == null || this.isHermes != isHermes) return
    val diffInfo = diffMap[version] ?: return
    setHasDiffFile(true)
    diffFileMd5 = diffInfo.diffFileMd5
    diffUrl = diffInfo.diffUrl
}
