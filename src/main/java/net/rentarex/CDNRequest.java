package net.rentarex;

import android.text.TextUtils;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A GET for content on the CDN (files, images, downloads). CdnInterceptor checks its responses for
 * hijacking: a plain-http response without the CDN's headers is retried once over https, and a 403
 * is retried once with a refreshed URL when the request can give one.
 */
public class CDNRequest<R extends CDNRequest> extends GetRequest<R> {

    private volatile boolean httpsRetry;
    private volatile boolean forbiddenRetried;
    private boolean cdnNoCronet;

    public CDNRequest(String url) {
        super(url);
    }

    /**
     * True when the response must bypass any cache: sent with no-cache.
     */
    public boolean isNoCache() {
        return false;
    }

    /**
     * True when the response must not be stored: sent with no-store.
     */
    public boolean isNoStore() {
        return false;
    }

    /**
     * Whether the request's data is encrypted end to end; plain CDN content is not.
     */
    public boolean isEncrypted() {
        return false;
    }

    /**
     * The key under which the request's kind is reported, e.g. in redirect statistics.
     */
    protected String getTag() {
        return "network#cdnRequest";
    }

    /**
     * Responses to plain-http requests are checked for hijacking; https ones cannot be altered on
     * the way.
     */
    public boolean isNeedCheckHijack() {
        return !"https".equalsIgnoreCase(uri.getScheme());
    }

    public void setHttpsRetry(boolean httpsRetry) {
        this.httpsRetry = httpsRetry;
    }

    /**
     * True once the request was retried over https.
     */
    public boolean isRetried() {
        return httpsRetry;
    }

    public boolean isForbiddenRetried() {
        return forbiddenRetried;
    }

    /**
     * A new URL for content whose URL was refused (403), e.g. an expired signed link; null when
     * the request has none. Asking marks the refusal as retried, so it is retried once.
     */
    public String getRefreshUrl() {
        forbiddenRetried = true;
        return refreshUrl();
    }

    /**
     * Subclasses that can re-sign their URL return the new one here.
     */
    protected String refreshUrl() {
        return null;
    }

    public R setCdnNoCronet(boolean cdnNoCronet) {
        this.cdnNoCronet = cdnNoCronet;
        return (R) this;
    }

    /**
     * True when the request must go over OkHttp even where the CDN uses Cronet.
     */
    public boolean isCdnNoCronet() {
        return cdnNoCronet;
    }

    @Override
    public Request createRequest(RequestBody body) {
        Request request = super.createRequest(body);
        if (!isNoCache() && !isNoStore()) {
            return request;
        }
        CacheControl.Builder cacheControl = new CacheControl.Builder();
        if (isNoCache()) {
            cacheControl.noCache();
        }
        if (isNoStore()) {
            cacheControl.noStore();
        }
        this.request = request.newBuilder().cacheControl(cacheControl.build()).build();
        return this.request;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + (TextUtils.isEmpty(getUrl()) ? "" : getUrl()) + "}";
    }
}
