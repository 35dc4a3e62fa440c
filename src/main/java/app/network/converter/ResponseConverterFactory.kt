/*
 * Supplies ApiResultConverter only when the response type is exactly ApiResult<JSONObject>.
 * Returning null for every other type lets Retrofit try its next converter factory. Request bodies
 * fall back to the base Factory.
 */
package app.network.converter

import app.body.BodyParser
import com.netease.cloudmusic.network.retrofit.ApiResult
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit

class ResponseConverterFactory (
    private var decoder: BodyParser,
    private val handler: ErrorResponseHandler
) : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation?>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // These are identity checks, so a raw ApiResult, ApiResult<Any> or a wildcard argument is
        // declined.
        if (type !is ParameterizedType || type.getRawType() !== ApiResult::class.java) return null
        val actualTypeArguments: Array<Type> = type.getActualTypeArguments()
        if (actualTypeArguments.size != 1 || actualTypeArguments.get(0) !== JSONObject::class.java) return null
        return ApiResultConverter(decoder, handler)
    }
}
