package app.update;

import com.netease.cheers.profile.setting.meta.UpdateInfo;
import com.netease.cloudmusic.network.retrofit.ApiResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app upgrade check (UpdateUrls.getUpgradePath). Each map entry (productName, cpuBitWidth) is
 * sent as a form field.
 */
interface UpdateApi {
    @FormUrlEncoded
    @POST("android/upgrade/get")
    Call<ApiResult<UpdateInfo>> checkUpdate(@FieldMap Map<String, String> params);
}
