package app.network2

import androidx.lifecycle.LiveData
import com.netease.cloudmusic.network.retrofit.ApiResult
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Adapts service methods that return LiveData<ApiResult<T>>: the request is sent when the
 * LiveData first becomes active and its result, success or failure, is posted as the value.
 * Any other return type is left to the next factory.
 */
class ResultCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != LiveData::class.java || returnType !is ParameterizedType) {
            return null
        }
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != ApiResult::class.java) {
            return null
        }
        return LiveDataCallAdapter<Any?>(responseType)
    }
}
