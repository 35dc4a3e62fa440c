/*
 * Declares the Retrofit endpoints for mic-connect seat, queue, token and manager actions. Each
 * method sends a form-encoded POST and returns LiveData holding an ApiResult, so callers observe
 * the response instead of blocking. Nearly every request carries the same agoraRoomNo and channel
 * pair. On most endpoints an integer actionType picks the operation, and a few add a userId or
 * seat position to target one user. Response bodies are typed where a payload is read
 * (RequestModel, ManageInviteModel, TokenModel); elsewhere they are Any, and only the result
 * status matters.
 */
package com.netease.cloudmusic.micconnect

import android.annotation.SuppressLint

import androidx.lifecycle.LiveData

import com.netease.cloudmusic.imicconnect.ManageInviteModel
import com.netease.cloudmusic.imicconnect.RequestModel
import com.netease.cloudmusic.imicconnect.TokenModel
import com.netease.cloudmusic.network.retrofit.ApiResult

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@SuppressLint("NoCommentError")
interface MicConnectApi {

    /**
     * Among the three operate endpoints, this is the only one whose response body is typed, as a
     * RequestModel.
     */
    @FormUrlEncoded
    @POST("live/rtc/pos/queue/user/operate")
    fun operateUserQueue(@Field("actionType") actionType: Int,
                         @Field("agoraRoomNo") agoraRoomNo: Long,
                         @Field("channel") channel: String): LiveData<ApiResult<RequestModel>>

    @FormUrlEncoded
    @POST("live/rtc/pos/inner/user/operate")
    fun operateInnerUser(@Field("actionType") actionType: Int,
                         @Field("agoraRoomNo") agoraRoomNo: Long,
                         @Field("channel") channel: String): LiveData<ApiResult<Any>>

    /**
     * Unlike the user-level operate calls, this one also names a seat position and a userId, so
     * one request acts on another user's slot.
     */
    @FormUrlEncoded
    @POST("live/rtc/pos/inner/manage/operate")
    fun operateManagePosition(@Field("actionType") actionType: Int,
                              @Field("agoraRoomNo") agoraRoomNo: Long,
                              @Field("channel") channel: String,
                              @Field("position") position: Int,
                              @Field("userId") userId: String): LiveData<ApiResult<Any>>

    @FormUrlEncoded
    @POST("live/rtc/pos/queue/invite/user/process")
    fun processInviteUser(@Field("actionType") actionType: Int,
                          @Field("agoraRoomNo") agoraRoomNo: Long,
                          @Field("channel") channel: String): LiveData<ApiResult<ManageInviteModel>>

    @FormUrlEncoded
    @POST("live/rtc/pos/queue/anchor/process")
    fun processAnchorQueue(@Field("actionType") actionType: Int,
                          @Field("agoraRoomNo") agoraRoomNo: Long,
                          @Field("channel") channel: String,
                          @Field("userId") userId: String): LiveData<ApiResult<Any>>

    /**
     * 管理员邀请上麦
     */
    @FormUrlEncoded
    @POST("live/rtc/pos/queue/manager/invite")
    fun inviteByManager(@Field("userId") userId: String,
                               @Field("agoraRoomNo") agoraRoomNo: Long,
                               @Field("channel") channel: String): LiveData<ApiResult<Any>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than appending
     * it to the base URL's path, unlike the relative live/ paths.
     */
    @FormUrlEncoded
    @POST("/api/live/rtc/pos/inner/res/user/upload")
    fun uploadResource(@Field("actionType") actionType: Int,
                       @Field("agoraRoomNo") agoraRoomNo: Long,
                       @Field("channel") channel: String): LiveData<ApiResult<Any>>

    /**
     * rtc鉴权 获取 token
     */
    @FormUrlEncoded
    @POST("live/rtc/token/get")
    fun getRtcToken(@Field("agoraRoomNo") agoraRoomNo: Long,
                          @Field("channel") channel: String,
                          @Field("suplier") suplier: String): LiveData<ApiResult<TokenModel>>

    /**
     * 开启管理员上麦
     */
    @FormUrlEncoded
    @POST("/api/live/rtc/pos/manager/on")
    fun turnOnManager(@Field("channel") channel: String,
                      @Field("agoraRoomNo") agoraRoomNo: Long): LiveData<ApiResult<RequestModel>>
}
