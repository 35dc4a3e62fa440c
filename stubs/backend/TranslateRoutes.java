// Translation route (app.translate.TranslateApi: laike/user/translate, fields source and
// targetLanguage; TranslateResult: translatedText, sourceLanguage). Stands in for the machine
// translation service with a phrase book: a text is translated when the book holds it for the
// asked target language (addPhrase); any other text answers an error, as a failed translation.
package backend;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class TranslateRoutes {

    private final State state;
    private final Map<String, String[]> phrases = new HashMap<>();

    private TranslateRoutes(State state) {
        this.state = state;
    }

    static TranslateRoutes register(Router router, State state) {
        TranslateRoutes routes = new TranslateRoutes(state);
        router.add("POST", "/api/laike/user/translate", routes::translate);
        return routes;
    }

    /** Puts [source] (written in [sourceLanguage]) into the book as [translated] in [targetLanguage]. */
    public synchronized void addPhrase(String source, String sourceLanguage, String targetLanguage, String translated) {
        phrases.put(targetLanguage + "\n" + source, new String[] {translated, sourceLanguage});
    }

    synchronized JSONObject translate(Request request) {
        if (state.account(request.userId()) == null) {
            return Api.notLoggedIn();
        }
        String source = request.param("source");
        String target = request.param("targetLanguage");
        if (source == null || target == null) {
            return Api.error(Api.WRONG_PARAM, "source and targetLanguage are required");
        }
        String[] entry = phrases.get(target + "\n" + source);
        if (entry == null) {
            return Api.error(Api.NOT_FOUND, "no translation");
        }
        return Api.ok(Api.obj("translatedText", entry[0], "sourceLanguage", entry[1]));
    }
}
