/*
 * Retrofit service with one suspending POST that fetches the user's certification info, wrapped in
 * ApiResult.
 */
package com.netease.cheers.profile.profileindex.vm

import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.http.POST

@JvmSuppressWildcards
interface CertificateApi {
    @POST("laike/user/auth/info")
    suspend fun getAuthInfo(): ApiResult<CertificateResult>
}
