/*
 * Turns a response body into an ApiResult that carries the whole parsed JSONObject and its code
 * and message fields. Every body is first passed to CallbackRegistry with its code. After that, a
 * code other than 200 is reported only if the optional handler lists it.
 */
package app.network.converter

import app.body.BodyParser
import app.callback.CallbackRegistry
import com.netease.cloudmusic.network.retrofit.ApiResult
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

class ApiResultConverter(
    private val decoder: BodyParser,
    private val handler: ErrorResponseHandler?
) : Converter<ResponseBody, ApiResult<JSONObject>> {
    override fun convert(value: ResponseBody): ApiResult<JSONObject>? {
        // This throws if the text from decoder is not a JSON object. Missing code or message
        // fields fall back to org.json's opt defaults.
        val jsonObject = JSONObject(decoder.readString(value))
        val code = jsonObject.optInt("code")
        val message = jsonObject.optString("message")
        CallbackRegistry.dispatchWithParams(code, jsonObject, null)
        val result = ApiResult(code, message, null, 0, jsonObject)
        // The handler is copied to a local so the null check below smart-casts it.
        val h = handler
        if (code != 200 && h != null && h.getErrorCodes().contains(code)) h.reportError(result, jsonObject.toString())
        return result
    }
}
