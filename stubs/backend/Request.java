// One call to the backend as a route sees it: the method, the path, the parameters (query string,
// form fields of a @FormUrlEncoded body, or the top-level members of a JSON body, later ones
// winning), the cookies, and the logged-in user found from the session cookie.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    /** The session cookie: LoginManager checks for it, and logout expires it. */
    public static final String SESSION_COOKIE = "MIDDLE_U";

    private final String method;
    private final String path;
    private final Map<String, String> params;
    private final Map<String, String> cookies;
    private final String userId;
    private final List<String> setCookies = new ArrayList<>();
    private Map<String, String> headers = Collections.emptyMap();
    private String body = "";
    private final Map<String, String> responseHeaders = new LinkedHashMap<>();

    Request(String method, String path, Map<String, String> params, Map<String, String> cookies, String userId) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.cookies = cookies;
        this.userId = userId;
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /**
     * The trimmed value, or "" when absent. The app's param maps send a null field as the text
     * "null" (PhoneRequestParams.toMap, ThirdPartyLoginParam.toMap, the profile init form), so that
     * text counts as absent too.
     */
    public String param(String name) {
        String value = params.get(name);
        if (value == null) {
            return "";
        }
        value = value.trim();
        return "null".equals(value) ? "" : value;
    }

    public String cookie(String name) {
        return cookies.get(name);
    }

    /** The logged-in user's id, or null without a valid session cookie. */
    public String userId() {
        return userId;
    }

    /** Sets a host-only cookie for the whole site, as a Set-Cookie header of the answer. */
    public void setCookie(String name, String value) {
        setCookies.add(name + "=" + value + "; Path=/; HttpOnly");
    }

    /** A request header (names compared lower-cased), or null. */
    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** Sets a header of the answer. */
    public void setResponseHeader(String name, String value) {
        responseHeaders.put(name, value);
    }

    /** The request body as sent (UTF-8 text). */
    public String body() {
        return body;
    }

    Request withBody(String body) {
        this.body = body;
        return this;
    }

    Request withHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    Map<String, String> responseHeaders() {
        return responseHeaders;
    }

    List<String> setCookies() {
        return setCookies;
    }
}
