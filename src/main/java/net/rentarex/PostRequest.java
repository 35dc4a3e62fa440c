/*
 * Marks the request as POST and builds the OkHttp request from the given body, the URL string and
 * the target as its tag.
 */
package net.rentarex;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<R extends PostRequest> extends BodyRequest<R> {

    public PostRequest(String url) {
        this(url, null);
    }

    public PostRequest(String url, Map<String, ?> params) {
        super(url, params);
        this.method = "POST";
    }

    @Override
    public Request createRequest(RequestBody requestBody) {
        return newRequestBuilder().post(requestBody).url(getUrlString()).tag(this.target).build();
    }
}
