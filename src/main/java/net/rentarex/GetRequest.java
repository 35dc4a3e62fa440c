/*
 * Sends a GET request whose params are appended to the URL as a query string and which has no
 * body. The constructor marks it dirty, so newCall2 builds a dedicated client from
 * createClientBuilder rather than using the global client.
 */
package net.rentarex;

import java.util.ArrayList;
import java.util.List;

import network2.CharsetUtils;
import download.RequestItem;
import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest<R extends GetRequest> extends BaseRequest<R> {
	private List<RequestItem> items = new ArrayList<>();

	public GetRequest(String url) {
		super(url);
		this.markDirty();
	}

	public void addItem(RequestItem item) {
		this.items.add(item);
	}

	@Override
	public Request createRequest(RequestBody body) {
		Request.Builder builder = this.newRequestBuilder();
		// Params are turned into query text and appended to the URI, e.g. a URI with params x=1
		// gains "x=1" in its query.
		String url = CharsetUtils.appendParams(this.uri.toString(), this.params.toUrlParams());
		this.request = builder.get().url(url).tag(this.target).build();
		return this.request;
	}

	@Override
	public RequestBody buildBody() {
		// GET carries no body.
		return null;
	}
}
