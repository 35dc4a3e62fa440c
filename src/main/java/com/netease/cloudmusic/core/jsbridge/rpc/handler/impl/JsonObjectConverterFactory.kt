/*
 * Retrofit converter factory that parses response bodies into org.json JSONObject. For any other
 * type it returns null, which lets Retrofit try its next factory.
 */
package com.netease.cloudmusic.core.jsbridge.rpc.handler.impl

import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.Type
import kotlin.jvm.JvmStatic

class JsonObjectConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        if (type == JSONObject::class.java) {
            return JsonObjectConverter()
        }
        return null
    }

    private class JsonObjectConverter : Converter<ResponseBody, JSONObject> {
        override fun convert(value: ResponseBody): JSONObject? {
            return try {
                // value.string() reads the whole body. Malformed JSON is printed and then rethrown
                // as an IOException, wrapping it when needed, so it surfaces as a failed call.
                JSONObject(value.string())
            } catch (e: Exception) {
                e.printStackTrace()
                throw if (e is IOException) e else IOException(e)
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(): JsonObjectConverterFactory {
            return JsonObjectConverterFactory()
        }
    }
}
