/*
 * Builds API requests whose params may travel as one encrypted field. parseUri rewrites the URL to
 * https and to the eapi path according to HostConfig and the domain config. buildParams then
 * gathers params, URL query and a header object into JSON and has addSignedParams either replace
 * the params with the encrypted payload or leave them as they are. The recorded encryption choice
 * also sets bit 4 of flags, and HTTP 400 and 500 are turned into CodedException 12.
 */
package net.rentarex;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.netease.cloudmusic.network.cookie.store.CookieStore;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.util.List;
import java.util.Map;

import cache.CacheStore;
import network2.NetLog;
import network2.RequestLog;
import domain.AbsDomainConfig;
import app.network.error.CodedException;
import app2.NetworkFacade;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import org.json.JSONObject;
import params.CommonParams;
import app.util4.AppUtils;
import app.util4.HostConfig;

public class EapiRequest extends APIRequest {
	private CacheStore cacheStore;
	private CookieStore cookieStore;

	public static String getErrorMessage(JSONObject result) {
		// The "msg" field is preferred unless it is empty or the literal text "null"; otherwise
		// "message" is returned, which may be null.
		String msg = result.optString("msg", null);
		if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
			return msg;
		} else {
			msg = result.optString("message", null);
			return msg;
		}
	}

	@Override
	protected void checkStatus(int statusCode, String statusMessage) {
		if (statusCode == 400) {
			throw new CodedException(12, statusMessage);
		} else if (statusCode == 500) {
			throw new CodedException(12, statusMessage);
		} else {
			super.checkStatus(statusCode, statusMessage);
		}
	}

	// When encryption is on, all params are replaced by a single encrypted "params" field
	protected void addSignedParams(com.alibaba.fastjson.JSONObject json, String path, CommonParams params) {
		// The encrypt key records the choice as the string "true" or "false" in the JSON, and bit
		// 4 of flags mirrors it. If the key is already present, its stored value is reused instead
		// of asking HostConfig again.
		if (!json.containsKey(this.getEncryptKey())) {
			boolean encrypt = HostConfig.isEncryptEnabled();
			this.setFlag4b(encrypt);
			json.put(this.getEncryptKey(), "" + encrypt);
			if (encrypt && path != null) {
				params.clearKeys();
				// The path is passed to encryption with its first "/eapi/" turned into "/api/",
				// e.g. "/eapi/song/detail" becomes "/api/song/detail".
				params.put("params", this.encryptParams(path.replaceFirst("/eapi/", "/api/"), json.toString()));
			}
		} else {
			boolean encrypt = json.getBoolean(this.getEncryptKey());
			this.setFlag4b(encrypt);
		}

	}

	public boolean isEncrypted() {
		// False only when the URI contains "mlivestream" and does not contain the API host; a null
		// URI counts as encrypted.
		return this.uri == null || this.uri.toString().contains(HostConfig.API_HOST) || !this.uri.toString().contains("mlivestream");
	}

	@Override
	protected CommonParams buildParams() {
		if (this.uri == null) {
			return this.params;
		} else {
			// Works on a copy, so this.params keeps cache_key and the original values across
			// builds.
			CommonParams params = CommonParams.copyOf(this.params);
			// Query and path are read before cache_key is appended, so cache_key does not come
			// back in through the query loop.
			String query = this.uri.getQuery();
			String path = this.uri.getPath();
			Map<String, Object> oldParams = params.asMap();
			Object cacheKey = oldParams.remove("cache_key");
			if (cacheKey != null) {
				this.uri = this.uri.buildUpon().appendQueryParameter("cache_key", cacheKey.toString()).build();
			}

			try {
				if (query != null) {
					String[] split = query.split("&");

					for (String q : split) {
						// A query of "a=1&b" adds a="1" and b=null to the params.
						String[] sp = q.split("=");
						oldParams.put(sp[0], sp.length > 1 ? sp[1] : null);
					}
				}

				com.alibaba.fastjson.JSONObject header;
				if (this.cacheStore != null) {
					this.cacheStore.save(this.uri.toString(), oldParams);
				}

				com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) JSON.toJSON(oldParams);

				if (AppUtils.isDebuggable()) {
					NetLog.debug(this.uri.toString() + " ----> jsonParams: \n" + json.toString());
				}

				// Debuggable builds send the header as the text "{}". Other builds send an object
				// with the cookies for this URL, when a cookie store is set, plus a requestId of
				// the form currentTimeMillis_threadId.
				if (AppUtils.isDebuggable()) {
					json.put("header", "{}");
				} else {
					header = new com.alibaba.fastjson.JSONObject();
					List<Cookie> cookies = null;
					if (this.cookieStore != null && HttpUrl.parse(this.uri.toString()) != null) {
						cookies = this.cookieStore.loadForRequest(HttpUrl.parse(this.uri.toString()));
					}

					if (cookies != null) {
						for (Cookie cookie : cookies) {
							header.put(cookie.name(), cookie.value());
						}
					}

					header.put("requestId", System.currentTimeMillis() + "_" + Thread.currentThread().getId());
					json.put("header", header);
				}

				this.addSignedParams(json, path, params);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return params;
		}
	}

	@Override
	public String encryptParams(String path, String data) {
		String encryptParams;
		// Encrypted URIs use the serializer utility with mode 0; others fall back to the parent's
		// encryption.
		if (this.isEncrypted()) {
			encryptParams = NeteaseMusicUtils.serialdatanew(0, path, data);
		} else {
			encryptParams = super.encryptParams(path, data);
		}

		RequestLog.Companion companion = RequestLog.Companion;
		// The plain and encrypted pair is logged only when request logging is on and encryption
		// produced text.
		if (companion.isRequestLogEnable() && !TextUtils.isEmpty(encryptParams)) {
			companion.logParamsEncryptPair(path, data, encryptParams);
		}

		return encryptParams;
	}

	@Override
	public Uri parseUri(String url) {
		Uri parse = Uri.parse(url);
		// Secure means release builds only, with bit 1 of flags or HostConfig's secure switch.
		// This runs during the BaseRequest constructor, when flags still hold their defaults.
		boolean secure = !AppUtils.isDebuggable() && (this.isFlag1() || HostConfig.isSecureEnabled());
		boolean encrypt = HostConfig.isEncryptEnabled();
		if (parse.isAbsolute()) {
			if (secure) {
				url = url.replace("http://", "https://");
			}

			if (encrypt) {
				url = url.replace("/api/", "/eapi/");
			}
		} else {
			AbsDomainConfig domainConfig = NetworkFacade.getInstance().getDomainConfig();
			if (secure) {
				if (encrypt) {
					url = domainConfig.getLookApiUrl(true, true, url);
				} else {
					url = domainConfig.getLookApiUrl(true, false, url);
				}
			} else if (encrypt) {
				url = domainConfig.getLookApiUrl(false, true, url);
			} else {
				url = domainConfig.getLookApiUrl(false, false, url);
			}
		}

		return Uri.parse(url);
	}

	@Override
	public String getEncryptKey() {
		return this.isEncrypted() ? "e_r" : super.getEncryptKey();
	}

	@Override
	public CookieJar getCookieJar() {
		// The store is only installed on the client when bit 1 of clientFlags is set.
		return this.cookieStore;
	}

	@Override
	protected String extractError(JSONObject result) {
		return result != null ? getErrorMessage(result) : null;
	}

	protected EapiRequest() {
		super((String) null);
	}
}
