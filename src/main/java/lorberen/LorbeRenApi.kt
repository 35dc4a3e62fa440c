/*
 * Suspending Retrofit endpoint that posts a contact list string as a form field and returns the
 * matching contacts; the CacheControl is attached to the OkHttp request as a tag.
 */
package lorberen

import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.live.im.contact.LorbeRen
import okhttp3.CacheControl
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Tag

@JvmSuppressWildcards
interface LorbeRenApi {

    @FormUrlEncoded
    @POST("middle/im/contact/list")
    suspend fun listContacts(
        @Field("contactList") contactList: String,
        @Tag cacheControl: CacheControl
    ): ApiResult<List<LorbeRen>>
}
