// Login routes of login.api.LoginApi: SMS code send, phone login, phone bind and third-party
// login; and WeChat's OAuth token exchange, which the app asks at WeChat's host. The code a phone
// login or bind carries is checked against the last one sent to that phone; a login answers with
// LoginResult's fields and starts a session (the MIDDLE_U cookie).
// Error codes are those com.netease.cheers.user.utils.ErrorMessages turns into text: 635 wrong or
// expired code, 412 too many tries, 413 too many codes today, 423 phone on another account.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.json.JSONObject;

public final class AccountRoutes {

    /** PhoneRequestParams.type: one-pass (operator token) and SMS code login. */
    static final String TYPE_ONE_PASS = "1";
    static final String TYPE_PHONE_NUM = "2";

    private final State state;

    private AccountRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        AccountRoutes routes = new AccountRoutes(state);
        router.add("POST", "/api/mirth/user/account/send_code", routes::sendCode);
        router.add("POST", "/api/mirth/user/account/phone_login", routes::phoneLogin);
        router.add("POST", "/api/mirth/user/account/bind_phone", routes::bindPhone);
        router.add("POST", "/api/social/user/account/sns_login", routes::snsLogin);
        router.add("GET", "/sns/oauth2/access_token", routes::wechatAccessToken);
        router.add("GET", "/api/laike/user/region/ip", routes::ipRegion);
    }

    /**
     * The region of the caller's IP (user.UserServiceApi.getIpRegion). Callers here come over
     * loopback, which lies in no region: regionCode is null, which the app counts as overseas.
     */
    JSONObject ipRegion(Request request) throws Exception {
        return Api.ok(new JSONObject().put("regionCode", JSONObject.NULL));
    }

    /** Fields mobile and code; code is the country calling code (SendCodeRequestParams). */
    JSONObject sendCode(Request request) {
        String mobile = request.param("mobile");
        String countryCode = countryCode(request);
        if (!mobile.matches("[0-9]{4,15}")) {
            return Api.error(Api.WRONG_PARAM, "invalid phone number");
        }
        String code = state.sendCode(countryCode, mobile);
        if (code == null) {
            return Api.error(Api.TOO_MANY_CODES, "too many codes sent to this phone today");
        }
        // The SMS gateway's part: the text goes to the log, where the user reads the code.
        System.out.println("== SMS to +" + countryCode + " " + mobile + ": your code is " + code);
        return Api.ok(null);
    }

    /**
     * Fields type, mobile, code (country calling code), verifyCode, accessToken and yidunToken
     * (PhoneRequestParams.toMap). The phone's account is made on its first login.
     */
    JSONObject phoneLogin(Request request) {
        JSONObject error = checkPhoneAndCode(request);
        if (error != null) {
            return error;
        }
        String countryCode = countryCode(request);
        String mobile = request.param("mobile");
        State.Account account = state.accountByPhone(countryCode, mobile);
        boolean register = account == null;
        if (register) {
            account = state.createAccount();
            state.bindPhone(account, countryCode, mobile);
        }
        startSession(request, account);
        return Api.ok(loginResult(account, register));
    }

    /** The same fields as phoneLogin; links the phone to the logged-in account. */
    JSONObject bindPhone(Request request) {
        State.Account account = state.account(request.userId());
        if (account == null) {
            return Api.notLoggedIn();
        }
        JSONObject error = checkPhoneAndCode(request);
        if (error != null) {
            return error;
        }
        String countryCode = countryCode(request);
        String mobile = request.param("mobile");
        State.Account owner = state.accountByPhone(countryCode, mobile);
        if (owner != null && owner != account) {
            return Api.error(Api.PHONE_TAKEN, "this phone number is already linked to another account");
        }
        state.bindPhone(account, countryCode, mobile);
        return Api.ok(loginResult(account, false));
    }

    /** ThirdPartyLoginParam's snsType for a Google sign-in (AuthChannel.GOOGLE's code). */
    static final String SNS_GOOGLE = "2";

    /**
     * The id token this stand-in counts as issued by Google for an account id: the host answering
     * Google's sign-in screen hands it to the app with the account.
     */
    public static String googleIdToken(String accountId) {
        return "google-id." + UUID.nameUUIDFromBytes(("google:" + accountId).getBytes(StandardCharsets.UTF_8));
    }

    /** ThirdPartyLoginParam's snsType for a Facebook sign-in (AuthChannel.FB's code). */
    static final String SNS_FACEBOOK = "3";

    /**
     * The access token this stand-in counts as issued by Facebook for a Facebook user id: the host
     * answering Facebook's login screen hands it to the app with the user id.
     */
    public static String facebookAccessToken(String facebookUserId) {
        return "fb-access." + UUID.nameUUIDFromBytes(("facebook:" + facebookUserId).getBytes(StandardCharsets.UTF_8));
    }

    /** ThirdPartyLoginParam's snsType for a WeChat sign-in (AuthChannel.WECHAT's code). */
    static final String SNS_WECHAT = "5";

    /** The access token this stand-in, as WeChat, issues for a WeChat user's openId. */
    static String wechatAccessToken(String openId) {
        return "wx-access." + UUID.nameUUIDFromBytes(("wechat:" + openId).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * WeChat's OAuth token exchange (sns/oauth2/access_token: appid, secret, code, grant_type), in
     * WeChat's plain JSON: a code issued for a user (State.wechatCode) gives its openid and access
     * token, once; any other code errcode 40029, as WeChat answers an invalid code.
     */
    JSONObject wechatAccessToken(Request request) throws Exception {
        String openId = state.redeemWechatCode(request.param("code"));
        if (openId == null) {
            return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
        }
        return new JSONObject().put("access_token", wechatAccessToken(openId)).put("expires_in", 7200)
                .put("openid", openId).put("scope", "snsapi_userinfo");
    }

    /**
     * Fields openId, accessToken and snsType (ThirdPartyLoginParam.toMap). A Google login needs the
     * id token issued for its openId (googleIdToken), a Facebook login the access token
     * (facebookAccessToken), a WeChat login the one the token exchange gave (wechatAccessToken);
     * other providers' tokens cannot be checked here, so any non-empty one is taken. The account is
     * keyed by snsType and openId and made on first login.
     */
    JSONObject snsLogin(Request request) {
        String openId = request.param("openId");
        String accessToken = request.param("accessToken");
        String snsType = request.param("snsType");
        if (openId.isEmpty() || accessToken.isEmpty() || snsType.isEmpty()) {
            return Api.error(Api.WRONG_PARAM, "openId, accessToken and snsType are required");
        }
        if (SNS_GOOGLE.equals(snsType) && !accessToken.equals(googleIdToken(openId))) {
            return Api.error(Api.WRONG_PARAM, "the Google id token was not issued for this account");
        }
        if (SNS_FACEBOOK.equals(snsType) && !accessToken.equals(facebookAccessToken(openId))) {
            return Api.error(Api.WRONG_PARAM, "the Facebook access token was not issued for this user");
        }
        if (SNS_WECHAT.equals(snsType) && !accessToken.equals(wechatAccessToken(openId))) {
            return Api.error(Api.WRONG_PARAM, "the WeChat access token was not issued for this user");
        }
        State.Account account = state.accountBySns(snsType, openId);
        boolean register = account == null;
        if (register) {
            account = state.createAccount();
            state.bindSns(account, snsType, openId);
        }
        startSession(request, account);
        return Api.ok(loginResult(account, register));
    }

    /** Null when the request names an SMS login with a right code; the error envelope if not. */
    private JSONObject checkPhoneAndCode(Request request) {
        String type = request.param("type");
        if (TYPE_ONE_PASS.equals(type)) {
            return Api.error(Api.WRONG_PARAM, "one-pass login is not available, use an SMS code");
        }
        if (!TYPE_PHONE_NUM.equals(type)) {
            return Api.error(Api.WRONG_PARAM, "unknown login type: " + type);
        }
        String mobile = request.param("mobile");
        String verifyCode = request.param("verifyCode");
        if (mobile.isEmpty() || verifyCode.isEmpty()) {
            return Api.error(Api.WRONG_PARAM, "mobile and verifyCode are required");
        }
        switch (state.checkCode(countryCode(request), mobile, verifyCode)) {
            case OK:
                return null;
            case TOO_MANY_TRIES:
                return Api.error(Api.TOO_MANY_ATTEMPTS, "too many wrong codes, request a new one");
            default:
                return Api.error(Api.WRONG_CODE, "the verification code is wrong or has expired");
        }
    }

    /** The country calling code; PhoneRequestParams.toPhoneNum defaults it to 86. */
    private static String countryCode(Request request) {
        String code = request.param("code");
        if (code.startsWith("+")) {
            code = code.substring(1);
        }
        return code.isEmpty() ? "86" : code;
    }

    private void startSession(Request request, State.Account account) {
        String session = state.newSession(account.userId);
        request.setCookie(Request.SESSION_COOKIE, session);
        // The login token the app's statistics read (CookieReporter) to tell a signed-in user.
        request.setCookie("MUSIC_U", session);
    }

    /** LoginResult / MiddleLoginUser: userId, status, hasMobile, register, signOuting, signOutRemainTimeMillis. */
    static JSONObject loginResult(State.Account account, boolean register) {
        return Api.obj(
                "userId", account.userId,
                "status", account.status,
                "hasMobile", account.hasMobile(),
                "register", register,
                "signOuting", false,
                "signOutRemainTimeMillis", 0L);
    }
}
