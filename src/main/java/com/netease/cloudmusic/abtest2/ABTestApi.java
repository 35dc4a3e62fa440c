/*
 * Declares the Retrofit endpoints used for experiment data. Each one posts a form-encoded field
 * map and returns a JSON object wrapped in ApiResult: one looks up groups in a batch, the other
 * lists experiment info.
 */
package com.netease.cloudmusic.abtest2;

import com.netease.cloudmusic.network.retrofit.ApiResult;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ABTestApi {
    @POST("experiment/group/batch/get")
    @FormUrlEncoded
    Call<ApiResult<JSONObject>> fetchGroupBatch(@FieldMap Map<String, Object> params);

    @POST("rtrs/abt/front/expinfo/list")
    @FormUrlEncoded
    Call<ApiResult<JSONObject>> fetchExpInfoList(@FieldMap Map<String, Object> params);
}
