/*
 * An upload request that loads the cookies stored for the upload URL and sends them both as a
 * Cookie header and as a Cookie param.
 */
package net.rentarex;

import java.util.List;

import com.netease.cloudmusic.network.cookie.store.CookieStore;
import download.UploadBody;
import okhttp3.Cookie;

public class CookieRequest extends MultipartPostRequest {
	private final CookieStore cookieStore = new CookieStore();

	public CookieRequest(UploadBody uploadBody) {
		super(uploadBody);
		// The store is a new instance per request, built before this constructor body runs.
		List<Cookie> cookies = this.cookieStore.getCookies(this.uploadFile.url);
		this.addHeader("Cookie", this.joinCookies(cookies));
		this.addParam("Cookie", this.joinCookies(cookies));
	}

	private String joinCookies(List<Cookie> cookies) {
		// Cookies are joined as name=value pairs separated by "; ", e.g. a=1 and b=2 give "a=1;
		// b=2"; an empty list gives an empty string.
		StringBuilder cookie = new StringBuilder();

		for (int i = 0; i < cookies.size(); ++i) {
			if (i > 0) {
				cookie.append("; ");
			}

			Cookie c = cookies.get(i);
			cookie.append(c.name()).append('=').append(c.value());
		}

		return cookie.toString();
	}
}
