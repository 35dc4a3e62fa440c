/*
 * Offers two invite code operations. checkInviteCode fetches the bound invite code through a
 * lazily created request, and refresh2 hands out an InviteCodeRepository that shares this
 * ViewModel's scope.
 */
package app.viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.datasource.RequestFactory
import app.paging.PageResult2
import app.user.UserServiceApi
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.user.meta.InviteCodeMeta

class InviteCodeViewModel : ViewModel() {

    /**
     * Builds the service with the same quick-Retrofit fallback as InviteCodeRepository, then calls
     * getInviteCodeBind.
     */
    private val inviteCode by RequestFactory.lazyRequest<String, InviteCodeMeta>(viewModelScope) {
        val retrofit = RetrofitFactory.getRetrofit()
        kotlin.runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, UserServiceApi::class.java)
        }.getOrElse {
            retrofit.create(UserServiceApi::class.java)
        }.getInviteCodeBind()
    }

    private val inviteRepository by lazy { InviteCodeRepository(viewModelScope) }

    /**
     * Returns the repository object itself, creating it on the first call.
     */
    fun refresh2() = inviteRepository

    fun checkInviteCode(): LiveData<PageResult2<String, InviteCodeMeta>> {
        return inviteCode.fetch("")
    }

}
