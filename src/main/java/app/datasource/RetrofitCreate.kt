package app.datasource

import com.netease.appservice.network.retrofit.RetrofitFactory

/**
 * What a BFF class is built with to create the Retrofit services it combines; by default the
 * services of the app's own Retrofit.
 */
abstract class RetrofitCreate {
    open fun <T> create(service: Class<T>): T {
        return RetrofitFactory.createService(RetrofitFactory.getRetrofit(), service)
    }
}
