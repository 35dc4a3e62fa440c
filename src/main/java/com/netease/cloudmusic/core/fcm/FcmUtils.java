/*
 * Helpers built on shared services: reading the login cookie, logging statistics events, and
 * adding or deleting the device token on the server. registerTokenOnServer is the only network
 * call here. FcmPushManager runs it on worker threads, and it reports the outcome both as a
 * statistics event and to the push listener's onRegistered.
 */
package com.netease.cloudmusic.core.fcm;

import android.os.Build;
import android.text.TextUtils;

import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.network.INetworkService;
import com.netease.cloudmusic.network.retrofit.ApiResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import push.DeviceRegisterApi;
import push.PushListener;
import retrofit2.Response;
import app.ServiceFacade;

public class FcmUtils {

    public static String getLoginCookie2() {
        return ServiceFacade.getService(INetworkService.class).getLoginCookie();
    }

    /**
     * params are passed through as alternating keys and values, which is how every caller here
     * writes them.
     */
    public static void logEvent(String event, Object... params) {
        ServiceFacade.getService(IStatistic.class).log(event, params);
    }

    public static void registerTokenOnServer(boolean isRegister, String token, String type, String oldCookie, boolean pushSwitch) {
        try {
            Map<String, Object> params = new HashMap<>();
            // An empty token, cookie or type is left out of the request rather than sent empty.
            if (!TextUtils.isEmpty(token)) {
                params.put("device", token);
            }
            if (!TextUtils.isEmpty(oldCookie)) {
                params.put("oc", oldCookie);
            }
            if (!TextUtils.isEmpty(type)) {
                params.put("type", type);
            }
            params.put("brand", Build.BRAND);
            params.put("manufacturer", Build.MANUFACTURER);
            // The switch is sent as 1 or 0, and op is add for registration and delete otherwise.
            params.put("pushSwitch", pushSwitch ? 1 : 0);
            String op = isRegister ? "add" : "delete";
            params.put("op", op);

            // execute is synchronous and blocks until a response or an IOException, so this must
            // not run on the Android main thread.
            Response<ApiResult<String>> registTokenResponse = ServiceFacade.getService(INetworkService.class).getApiRetrofit().create(DeviceRegisterApi.class).registerDevice(params).execute();
            ApiResult<String> result = registTokenResponse.body();
            // A missing body is logged as code 0 with an empty message and reported as failure,
            // since isSuccess is consulted only on a non-null result.
            int code = result != null ? result.getCode() : 0;
            String msg = result != null ? result.getMessage() : "";
            FcmUtils.logEvent("sysdebug", "mspm", type,
                    "target", "registerServerResult",
                    "token", token,
                    "op", op,
                    "code", code,
                    "msg", msg,
                    "type", type);
            PushListener listener = FcmPushManager.getInstance().getListener();
            if (listener != null) {
                listener.onRegistered(isRegister, token, result != null && result.isSuccess());
            }
        } catch (IOException e) {
            e.printStackTrace();
            FcmUtils.logEvent("sysdebug", "mspm", type,
                    "target", "registerServerResult",
                    "token", token,
                    "op", isRegister ? "add" : "delete",
                    "code", 0,
                    "msg", String.valueOf(e),
                    "type", type);
            PushListener listener = FcmPushManager.getInstance().getListener();
            if (listener != null) {
                listener.onRegistered(isRegister, token, false);
            }
        }

    }
}
