/*
 * Builds and runs one OkHttp call per request object. Subclasses supply the body through buildBody
 * and the Request through createRequest, and buildCall chains them through wrapBody into newCall2.
 * Fluent setters fill headers, params, interceptors, timeouts and two bit masks. flags is only
 * read back through the isFlag accessors, while clientFlags shapes the OkHttp client itself. Any
 * change that needs client-level settings marks the request dirty, so newCall2 builds a dedicated
 * client from the global one instead of sharing it. execute2 runs the call synchronously and wraps
 * the response with HttpResponse.from, after getJson, getString or setListener has chosen the
 * ResponseParser.
 */
package net.rentarex;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.net.Proxy;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import app.net.callback.EmptyCallback;
import app.net.callback.ResponseCallback;
import com.netease.cloudmusic.network.cronet.CronetInterceptor;
import network2.CharsetUtils;
import app.network.error.BaseCheckedException;
import app.network.error.IgnoredCacheResponseException;
import executor.RequestExecutor;
import http.HttpHeaders2;
import app.log2.DebugLog;
import app2.AbsNetworkConfig;
import app2.NetworkFacade;
import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import params.CommonParams;
import app.download4.JsonParser;
import app.download4.ResponseParser;
import app.download4.StringParser;
import response.HttpResponse;
import task.CancelableTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest<R extends BaseRequest> {
	/**
	 * Set to this as the last constructor step; GetRequest and CacheRequest pass it as the OkHttp
	 * request tag.
	 */
	protected final Object target;
	protected int connectTimeout;
	/**
	 * Holds the last call made by buildCall. It stays null until then, and isCanceled treats that
	 * as canceled.
	 */
	private Call call;
	/**
	 * Interceptor classes to strip from a dedicated client, matched by exact class in
	 * createClientBuilder.
	 */
	private LinkedHashSet<Class<Interceptor>> excludedInterceptors;
	protected Uri uri;
	private int flags;
	private int clientFlags;
	protected ResponseCallback cacheStrategy;
	/**
	 * Once true, newCall2 builds a dedicated client. Nothing shown resets it, so restoring a
	 * setting does not return the request to the shared client.
	 */
	protected boolean dirty;
	private int counter;
	private boolean preFetchFlag;
	private LinkedHashSet<Interceptor> interceptors;
	protected ResponseParser listener;
	protected HttpHeaders2 headers;
	protected String tag;
	protected CommonParams params;
	protected Request request;
	protected int readTimeout;
	protected int writeTimeout;
	private SocketFactory socketFactory;
	/**
	 * Set by prefetch(); when true, execute2 closes the response and throws instead of parsing it.
	 */
	protected boolean prefetched;
	private CancelableTask task;
	/**
	 * The HTTP method; body requests set theirs.
	 */
	protected String method = "GET";

	public BaseRequest(String url) {
		this(url, null);
	}

	public BaseRequest(String url, Map<String, ?> params) {
		this.flags = defaultFlags();
		this.clientFlags = defaultFlags2();
		this.params = new CommonParams();
		this.headers = new HttpHeaders2();
		this.uri = Uri.EMPTY;
		this.dirty = false;
		this.prefetched = false;
		this.counter = 0;
		this.preFetchFlag = false;
		this.uri = parseUri(url);
		NetworkFacade instance = NetworkFacade.getInstance();
		// Common headers and params from the global config are added only when the facade and its
		// config exist.
		if (instance != null) {
			AbsNetworkConfig config = instance.getConfig();
			if (config != null && config.getCommonHeaders() != null) {
				this.headers.addAll(config.getCommonHeaders());
			}

			if (config != null && config.getCommonParams() != null) {
				this.params.addDefaults(config.getCommonParams());
			}
		}

		// Caller params are put after the config defaults.
		this.setParams(params);
		this.target = this;
	}

	private boolean hasFlag(int flags, int flag) {
		return (flags & flag) != 0;
	}

	private void setFlag(int flag, boolean set) {
		if (set) {
			this.flags |= flag;
		} else {
			this.flags &= ~flag;
		}

	}

	// Any deviation from the default client flags requires a dedicated client
	private void setFlag2(int flag, boolean set) {
		if (set) {
			this.clientFlags |= flag;
		} else {
			this.clientFlags &= ~flag;
		}

		// With the default of 2, setFlag2b(false) leaves 0, which differs from 2, so the request
		// turns dirty. Setting the bit back later does not clear dirty.
		if (this.clientFlags != this.defaultFlags2()) {
			this.markDirty();
		}

	}

	/**
	 * The default 2 sets bit 2 in both masks. In clientFlags that bit is what keeps redirects followed
	 * in createClientBuilder.
	 */
	protected int defaultFlags() {
		return 2;
	}

	protected int defaultFlags2() {
		return 2;
	}

	public Object getTarget() {
		return this.target;
	}

	public abstract RequestBody buildBody();

	public abstract Request createRequest(RequestBody body);

	public int getCounter() {
		return this.counter;
	}

	public int getTimeout() {
		// A readTimeout of 0 means none was set, so 10000 ms is reported, e.g. before setTimeouts
		// is called.
		return this.readTimeout == 0 ? 10000 : this.readTimeout;
	}

	public final String getUrl() {
		return this.uri.toString();
	}

	/**
	 * The URL the request is sent to, as text.
	 */
	public String getUrlString() {
		return this.getUrl();
	}

	/**
	 * Whether RetryInterceptor retries the request after a timeout or a dropped connection.
	 */
	public boolean isRetryEnabled() {
		return true;
	}

	/**
	 * Whether an https request to the API host must not fall back to http when it cannot connect.
	 */
	public boolean isHttpFallbackDisabled() {
		return false;
	}

	/**
	 * Whether the response body comes encrypted and DecryptInterceptor must decrypt it.
	 */
	public boolean isNeedDecrypt() {
		return false;
	}

	public boolean isSyncOnly() {
		return false;
	}

	public boolean isFlag16() {
		return this.hasFlag(this.flags, 16);
	}

	public boolean isFlag32() {
		return this.hasFlag(this.flags, 32);
	}

	public boolean isCanceled() {
		// A request that has not built a call yet counts as canceled.
		return this.call != null ? this.call.isCanceled() : true;
	}

	public boolean isFlag2() {
		return this.hasFlag(this.clientFlags, 2);
	}

	public boolean isFlag1() {
		return this.hasFlag(this.flags, 1);
	}

	public boolean isPrefetched() {
		return this.preFetchFlag;
	}

	public boolean isDirty() {
		return this.dirty;
	}

	public boolean isFlag4() {
		return this.hasFlag(this.clientFlags, 4);
	}

	public boolean isFlag4b() {
		return this.hasFlag(this.flags, 4);
	}

	public boolean isFlag2b() {
		return this.hasFlag(this.flags, 2);
	}

	public boolean hasInterceptors() {
		return this.interceptors != null && this.interceptors.size() > 0;
	}

	public boolean isFlag1b() {
		return this.hasFlag(this.clientFlags, 1);
	}

	public int nextCounter() {
		// Post-increment: the first call returns 0 and leaves the counter at 1.
		return this.counter++;
	}

	public void cancel() {
		// Both the OkHttp call and any attached CancelableTask are canceled; either may be null.
		Call call = this.getCall();
		if (call != null) {
			call.cancel();
		}
		CancelableTask task = this.task;
		if (task != null) {
			task.cancel();
		}
	}

	public ResponseParser getListener() {
		return this.listener;
	}

	public final Call buildCall() {
		// Order matters: the body is built first so createRequest receives the wrapped body, and
		// newCall2 then records the request and picks the client.
		RequestBody requestBody = this.buildBody();
		this.request = this.createRequest(this.wrapBody(requestBody));
		return this.call = this.newCall2(this.request);
	}

	public RequestBody wrapBody(RequestBody requestBody) {
		return requestBody;
	}

	protected HttpResponse parseResponse(Response response) {
		return HttpResponse.from(response, this);
	}

	public void setCacheStrategy(ResponseCallback cacheEntry) {
		// A null callback is replaced with an EmptyCallback in the field, then the request is
		// enqueued at once through RequestExecutor, so this call starts the request
		// asynchronously.
		this.cacheStrategy = cacheEntry == null ? new EmptyCallback<>() : cacheEntry;
		(new RequestExecutor<>(this)).enqueue(cacheEntry);
	}

	public JSONObject getJson() throws IOException, BaseCheckedException {
		// The parser must be chosen before execute2 so the response data comes back as a
		// JSONObject for the cast.
		this.listener = JsonParser.getInstance();
		HttpResponse response = this.execute2();
		return (JSONObject) response.getData();
	}

	public JSONObject getJsonWithTrace() throws IOException, BaseCheckedException {
		this.listener = JsonParser.getInstance();
		HttpResponse response = this.execute2();
		String traceId = response.getTraceId();
		JSONObject jsonObject = (JSONObject) response.getData();
		// The trace id is copied into the JSON only when it is non-empty and the body does not
		// already hold a non-null xHeaderTraceId, e.g. a body already carrying that key keeps its
		// own value.
		if (!TextUtils.isEmpty(traceId)) {
			if (jsonObject != null && jsonObject.isNull("xHeaderTraceId")) {
				try {
					jsonObject.put("xHeaderTraceId", traceId);
					DebugLog.logDebug("xHeaderTraceId", traceId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return jsonObject;
	}

	public HttpResponse execute2() throws IOException, BaseCheckedException {
		try {
			Call call = this.buildCall();
			Response response = call.execute();
			// A prefetched request has already been served from cache, so the network response is
			// closed to free the connection and reported as ignored.
			if (this.prefetched) {
				response.close();
				throw new IgnoredCacheResponseException("Cache is fetched in advance, ignore the cache response");
			} else {
				return this.parseResponse(response);
			}
		} catch (IOException e) {
			// Interceptors can only throw IOException through OkHttp, so a BaseCheckedException
			// wrapped as its cause is unwrapped and rethrown here.
			if (e.getCause() instanceof BaseCheckedException) {
				throw (BaseCheckedException) e.getCause();
			} else {
				throw e;
			}
		}
	}

	public String getString() throws IOException, BaseCheckedException {
		this.listener = StringParser.getInstance();
		HttpResponse response = this.execute2();
		return (String) response.getData();
	}

	public R prefetch() {
		this.prefetched = true;
		return (R) this;
	}

	public R addHeader(String key, String value) {
		this.headers.add(key, value);
		return (R) this;
	}

	@Deprecated
	public R addParam(String key, String value) {
		this.params.put(key, value);
		return (R) this;
	}

	public R setParams(Map<String, ?> params) {
		this.params.putAll(params);
		return (R) this;
	}

	public R setParamsVarargs(Object... paramsVarargs) {
		return this.setParams(CharsetUtils.toMap(paramsVarargs));
	}

	public R setHeaders(HttpHeaders2 headers) {
		this.headers.addAll(headers);
		return (R) this;
	}

	/**
	 * Excluding an interceptor needs a client with a changed chain, hence markDirty.
	 */
	public R excludeInterceptor(Class type) {
		if (this.excludedInterceptors == null) {
			this.excludedInterceptors = new LinkedHashSet<>(1);
		}

		this.excludedInterceptors.add(type);
		this.markDirty();
		return (R) this;
	}

	/**
	 * Each added interceptor forces a dedicated client, since the global one cannot carry
	 * per-request interceptors.
	 */
	public R addInterceptor(Interceptor addHttp2Intercetors2) {
		if (this.interceptors == null) {
			this.interceptors = new LinkedHashSet<>(2);
		}

		this.interceptors.add(addHttp2Intercetors2);
		this.markDirty();
		return (R) this;
	}

	/**
	 * Changes to flags never mark the request dirty. Only clientFlags changes, interceptors and
	 * timeouts do.
	 */
	public R setFlag4b(boolean set) {
		this.setFlag(4, set);
		return (R) this;
	}

	public R setFlag4(boolean set) {
		this.setFlag(2, set);
		return (R) this;
	}

	/**
	 * This sets bit 2 of clientFlags, which isFlag2 reads. Clearing it turns off redirect following and
	 * marks the request dirty.
	 */
	public R setFlag2b(boolean set) {
		this.setFlag2(2, set);
		return (R) this;
	}

	public R setFlag16(boolean setFlag) {
		this.setFlag(16, setFlag);
		return (R) this;
	}

	protected OkHttpClient.Builder createClientBuilder() {
		// newBuilder starts from every setting of the global client; only the differences below
		// are applied on top.
		OkHttpClient.Builder builder = NetworkFacade.getInstance().getOkHttpClient().newBuilder();
		// Only positive timeouts override the global ones, so 0 keeps the shared client's value.
		if (this.readTimeout > 0) {
			builder.readTimeout((long) this.readTimeout, TimeUnit.MILLISECONDS);
		}

		if (this.writeTimeout > 0) {
			builder.writeTimeout((long) this.writeTimeout, TimeUnit.MILLISECONDS);
		}

		if (this.connectTimeout > 0) {
			builder.connectTimeout((long) this.connectTimeout, TimeUnit.MILLISECONDS);
		}

		if (this.hasInterceptors()) {
			for (Interceptor interceptor : this.interceptors) {
				// Added interceptors go before a trailing CronetInterceptor, found by simple class
				// name. With [A, Cronet] and added X then Y, X goes in at index 1, giving [A, X,
				// Cronet], then Y at index 2, giving [A, X, Y, Cronet]. Without a trailing Cronet
				// they are appended.
				int size = builder.interceptors().size();
				if (size > 0) {
					List<Interceptor> interceptors = builder.interceptors();
					int lastIndex = size - 1;
					// The Cronet interceptor has to stay last in the chain
					if (TextUtils.equals(interceptors.get(lastIndex).getClass().getSimpleName(), CronetInterceptor.class.getSimpleName())) {
						builder.interceptors().add(lastIndex, interceptor);
					} else {
						builder.interceptors().add(size, interceptor);
					}
				} else {
					builder.interceptors().add(size, interceptor);
				}
			}
		}

		if (this.socketFactory != null) {
			builder.socketFactory(this.socketFactory);
		}

		// Exclusion runs after the additions, so it also removes per-request interceptors whose
		// class is excluded.
		if (this.hasExcludedInterceptors()) {
			Iterator<Interceptor> interceptorItor = builder.interceptors().iterator();

			while (interceptorItor.hasNext()) {
				Interceptor interceptor = interceptorItor.next();
				if (this.excludedInterceptors.contains(interceptor.getClass())) {
					interceptorItor.remove();
				}
			}
		}

		// Bit 4 of clientFlags bypasses any proxy.
		if (this.isFlag4()) {
			builder.proxy(Proxy.NO_PROXY);
		}

		// Bit 1 of clientFlags is off by default, so by default the global client's cookie handling is
		// kept.
		if (this.isFlag1b()) {
			builder.cookieJar(this.getCookieJar());
		}

		// Clearing bit 2 of clientFlags, which is set by default, stops OkHttp from following
		// redirects for this request.
		if (!this.isFlag2()) {
			builder.followRedirects(false);
		}

		return builder;
	}

	// Requests without custom settings share the global client
	public Call newCall2(Request request) {
		this.request = request;
		// A dirty request gets a newly built client on each call; all others use the global client
		// directly.
		return !this.isDirty() ? NetworkFacade.getInstance().getOkHttpClient().newCall(request) : this.createClientBuilder().build().newCall(request);
	}

	public boolean hasExcludedInterceptors() {
		return this.excludedInterceptors != null && this.excludedInterceptors.size() > 0;
	}

	public R markDirty() {
		this.dirty = true;
		return (R) this;
	}

	public CookieJar getCookieJar() {
		return CookieJar.NO_COOKIES;
	}

	public Call getCall() {
		return this.call;
	}

	public void setTask(CancelableTask task) {
		this.task = task;
	}

	public Uri parseUri(String url) {
		// Also stores the parsed URI in uri, so callers and the constructor see the same value.
		this.uri = Uri.parse(url);
		return this.uri;
	}

	public HttpHeaders2 getHeaders() {
		return this.headers;
	}

	public final Request.Builder newRequestBuilder() {
		// Starts every request from a builder that already carries this request's headers.
		return CharsetUtils.toRequestBuilder(this.headers);
	}

	public CommonParams getParams() {
		return this.params;
	}

	/**
	 * All three timeouts take the same value, and the request turns dirty even for 0, which keeps
	 * the global timeouts while still building a dedicated client.
	 */
	public R setTimeouts(int timeouts) {
		this.connectTimeout = timeouts;
		this.writeTimeout = timeouts;
		this.readTimeout = timeouts;
		this.markDirty();
		return (R) this;
	}

	public R setListener(ResponseParser listener) {
		this.listener = listener;
		return (R) this;
	}
}
