package com.netease.cheers.user.realidentity

import com.netease.cheers.profile.profileindex.vm.CertificateResult
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RealIdentityApi {
    /**
     * Hands the face verification's token, with the name and id card it was given, to the
     * backend, which certifies the account when the token is valid.
     */
    @FormUrlEncoded
    @POST("laike/user/auth/face")
    suspend fun faceAuth(
        @Field("token") token: String,
        @Field("name") name: String,
        @Field("idCard") idCard: String,
    ): ApiResult<CertificateResult>
}
