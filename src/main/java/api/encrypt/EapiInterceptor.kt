/*
 * Turns each outgoing request into an encrypted form POST. Query parameters and form fields are
 * merged into one JSON object, and a fixed "header" entry and a response-encryption flag are
 * added. That JSON and the request path go to the subclass's encryptParams, and the result is sent
 * as the single "params" field to the URL with "/api/" switched to "/eapi/". Requests whose
 * opt-out header is exactly "true" pass through unchanged. The original form fields are copied
 * into the extras of a PreCacheBase tag on the new request.
 */
package api.encrypt

import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.network.cache.PreCacheBase
import net.rentarex.APIRequest
import app.util4.AppUtils
import network2.CharsetUtils
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

@Suppress("PrivatePropertyName", "SpellCheckingInspection", "LocalVariableName")
abstract class EapiInterceptor : Interceptor {

    /**
     * Receives the path with "/eapi/" turned into "/api/" and the JSON text of all parameters; its
     * return value becomes the only form field of the sent body.
     */
    abstract fun encryptParams(url: String, plainParams: String): String

    /**
     * Attached only when the request has no PreCacheBase tag, so later code can still read the
     * original form fields from its extras.
     */
    private class EapiParamsHolder : PreCacheBase<Any>()

    private fun log(message: String) {
        if (AppUtils.isDebuggable()) {
            Log.d("CMEncryptInterceptor", message)
        }
    }

    @SuppressLint("MagicNumberError")
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val cmNoEncryptNativeTag = request.header("cm_no_encrypt_native_tag_20220105")
        // Any other header value, or no header, takes the encrypted path.
        if (!TextUtils.isEmpty(cmNoEncryptNativeTag) && cmNoEncryptNativeTag == "true") {
            // 不加密
            return chain.proceed(request)
        }
        var url = request.url
        var query: String? = url.query
        var path: String = url.encodedPath
        val tag = request.tag()
        // For APIRequest tags the path comes decoded from the Android Uri instead of OkHttp's
        // encoded path.
        if (tag is APIRequest) {
            val uri = Uri.parse(url.toString())
            query = uri.query
            path = uri.path.toString()
        }

        // arguments feeds the encrypted JSON and mixes query and form values; extras holds only
        // form fields, for the PreCacheBase tag.
        val arguments = mutableMapOf<String, String>()
        val extras = mutableMapOf<String, String>()

        if (query != null) {
            for (p in query.split("&".toRegex()).dropLastWhile { it.isEmpty() }) {
                val piece = p.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                // Only pairs that split into exactly two pieces are kept: "a=1" gives a→1, while
                // "a=" (empty tail dropped, one piece) and "a=1=2" (three pieces) are skipped.
                if (piece.size == 2) {
                    arguments[piece[0]] = piece[1]
                }
            }
        }

        val requestBody = request.body
        // Other body types add nothing and are discarded by the new form body; a form field named
        // like a query parameter overwrites it here.
        if (requestBody is FormBody) {
            val bodySize = requestBody.size
            for (i in 0 until bodySize) {
                val name = requestBody.name(i)
                val value = requestBody.value(i)
                arguments[name] = value
                extras[name] = value
            }
        }

        log("Api_Url: $url, Api_Params：$arguments")

        val params = JSON.toJSON(arguments) as JSONObject
        // header 固定传空 JSON 对象
        params["header"] = "{}"
        val tagRequest = request.tag()
        if (tagRequest is APIRequest) {
            val apiRequest = tagRequest
            val encryptKey = apiRequest.getEncryptKey()
            // A value the caller already sent under the APIRequest's encrypt key is used as is and
            // written back; otherwise the request's own flag is sent as "e_r".
            if (!params.containsKey(encryptKey)) {
                var encrypted = apiRequest.isEncryptResponse
                // In debuggable builds the switch can only turn a true flag off; false stays
                // false.
                if (AppUtils.isDebuggable() && encrypted) {
                    encrypted = CharsetUtils.isEncryptEnabled()
                }
                apiRequest.setEncryptResponse(encrypted)
                params["e_r"] = encrypted
            } else {
                val encrypted = params.getBoolean(encryptKey)
                apiRequest.setEncryptResponse(encrypted)
            }
        } else {
            // 默认加密
            params["e_r"] = if (AppUtils.isDebuggable()) CharsetUtils.isEncryptEnabled() else true
        }
        val newBuilder = FormBody.Builder()
        val notEncryptParams = params.toString()
        log("not encrypt：$notEncryptParams")

        // 加密时使用 /api/ 路径，请求发往 /eapi/
        val unencryptedUrl = path.replaceFirst("/eapi/".toRegex(), "/api/")
        log("not encrypt url：$unencryptedUrl")
        val encryptParams = encryptParams(unencryptedUrl, notEncryptParams)
        log("encrypt：$encryptParams")
        newBuilder.add("params", encryptParams)
        // Works on the whole URL string; "/eapi/" does not match "/api/", so a URL already under
        // "/eapi/" stays the same.
        val encryptedUrl = url.toString().replaceFirst("/api/".toRegex(), "/eapi/")
        log("encrypt url：$encryptedUrl")
        // post() replaces the original method and body; headers and tags carry over.
        val newRequestBuilder = request.newBuilder()
            .post(newBuilder.build())
            .url(encryptedUrl)

        val preCacheBase = request.tag(PreCacheBase::class.java) as PreCacheBase<Any>?
        if (preCacheBase != null) {
            // An existing tag is cleared first so its extras hold only this request's form fields.
            val tagMap = preCacheBase.extras
            tagMap.clear()
            tagMap.putAll(extras)
        } else {
            val holder = EapiParamsHolder()
            val tagMap = holder.extras
            tagMap.putAll(extras)
            newRequestBuilder.tag(PreCacheBase::class.java, holder)
        }

        return chain.proceed(newRequestBuilder.build())
    }
}
