// Home tab routes of app.fortune.FortuneApi: the home page config (HomePageConfig: tabItems,
// functionItems), the recommended users of one home sub-tab (UserPageList: records of
// TabRecommendUser, page) and the fortune card.
//
// The config is a fixed plain list: two sub-tabs, "Recommend" (type "recommend": every other user,
// oldest account first) and "New" (type "new": the same users, newest account first), and the
// function entrances the stand-in keeps (FUNCTIONS), each listed only while the viewer has someone
// to meet through it (a recommendable user), its description the number of such users. The
// recommended users are the other accounts the state knows whose profile is set up (status
// normal, so they have a nickname), less those the viewer blocked. The stand-in
// keeps no fortune data, so the fortune card is an empty object (every FortuneCard field null).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HomeRoutes {

    static final String TAB_RECOMMEND = "recommend";
    static final String TAB_NEW = "new";
    /** The page size when the request names none (the app's PageData starts at 20). */
    static final int DEFAULT_PAGE_SIZE = 20;
    /** State.createAccount numbers accounts from this id up, one by one, and never removes one. */
    private static final long FIRST_USER_ID = 1000001L;

    /** The function entrances of the config: {name, type}. */
    private static final String[][] FUNCTIONS = {{"Soulmate", "soulmate"}};

    private final State state;

    private HomeRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        HomeRoutes routes = new HomeRoutes(state);
        router.add("POST", "/api/laike/homepage/config/get", routes::config);
        router.add("POST", "/api/laike/homepage/tab/recommend", routes::tabRecommend);
        router.add("POST", "/api/laike/chat/fortune/card", routes::fortuneCard);
    }

    /** HomePageConfig: tabItems [{name, type}], functionItems [{name, type, description}] (HomeFunctionItem). */
    JSONObject config(Request request) {
        if (request.userId() == null) {
            return Api.notLoggedIn();
        }
        JSONArray tabs = new JSONArray();
        tabs.put(Api.obj("name", "Recommend", "type", TAB_RECOMMEND));
        tabs.put(Api.obj("name", "New", "type", TAB_NEW));
        JSONArray functions = new JSONArray();
        int users = recommendable(request.userId()).size();
        for (String[] function : FUNCTIONS) {
            if (users > 0) {
                functions.put(Api.obj("name", function[0], "type", function[1], "description", users + " people"));
            }
        }
        return Api.ok(Api.obj("tabItems", tabs, "functionItems", functions));
    }

    /**
     * Fields tabType and page (the app's PageData as JSON: cursor, the offset of the page as text,
     * "0" or none for the first, and size). Answers {records, page: {size, cursor, more}}, cursor
     * being the offset of the next page.
     */
    JSONObject tabRecommend(Request request) throws Exception {
        String viewer = request.userId();
        if (viewer == null) {
            return Api.notLoggedIn();
        }
        String tabType = request.param("tabType");
        if (!TAB_RECOMMEND.equals(tabType) && !TAB_NEW.equals(tabType)) {
            return Api.error(Api.WRONG_PARAM, "unknown tabType: " + tabType);
        }
        int offset = 0;
        int size = DEFAULT_PAGE_SIZE;
        String page = request.param("page");
        if (!page.isEmpty()) {
            JSONObject pageData = new JSONObject(page);
            String cursor = pageData.optString("cursor", "");
            try {
                offset = cursor.isEmpty() || "null".equals(cursor) ? 0 : Math.max(0, Integer.parseInt(cursor));
            } catch (NumberFormatException e) {
                return Api.error(Api.WRONG_PARAM, "cursor must be a number: " + cursor);
            }
            size = pageData.optInt("size", DEFAULT_PAGE_SIZE);
            if (size <= 0) {
                size = DEFAULT_PAGE_SIZE;
            }
        }
        List<State.Account> users = recommendable(viewer);
        if (TAB_NEW.equals(tabType)) {
            Collections.reverse(users);
        }
        JSONArray records = new JSONArray();
        int end = Math.min(users.size(), offset + size);
        for (int i = offset; i < end; i++) {
            records.put(user(users.get(i)));
        }
        boolean more = end < users.size();
        return Api.ok(Api.obj(
                "records", records,
                "page", Api.obj("size", size, "cursor", String.valueOf(end), "more", more)));
    }

    /** FortuneCard: the stand-in has no fortune content, so every field is left out. */
    JSONObject fortuneCard(Request request) {
        if (request.userId() == null) {
            return Api.notLoggedIn();
        }
        return Api.ok(new JSONObject());
    }

    /** Every other account with a set-up profile that the viewer has not blocked, oldest first. */
    private List<State.Account> recommendable(String viewer) {
        List<State.Account> users = new ArrayList<>();
        for (long id = FIRST_USER_ID; ; id++) {
            State.Account account = state.account(Long.toString(id));
            if (account == null) {
                break;
            }
            if (!account.userId.equals(viewer) && account.status == State.STATUS_NORMAL
                    && !state.isBlocked(viewer, account.userId)) {
                users.add(account);
            }
        }
        return users;
    }

    /** TabRecommendUser; the IM account id is the user id, age is empty without a birthday. */
    private JSONObject user(State.Account account) {
        synchronized (state) {
            int age = account.age(state.now());
            return Api.obj(
                    "userId", Long.parseLong(account.userId),
                    "nickname", account.nickname,
                    "avatar", account.avatarImgUrl,
                    "signature", account.signature,
                    "age", account.birthday > 0 ? String.valueOf(age) : "",
                    "gender", account.gender,
                    "imAccId", account.userId,
                    "tags", new JSONArray());
        }
    }
}
