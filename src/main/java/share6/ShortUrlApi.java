/*
 * Retrofit endpoint that posts the map's entries as form-encoded fields to a relative path and
 * returns the reply wrapped in ApiResult.
 */
package share6;

import com.netease.cloudmusic.network.retrofit.ApiResult;
import com.netease.cloudmusic.share.network.ShortUrl;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ShortUrlApi {
    @FormUrlEncoded
    @POST("middle/shorturl/generate")
    Call<ApiResult<ShortUrl>> createShortUrl(
            @FieldMap Map<String, Object> map
    );
}
