/*
 * OkHttp interceptor that reports each registered app key's config version and app version to the
 * server in an MConfig-Info request header. It strips the MConfig-Bucket and MConfig-Info headers
 * from the response it returns. A changed bucket is saved and invalidates every config, unless
 * ConfigInterceptorRegistry matches the URL. A newer Android version for a key schedules a
 * download, and some other mismatches are reported.
 */
package app.customconfig

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

internal class CustomConfigInterceptor() : okhttp3.Interceptor {
    companion object {}

    private fun getVersionBucket(version: Int): Int {
        // Drops the low 11 bits, so 4096 and 6000 both give 2 while 2000 gives 0.
        return (version shr 11)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        val headerConfigInfo = JSONObject()
        CustomConfigRegistry.getConfigs().forEach {
            val version = it.value.currentVersion()
            val json = JSONObject()
            json.put("version", version.toString())
            json.put("appver", it.value.appVersion() ?: "")
            headerConfigInfo.put(it.key, json)
        }
        val configInfoHeaderString = headerConfigInfo.toString()
        builder.header("MConfig-Info", configInfoHeaderString)
        val response = chain.proceed(builder.build())
        val responseBuilder = response.newBuilder()
                .request(request)
        val bucketValueInResponse = response.header("MConfig-Bucket")
        if (bucketValueInResponse != null) {
            responseBuilder.removeHeader("MConfig-Bucket")
            /** bucket变化时, 要求刷新所有配件 */
            if (CustomConfigStorage.getBucket() != bucketValueInResponse && !ConfigInterceptorRegistry.matches(response.request.url.toUrl())) {
                CustomConfigStorage.saveBucket(bucketValueInResponse)
                CustomConfigRegistry.getConfigs().values.forEach {
                    it.invalidate()
                }
            }
        }
        val configInfoHeaderStringRes = response.header("MConfig-Info")
        if (configInfoHeaderStringRes != null) {
            responseBuilder.removeHeader("MConfig-Info")
            val configInfoInJson = try {
                JSONObject(configInfoHeaderStringRes)
            } catch (e: JSONException) {
                null
            }
            configInfoInJson?.let {
                CustomConfigRegistry.getConfigs().forEach {
                    try {
                        val configJson = configInfoInJson.getJSONObject(it.key)
                        // A version string that is not a number is read as 0.
                        val incomingVersion = configJson.getString("version").toIntOrNull() ?: 0
                        val currentVersion = it.value.currentVersion()
                        val os = configJson.getString("os")
                        if ("android".equals(os, ignoreCase = true) && incomingVersion > currentVersion) {
                            val url = configJson.getString("fullUrl")
                            val checkSum = configJson.getString("fullChecksum")
                            ConfigDownloader.scheduleDownload(url, checkSum, it.key, incomingVersion)
                        } else if (!("android".equals(os, ignoreCase = true) && getVersionBucket(incomingVersion) >= getVersionBucket(currentVersion))) {
                            CustomConfigReporter.reportGetConfigError(it.key, configInfoHeaderStringRes, configInfoHeaderString, response.request.url.toString(), response.request.header("Cookie"))
                        }
                    } catch (e: Exception) {
                        // A key absent from the response JSON, or a missing field, throws here,
                        // and only that key is skipped.
                        Log.i("CustomConfigInterceptor", e.message ?: "")
                    }
                }
            }
        }
        return responseBuilder.build()
    }
}
