/*
 * Sends an AppsFlyer conversion JSON object to the attribution endpoint and returns the outcome as
 * LiveData. The Retrofit service is built once, on the first upload.
 */
package app.attribution

import androidx.lifecycle.LiveData
import app.listing.RequestExecutor
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import org.json.JSONObject

/**
 * 上传appsFlyer 渠道统计参数
 */
class AfDataUploader : RequestExecutor() {

    private val service: AfUploadApi by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        // Falls back to the plain Retrofit instance if the service creator fails
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, AfUploadApi::class.java)
        }.getOrElse { retrofit.create(AfUploadApi::class.java) }
    }

    /**
     * The whole object travels as the one form field "data", and callers see the result through
     * the LiveData that liveResource returns.
     */
    fun uploadData(data: JSONObject): LiveData<PageResult2<JSONObject, Any>> {
        return liveResource(data) {
            execute(data) { service.uploadAttribution(mapOf("data" to data)) }
        }
    }
}
