package com.netease.cloudmusic.nim;

import com.netease.cloudmusic.network.retrofit.ApiResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Backend calls of the IM login: the IM token for a business name (field bizName) and the chat
 * room addresses for a room (field roomId, with bizTag where the type needs it).
 */
public interface AppUtils {

    @FormUrlEncoded
    @POST("middle/im/token/get")
    Call<ApiResult<MiddleToken>> requestToken(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("middle/im/chatroom/address/get")
    Call<ApiResult<AloneChatRoomAddress>> requestAddress(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("middle/im/alone/chatroom/address/get")
    Call<ApiResult<AloneChatRoomAddress>> requestAloneAddress(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("middle/im/room/address/get")
    Call<ApiResult<AloneChatRoomAddress>> requestRoomAddress(@FieldMap Map<String, Object> map);
}
