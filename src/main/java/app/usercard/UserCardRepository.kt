/*
 * Builds one user card by calling the user-center and album endpoints concurrently inside
 * BaseRequest's loader and merging both responses into a UserIMCardInfo. Both service proxies are
 * created lazily. Each first tries the quick Retrofit factory and falls back to a plain Retrofit
 * proxy if that throws.
 */
package app.usercard

import app.datasource.BaseRequest
import com.alibaba.fastjson.JSON
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.message.impl.detail.holder.vh.UserIMCardInfo
import com.netease.cloudmusic.common.framework2.meta.PageData
import com.netease.cloudmusic.network.retrofit.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * 用户名片。
 *
 * [albumApi]提供了用户相册照片数据。
 *
 * [userCenterApi]则是用户资料。
 *
 */
class UserCardRepository(scope: CoroutineScope) : BaseRequest<String, UserIMCardInfo>(scope) {

    private val userCenterApi by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        // Any exception from the quick factory, whatever its cause, sends creation to the plain
        // proxy.
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, UserCenterApi::class.java)
        }.getOrElse {
            retrofit.create(UserCenterApi::class.java)
        }
    }

    private val albumApi by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, AlbumApi::class.java)
        }.getOrElse {
            retrofit.create(AlbumApi::class.java)
        }
    }

    fun fetchUserCard(userId: String) {
        loadWithDefaults(userId) {
            // Both requests start before either is awaited, so they run in parallel.
            val userCenterDeferred = async {
                userCenterApi.fetchUserCenter(mapOf("visitorId" to userId))
            }
            val albumDeferred = async {
                val page = PageData().also { it.applyDefaultPaging() }
                albumApi.browseAlbum(userId, JSON.toJSONString(page))
            }
            val userCenterResult = userCenterDeferred.await()
            val albumResult = albumDeferred.await()
            // pics is null when the album call returned no data; records without a picUrl are
            // dropped.
            val pics = albumResult.data?.mapNotNullTo(ArrayList()) { it.picUrl }
            // The wrapped result is built from the user-center response; the album call
            // contributes only the picture list.
            ApiResult.wrap<UserIMCardInfo>(userCenterResult).also {
                it.data = UserIMCardInfo(userCenterResult.data, pics)
            }
        }
    }

}
