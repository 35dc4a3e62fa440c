/*
 * Retrofit declarations of two POST endpoints that return the full client config as a map.
 */
package app.customconfig

import retrofit2.Call
import retrofit2.http.POST

internal interface ConfigApi {
    @POST("middle/clientcfg/config/v2/full/delivery")
    fun fetchConfigV2(): Call<Map<String, Any>>

    @POST("middle/clientcfg/config/full/delivery")
    fun getConfig(): Call<Map<String, Any>>
}
