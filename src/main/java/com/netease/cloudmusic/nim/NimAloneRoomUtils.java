/*
 * Resolves chat-room server addresses and login tokens by calling backend endpoints, either
 * through Retrofit or through the playlive service's liveApi bridge. getAloneChatRoomAddress first
 * checks for a token unless the extras already hold one. It then prefers addresses supplied in the
 * extras and only then asks the server for the room's address. getToken uses isAloneType to choose
 * between a bizName token request and the imto endpoint, then writes the type onto the token.
 * getRetrofit picks a per-type Retrofit and falls back to the default API Retrofit; failures go
 * through logError before methods return null.
 */
package com.netease.cloudmusic.nim;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.core.router.IRouter;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.inim.IRetrofitProvider;
import com.netease.cloudmusic.network.INetworkService;
import com.netease.cloudmusic.network.exception.CMNetworkIOException;
import com.netease.cloudmusic.network.retrofit.ApiResult;
import com.netease.cloudmusic.service.IPlayliveService;
import com.netease.play.nim.aidl.NimTransObj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ServiceFacade;
import app.log2.DebugLog;
import app.util4.JsonUtils;
import app.util4.ObjectStrings;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class NimAloneRoomUtils {

    /**
     * Returns null for an empty session id, a failed token check, an unsuccessful or empty address
     * response, or any Throwable. A non-null result comes either from the extras or from the
     * server's data.
     */
    @Nullable
    public static AloneChatRoomAddress getAloneChatRoomAddress(@NonNull final NimTransObj transObj) {
        final String sessionId = transObj.getSessionId();
        if (sessionId == null || sessionId.isEmpty()) {
            return null;
        }
        final int sendMode = transObj.getSendMode();
        try {
            Map<String, Object> map;

            // The token request runs only when the extras' token entry is empty, so a caller that
            // already holds one skips that round trip. The token is only checked for success and
            // data, and a failure ends the whole lookup before any address source is tried.
            if (TextUtils.isEmpty(ObjectStrings.toSafeString(transObj.getExtras().get("__token_20220421__")))) {
                // 获取 Token
                map = new HashMap<>();
                map.put("bizName", MiddleToken.getBizType(sendMode));
                // 类型 10 使用类型 8 的 Retrofit 获取 Token
                final int type;
                // Only the token request is remapped: with sendMode 10 the token goes through
                // getRetrofit(8), while the address request still uses getRetrofit(10) via
                // createAddressCall.
                if (sendMode == 10) {
                    type = 8;
                } else {
                    type = sendMode;
                }
                final Call<ApiResult<MiddleToken>> tokenRequest = getRetrofit(type).create(AppUtils.class).requestToken(map);
                final Response<ApiResult<MiddleToken>> tokenResult = tokenRequest.execute();
                final ApiResult<MiddleToken> body = tokenResult.body();
                if (body == null || body.getData() == null || !body.isSuccess()) {
                    logError(String.format("tokenResult: %s; body: %s; tokenResult is not successful", tokenResult.toString(), JsonUtils.toJsonString(body)));
                    return null;
                }
            }

            // 先从额外配置获取
            final String key = "__alone_room_address_20220421__";
            // Extras addresses win over the server. A list is taken item by item and a string is
            // parsed as a JSON array, and a non-empty result returns at once. An empty list, an
            // empty parse or any other value type falls through to the network request.
            final Object configuredAddresses = transObj.getExtras().get(key);
            if (configuredAddresses != null) {
                if (configuredAddresses instanceof List<?>) {
                    final List<String> addresses = new ArrayList<>();
                    for (Object item : ((List<?>)configuredAddresses)) {
                        if (item instanceof String) {
                            addresses.add((String)item);
                        } else {
                            // Non-string items are converted with toSafeString, so a mixed list
                            // still yields one entry per item.
                            addresses.add(ObjectStrings.toSafeString(item));
                        }
                    }
                    if (!addresses.isEmpty()) {
                        // Only the address list is filled; the other fields are zero or null
                        // because this path has no server data.
                        return new AloneChatRoomAddress(addresses, 0, null, null, 0L, null);
                    }
                }
                if (configuredAddresses instanceof String) {
                    final List<String> parsedAddresses = JsonUtils.parseObjectList((String)configuredAddresses, String.class);
                    if (parsedAddresses != null && !parsedAddresses.isEmpty()) {
                        return new AloneChatRoomAddress(parsedAddresses, 0, null, null, 0L, null);
                    }
                }
            }

            // 获取 ChatRoom Address
            map = new HashMap<>();
            // The session id is used as the room id for the address request.
            map.put("roomId", sessionId);
            final Call<ApiResult<AloneChatRoomAddress>> addressRequest = createAddressCall(sendMode, map);
            final Response<ApiResult<AloneChatRoomAddress>> addressResult = addressRequest.execute();
            // HTTP failure and a missing body or data are logged separately, so the dev log shows
            // which stage failed. Here only the presence of data is checked, not the result's
            // success flag.
            if (!addressResult.isSuccessful()) {
                logError(String.format("response: %s; body: %s; response is not successful", addressResult.toString(), JsonUtils.toJsonString(addressResult.body())));
                return null;
            }
            final ApiResult<AloneChatRoomAddress> result = addressResult.body();
            if (result == null || result.getData() == null) {
                logError(String.format("response: %s; body: %s; response is ok, but result has empty data", addressResult.toString(), JsonUtils.toJsonString(addressResult.body())));
                return null;
            }

            return result.getData();
        } catch (Throwable e) {
            // Captures the stack trace into a string so logError can carry it with the exception
            // class and message.
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final PrintStream out = new PrintStream(bos);
            e.printStackTrace(out);
            out.flush();
            out.close();
            logError(String.format("Throwable, class: %s; message: %s; stacktrace: %s", e.getClass().getSimpleName(), e.getMessage(), bos.toString()));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mode 10 uses requestAloneAddress and every other mode uses requestAddress, each on the
     * Retrofit chosen for sendMode.
     */
    private static Call<ApiResult<AloneChatRoomAddress>> createAddressCall(final int sendMode, final Map<String, Object> map) {
        if (sendMode == 10) {
            return getRetrofit(sendMode).create(AppUtils.class).requestAloneAddress(map);
        } else {
            return getRetrofit(sendMode).create(AppUtils.class).requestAddress(map);
        }
    }

    /**
     * Returns null unless the reply parses and has code 200 and a data object. Any exception,
     * including malformed JSON, also yields null.
     */
    public static MiddleToken fetchMiddleToken(final Map<String, String> request, final int type) {
        try {
            String json = ServiceFacade.getLegacyServiceTyped("playlive", IPlayliveService.class).liveApi("middle/im/token-and-chatroom-addr/get", request);
            JSONObject jsonObject = new JSONObject(json);

            int code = jsonObject.optInt("code");
            if (code == 200) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    String token = data.optString("token");
                    MiddleToken middleToken = new MiddleToken();

                    String userId = ServiceFacade.getService(ISession.class).getStrUserId();
                    middleToken.setToken(token);
                    // With type 13 the account id comes from the response, otherwise from the
                    // logged-in user. The uid is always the logged-in user id.
                    if (type == 13) {
                        middleToken.setAccId(data.optString("accId"));
                    } else {
                        middleToken.setAccId(userId);
                    }
                    middleToken.setUid(userId);
                    // isNull is true both for an absent addr and for an explicit JSON null, and
                    // either case leaves addr unset.
                    if (!data.isNull("addr")) {
                        ArrayList<String> addresses = new ArrayList<>();
                        JSONArray array = data.optJSONArray("addr");
                        for (int i = 0; i < array.length(); i++) {
                            addresses.add(array.getString(i));
                        }
                        middleToken.setAddr(addresses);
                    }
                    return middleToken;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when no user is logged in, when the playlive service is missing, or on an
     * exception. Otherwise it returns the reply's code and message, with token data only when the
     * code is 200 and data is present.
     */
    private static ApiResult<MiddleToken> fetchImtoToken() {
        MiddleToken middleToken = null;
        try {
            String userId = ServiceFacade.getService(ISession.class).getStrUserId();
            //表示没有登录 直接返回
            if (TextUtils.isEmpty(userId)) {
                return null;
            }
            if (ServiceFacade.getLegacyServiceTyped("playlive", IPlayliveService.class) == null) {
                return null;
            }
            String json = ServiceFacade.getLegacyServiceTyped("playlive", IPlayliveService.class).liveApi("livestream/im/imto", null);
            JSONObject jsonObject = new JSONObject(json);

            int code = jsonObject.optInt("code");
            if (code == 200) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    String imto = data.optString("imto");
                    middleToken = new MiddleToken();

                    String accid = ServiceFacade.getService(ISession.class).getStrUserId();
                    middleToken.setToken(imto);
                    middleToken.setAccId(accid);
                    middleToken.setUid(accid);
                }

            }
            return new ApiResult<>(code, jsonObject.optString("message"), null, 200, middleToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For example, getToken(1) takes the imto path and getToken(2) the network path. A null result
     * or null data is returned unchanged, without a type.
     */
    public static ApiResult<MiddleToken> getToken(int type) {
        Log.d("nimLogin", "getToken = " + type);
        ApiResult<MiddleToken> apiResult = null;
        if (isAloneType(type)) {
            apiResult = fetchTokenFromNetwork(type);
        } else {
            apiResult = fetchImtoToken();
        }
        if (apiResult != null) {
            MiddleToken middle = apiResult.getData();
            if (middle != null) {
                middle.setType(type);
            }
        }
        Log.d("nimLogin", "tokenGet = " + type + ", token = " + apiResult);
        return apiResult;
    }

    /**
     * Always uses the default API Retrofit rather than getRetrofit. A null body or an IO failure
     * yields null; other exception types reach the caller.
     */
    private static ApiResult<MiddleToken> fetchTokenFromNetwork(int type) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("bizName", MiddleToken.getBizType(type));
            INetworkService network = ServiceFacade.getService(INetworkService.class);
            Call<ApiResult<MiddleToken>> call = network.getApiRetrofit().create(AppUtils.class).requestToken(map);
            ApiResult<MiddleToken> result = call.execute().body();
            if (result != null) {
                return result;
            }
        } catch (CMNetworkIOException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keys the request by bizTag, unlike the bizName used for tokens. Returns null on HTTP
     * failure, an empty body or an IOException. The call is built outside the try, so errors while
     * creating it reach the caller.
     */
    @Nullable
    public static AloneChatRoomAddress getRoomAddress(int type, String roomId) {
        Map<String, Object> map = new HashMap<>();
        map.put("bizTag", MiddleToken.getBizType(type));
        map.put("roomId", roomId);
        final Call<ApiResult<AloneChatRoomAddress>> call = getRetrofit(type).create(AppUtils.class).requestRoomAddress(map);
        try {
            final Response<ApiResult<AloneChatRoomAddress>> response = call.execute();
            if (!response.isSuccessful()) {
                logError(String.format("pf response: %s; body: %s; response is not successful", response, JsonUtils.toJsonString(response.body())));
                return null;
            }
            final ApiResult<AloneChatRoomAddress> result = response.body();
            return result == null ? null : result.getData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Falls back to the default API Retrofit when the router, the type's service name, the
     * provider or its Retrofit is missing.
     */
    @NonNull
    private static Retrofit getRetrofit(int type) {
        IRouter router = ServiceFacade.getService(IRouter.class);
        Retrofit retrofit = null;
        if (router != null) {
            final String serviceName = ProviderServiceNames.getServiceName(type);
            if (serviceName != null && !serviceName.isEmpty()) {
                IRetrofitProvider provider = router.getService(
                        IRetrofitProvider.class, serviceName);
                if (provider != null) {
                    retrofit = provider.retrofit();
                }
            }
        }
        if (retrofit == null) {
            retrofit = ServiceFacade.getService(INetworkService.class).getApiRetrofit();
        }
        return retrofit;
    }

    /**
     * For example, 0, 1 and negative types select the imto path in getToken.
     */
    public static boolean isAloneType(int type) {
        return type >= 2;
    }

    /**
     * Writes to both the dev BI log and the debug log, but only when the statistic service exists;
     * otherwise the message is dropped.
     */
    private static void logError(final String message) {
        IStatistic stat = ServiceFacade.getService(IStatistic.class);
        if (stat != null) {
            stat.logDevBI("NimNetworkUtils", "message", message);
            DebugLog.logDebug("NimNetworkUtils", message);
        }
    }
}
