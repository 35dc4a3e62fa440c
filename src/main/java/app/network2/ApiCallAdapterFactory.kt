package app.network2

import com.netease.cloudmusic.network.retrofit.ApiResult
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Adapts service methods that return Call<ApiResult<T>>, which includes suspend methods returning
 * ApiResult<T> (Retrofit asks for a Call of the result for those). The calls are wrapped in
 * CallWrapper, so a transport failure or an invalid response reaches the caller as an ApiResult
 * carrying the exception rather than as a thrown error. Any other return type is left to the next
 * factory.
 */
class ApiCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) {
            return null
        }
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != ApiResult::class.java) {
            return null
        }
        return WrapperCallAdapter<Any?>(responseType)
    }
}
