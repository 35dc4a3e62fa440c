/*
 * Retrofit service that posts device registration as form fields built from a parameter map and
 * returns an ApiResult holding a string.
 */
package push;

import com.netease.cloudmusic.network.retrofit.ApiResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DeviceRegisterApi {
    @FormUrlEncoded
    @POST("user/register/device")
    Call<ApiResult<String>> registerDevice(@FieldMap Map<String, Object> params);
}
