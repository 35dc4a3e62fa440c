/*
 * Builds a UserServiceApi from the shared Retrofit instance and calls getInviteCodeBind, returning
 * its ApiResult; the view model wraps it as its invite-code request.
 */
package com.netease.cheers.user.page.vm

import app.user.UserServiceApi
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.user.meta.InviteCodeMeta
import com.netease.cloudmusic.network.retrofit.ApiResult

internal class InviteCodeFetcher : suspend (String) -> ApiResult<InviteCodeMeta> {
    override suspend operator fun invoke(params: String): ApiResult<InviteCodeMeta> =
        RetrofitFactory.getRetrofit()
            .let { retrofit ->
                val service = runCatching {
                    RetrofitFactory.getQuickRetrofit().create(retrofit, UserServiceApi::class.java)
                }.getOrElse {
                    retrofit.create(UserServiceApi::class.java)
                }
                service.getInviteCodeBind()
            }
}
