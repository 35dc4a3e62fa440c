/*
 * Exposes login state and account actions to pages over the bridge. "baseinfo" returns profile
 * fields, "login" starts the login flow, "isLogin" and "info" report session state, and "logout"
 * signs the user out. Login and logout first try the "compatInvoke" legacy service and fall back
 * to ILoginService, answering 500 when neither is available. On an H5 bridge, logout needs a
 * "sign" parameter that passes CookieSignatureChecker; other web types skip that check. "info"
 * supports H5 and RN only, while the module and the other handlers also accept Flutter.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import android.content.Intent;
import android.text.TextUtils;

import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.core.ilogin.ILoginService;
import com.netease.cloudmusic.core.jsbridge.CookieSignatureChecker;
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;
import com.netease.cloudmusic.module.jsbridge.meta.BaseUserInfo;
import com.netease.cloudmusic.service.IPlayliveService;

import app.ServiceFacade;
import app.jsbridge.event.WebType;
import app.jsbridge.legacy.LegacyInnerHandler;
import app.jsbridge.legacy.LegacyModuleHandler;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;
import app.login4.LoginManager;
import app.compat.CompatCallback;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSessionHandler extends LegacyModuleHandler {

    public UserSessionHandler(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    public boolean supports(@NotNull WebType webType) {
        return webType == WebType.H5
                || webType == WebType.RN
                || webType == WebType.FLUTTER;
    }

    @Override
    protected void registerHandlers() {
        handlerClasses.put("baseinfo", BaseInfoHandler.class);
        handlerClasses.put("login", LoginHandler.class);
        handlerClasses.put("isLogin", IsLoginHandler.class);
        handlerClasses.put("logout", LogoutHandler.class);
        handlerClasses.put("info", SessionInfoHandler.class);
    }

    private static class LogoutHandler extends LegacyInnerHandler {
        public LogoutHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5
                    || webType == WebType.RN
                    || webType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            try {
                boolean needCheckSignature;
                // The check depends on the bridge's web type, not on the message, so only H5
                // bridges must present a valid sign.
                needCheckSignature = bridge.getWebType() == WebType.H5;

                // A missing or JSON-null sign becomes an empty string before it reaches the
                // checker.
                String sign = message.getParams().isNull("sign") ? "" : message.getParams().getString("sign");
                if (needCheckSignature) {
                    // A failed check answers 400 and no logout happens.
                    if (CookieSignatureChecker.checkSignature(sign)) {
                        // compatInvoke takes priority; ILoginService is used only when that legacy
                        // service is absent.
                        CompatCallback callback = ServiceFacade.getLegacyServiceTyped("compatInvoke", CompatCallback.class);
                        if(callback != null) {
                            callback.logout(bridge.getActivity(), 0);
                            bridge.callbackResponse(NativeRpcResult.configSuccess(message));
                        }else{
                            ILoginService loginService = ServiceFacade.getService(ILoginService.class);
                            if(loginService != null){
                                loginService.logout(bridge.getActivity());
                                bridge.callbackResponse(NativeRpcResult.configSuccess(message));
                            }else{
                                //todo 错误处理
                                bridge.callbackResponse(NativeRpcResult.configError(message, 500));
                            }
                        }
                    } else {
                        bridge.callbackResponse(NativeRpcResult.configError(message, 400));
                    }
                } else {
                    // Non-H5 bridges run the same compat-then-ILoginService sequence without any
                    // signature check.
                    CompatCallback callback = ServiceFacade.getLegacyServiceTyped("compatInvoke", CompatCallback.class);
                    if(callback != null) {
                        callback.logout(bridge.getActivity(), 0);
                        bridge.callbackResponse(NativeRpcResult.configSuccess(message));
                    }else{
                        ILoginService loginService = ServiceFacade.getService(ILoginService.class);
                        if(loginService != null){
                            loginService.logout(bridge.getActivity());
                            bridge.callbackResponse(NativeRpcResult.configSuccess(message));
                        }else{
                            //todo 错误处理
                            bridge.callbackResponse(NativeRpcResult.configError(message, 500));
                        }
                    }
                }

            } catch (JSONException e) {
                // A JSONException while reading params answers 400.
                bridge.callbackResponse(NativeRpcResult.configError(message, 400));
                e.printStackTrace();
            }
        }
    }

    private static class SessionInfoHandler extends LegacyInnerHandler {
        public SessionInfoHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(WebType webType) {
            return webType == WebType.H5 || webType == WebType.RN;
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            ISession session = ServiceFacade.getService(ISession.class);
            String userId = session.getStrUserId();
            if (userId == null) {
                userId = "";
            }
            // Both "" and "0" count as logged out. For example, userId "12345" gives isLogin true,
            // while a null id is sent back as "" with false.
            boolean isLogin = !userId.equals("") && !userId.equals("0");
            bridge.callbackResponse(NativeRpcResult.configSuccessWithData(message, "userId", userId, "isLogin", isLogin));
        }
    }

    public static class LoginHandler extends LegacyInnerHandler {

        /**
         * Kept between calls: parseRedirectUrl assigns it only when the params carry a non-null
         * "redirectUrl", and nothing here clears it.
         */
        private String redirectUrl;

        public LoginHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        /**
         * Returns false only when getString throws; a missing or null "redirectUrl" still returns
         * true.
         */
        private boolean parseRedirectUrl(JSONObject params) {
            try {
                if (!params.isNull("redirectUrl")) {
                    redirectUrl = params.getString("redirectUrl");
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5
                    || webType == WebType.RN
                    || webType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            if (parseRedirectUrl(message.getParams())) {
                // When already logged in, the page receives error 500 and no login flow starts.
                if (LoginManager.INSTANCE.isLoggedIn()) {
                    // 已登录直接返回结果
                    bridge.callbackResponse(NativeRpcResult.configError(message, 500));
                } else {
                    // The current activity's own intent is reused. Its action is replaced with the
                    // redirect URL when one is given, and the intent is then handed to the compat
                    // login.
                    Intent newIntent = bridge.getActivity().getIntent();
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        newIntent.setAction(redirectUrl);
                    }
                    CompatCallback callback = ServiceFacade.getLegacyServiceTyped("compatInvoke", CompatCallback.class);
                    if(callback != null) {
                        callback.login(bridge.getActivity(), newIntent);
                        bridge.callbackResponse(NativeRpcResult.configSuccess(message));
                    }else{
                        // The ILoginService fallback receives neither the intent nor the redirect
                        // URL.
                        ILoginService loginService = ServiceFacade.getService(ILoginService.class);
                        if(loginService != null){
                            loginService.login();
                            bridge.callbackResponse(NativeRpcResult.configSuccess(message));
                        }else{
                            //todo 错误处理
                            bridge.callbackResponse(NativeRpcResult.configError(message, 500));
                        }
                    }
                }
            } else {
                bridge.callbackResponse(NativeRpcResult.configError(message, 400));
            }
        }
    }


    public static class IsLoginHandler extends LegacyInnerHandler {
        public IsLoginHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5
                    || webType == WebType.RN
                    || webType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            // Reads LoginManager directly, whereas "info" derives its answer from the session's
            // user id.
            boolean isLogin = LoginManager.INSTANCE.isLoggedIn();
            bridge.callbackResponse(NativeRpcResult.configSuccessWithData(message, "login", isLogin));
        }
    }

    public static class BaseInfoHandler extends LegacyInnerHandler {
        public BaseInfoHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5
                    || webType == WebType.RN
                    || webType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            BaseUserInfo baseUserInfo = null;
            // The "playlive" service is preferred for profile data, and ILoginService is asked
            // only when it is absent. If neither yields info, the page gets 400.
            IPlayliveService playliveService = ServiceFacade.getLegacyServiceTyped("playlive", IPlayliveService.class);
            if(playliveService != null){
                baseUserInfo = playliveService.getBaseUserInfo();
            }else {
                ILoginService loginService = ServiceFacade.getService(ILoginService.class);
                if(loginService != null){
                   baseUserInfo = loginService.getBaseUserInfo();
                }
            }
            if(baseUserInfo == null){
                bridge.callbackResponse(NativeRpcResult.configError(message, 400));
                return;

            }
            try {
                // Five profile fields are copied into a "user" object; JSONObject.put with a null
                // value removes the key, so a null field is left out.
                JSONObject jso = new JSONObject();
                jso.put("userId", baseUserInfo.userId);
                jso.put("nickname", baseUserInfo.nickname);
                jso.put("birthday", baseUserInfo.birthday);
                jso.put("gender", baseUserInfo.gender);
                jso.put("avatarUrl", baseUserInfo.avatarUrl);
                bridge.callbackResponse(NativeRpcResult.configSuccessWithData(message, "user", jso));
            } catch (JSONException e) {
                // A JSONException while building the object answers 400.
                bridge.callbackResponse(NativeRpcResult.configError(message, 400));
                e.printStackTrace();
            }
        }
    }
}
