/*
 * A GET request that sends the URL without params and asks that nothing along the way store the
 * response, through a no-store Cache-Control header. It reports both no-cache and no-store to
 * CDNRequest. executeCached only builds the call; the caller must execute or enqueue it.
 */
package net.rentarex;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CacheRequest extends CDNRequest<CacheRequest> {
	protected CacheRequest(String url) {
		super(url);
	}

	@Override
	public boolean isNoCache() {
		return true;
	}

	@Override
	public Request createRequest(RequestBody body) {
		// The body argument and the params are not used; only the URI, headers and tag make up the
		// request.
		this.request = this.newRequestBuilder().cacheControl((new CacheControl.Builder()).noStore().build()).url(this.uri.toString()).get().tag(this.target).build();
		return this.request;
	}

	@Override
	public boolean isNoStore() {
		return true;
	}

	public static Call executeCached(String url) {
		return (new CacheRequest(url)).buildCall();
	}
}
