/*
 * Contract for loading, releasing and listing APIs per identifier, and for fetching one API result
 * through a callback. WebCache registers ApiAgent as the implementation.
 */
package webcache3

import org.json.JSONException
import org.json.JSONObject

interface ApiManager {
    fun loadApi(identifier: String, params: Map<String, String>)
    fun onRelease(identifier: String)
    fun onReleaseWithExtra(identifier: String, extraInfo: ExtraInfo?)
    fun getApiList(identifier: String): List<String>

    /**
     * 获取api结果
     * @param path 请求的path
     * @param query 查询参数
     * @param callback 结果回调
     */
    @Throws(JSONException::class)
    fun getApiResult(path: String, query: JSONObject?, callback: ApiResultCallback): Boolean
    fun saveApiConfig(configStr: String)
}
