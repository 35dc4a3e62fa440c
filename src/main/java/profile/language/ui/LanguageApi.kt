/*
 * Declares a form-encoded POST that sends the chosen language in the lang field and returns an
 * untyped ApiResult.
 */
package profile.language.ui

import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LanguageApi {

    @FormUrlEncoded
    @POST("/api/users/language/update")
    suspend fun updateUserLanguage(@Field("lang") language: String): ApiResult<Any>
}
