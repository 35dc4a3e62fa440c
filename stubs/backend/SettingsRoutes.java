// Settings routes: deleting the account (app.settings.AccountUnbindApi, from account and
// security), the personalized recommendation switch of the privacy page
// (misaro.RecommendApi, sent as laike/ by SocialLivePathInterceptor: status 1 on, 0 off, bizType), the user's app language (profile.language.ui.LanguageApi, field lang, kept as
// the account's language that the profile routes return) and the in-app update check
// (app.settings.UpdateApi, field productName; UpdateInfo: androidPackage, forceUpdate,
// upgradeTitle, upgradeContent, needPopUp). The check always names the latest published build
// (the app compares its code with its own versionCode): at first the 1.0.0 release (code 1), so
// the check answers "no update"; publish() puts out a newer one, offered with a pop-up.
package backend;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class SettingsRoutes {

    private final State state;
    private JSONObject published;
    private boolean newBuild;
    private volatile int updateChecks;
    private final Map<String, Boolean> recommendOpen = new HashMap<>();

    private SettingsRoutes(State state) {
        this.state = state;
    }

    static SettingsRoutes register(Router router, State state) {
        SettingsRoutes routes = new SettingsRoutes(state);
        routes.publish(1, "1.0.0", "");
        routes.newBuild = false;
        router.add("POST", "/api/users/language/update", routes::updateLanguage);
        router.add("POST", "/api/android/upgrade/get", routes::upgradeGet);
        router.add("POST", "/api/social/user/account/unbind", routes::unbindAccount);
        router.add("POST", "/api/laike/user/personalized/change", routes::changeRecommend);
        return routes;
    }

    /** Publishes a build (versionCode, name) that the update check offers from then on. */
    public synchronized void publish(int code, String appver, String downloadUrl) {
        published = Api.obj("code", code, "appver", appver, "buildver", String.valueOf(code),
                "md5", "", "downloadUrl", downloadUrl);
        newBuild = true;
    }

    /** How many update checks the app made. */
    public int updateChecks() {
        return updateChecks;
    }

    /** Whether the user's personalized recommendations are on (on until switched off). */
    public synchronized boolean recommendOpen(String userId) {
        return recommendOpen.getOrDefault(userId, true);
    }

    synchronized JSONObject changeRecommend(Request request) {
        if (state.account(request.userId()) == null) {
            return Api.notLoggedIn();
        }
        String status = request.param("status");
        if (!status.equals("0") && !status.equals("1")) {
            return Api.error(Api.WRONG_PARAM, "status must be 0 or 1");
        }
        recommendOpen.put(request.userId(), status.equals("1"));
        return Api.ok(Api.obj("status", Integer.parseInt(status)));
    }

    /** Field lang: the language value the app sends for the chosen language. */
    JSONObject updateLanguage(Request request) {
        State.Account account = state.account(request.userId());
        if (account == null) {
            return Api.notLoggedIn();
        }
        String lang = request.param("lang");
        if (lang.isEmpty()) {
            return Api.error(Api.WRONG_PARAM, "lang is required");
        }
        synchronized (state) {
            account.language = lang;
        }
        return Api.ok(Api.obj("lang", lang));
    }

    /** Deletes the signed-in user's account; the phone or sign-in can then start a new one. */
    JSONObject unbindAccount(Request request) {
        if (state.account(request.userId()) == null) {
            return Api.notLoggedIn();
        }
        state.deleteAccount(request.userId());
        return Api.ok(Api.obj("userId", request.userId()));
    }

    synchronized JSONObject upgradeGet(Request request) {
        updateChecks++;
        return Api.ok(Api.obj(
                "androidPackage", published,
                "forceUpdate", false,
                "upgradeTitle", "Version " + published.optString("appver"),
                "upgradeContent", "",
                "needPopUp", newBuild));
    }
}
