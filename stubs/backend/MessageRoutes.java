// Message-tab routes: the contact info the session list asks for (lorberen.LorbeRenApi
// listContacts), one entry per known account among the requested IM account ids (the IM account id
// is the user id).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageRoutes {

    private final State state;

    private MessageRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        MessageRoutes routes = new MessageRoutes(state);
        // The app's UrlMapping sends middle/im/contact/list as laike/chat/contact/list.
        router.any("/api/laike/chat/contact/list", routes::contacts);
        router.any("/api/middle/im/contact/list", routes::contacts);
    }

    /** Field contactList: a JSON array of {contactId, sessionType}; answers a list of LorbeRen. */
    JSONObject contacts(Request request) throws JSONException {
        if (request.userId() == null) {
            return Api.notLoggedIn();
        }
        String contactList = request.param("contactList");
        JSONArray requested = new JSONArray(contactList == null ? "[]" : contactList);
        JSONArray list = new JSONArray();
        for (int i = 0; i < requested.length(); i++) {
            String contactId = requested.getJSONObject(i).optString("contactId");
            State.Account account = state.account(contactId);
            if (account == null) {
                continue;
            }
            list.put(Api.obj(
                    "contactId", contactId,
                    "userInfo", ProfileRoutes.profile(state, account),
                    "bizExtInfo", "{}"));
        }
        return Api.ok(list);
    }
}
