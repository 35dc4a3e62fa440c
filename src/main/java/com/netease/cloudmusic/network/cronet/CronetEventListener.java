package com.netease.cloudmusic.network.cronet;

import android.net.Uri;
import android.text.TextUtils;

import cronetapi.CronetError;
import cronetapi.UrlRequest;
import cronetapi.UrlResponseInfo;

import com.netease.cloudmusic.monitor.Monitor;

import cronethttp.CronetHttpConnection;

import java.io.IOException;
import java.util.List;

import okhttp3.EventListener;
import okhttp3.Request;
import okhttp3.internal.connection.RealCall;

import org.json.JSONObject;

import app.ServiceFacade;

/**
 * Bridges Cronet request callbacks to OkHttp EventListener events and to the subclass hooks
 * onResponseHeadersReady and notifyFinished.
 */
public abstract class CronetEventListener extends CronetHttpConnection.RedirectInterceptor {
    protected Request request;
    // used for event listener and broken redirect protection
    protected RealCall call;
    protected EventListener listener;

    protected CronetEventListener(CronetHttpConnection owner, RealCall call, Request request, EventListener listener) {
        super(owner);
        this.request = request;
        this.call = call;
        this.listener = listener;
    }

    @Override
    protected void followRedirect(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
        try {
            String host = Uri.parse(newLocationUrl).getHost();
            // The Host header is reset to the redirect target's host, so the next hop is not sent
            // the original host.
            request.setRedirectHeader("Host", host);
            request.followRedirect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean shouldFollowRedirect(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
        Uri newLocation = Uri.parse(newLocationUrl);
        boolean sameScheme = TextUtils.equals(this.request.url().scheme(), newLocation.getScheme());
        boolean followRedirects = call.getClient().followRedirects();
        boolean followSslRedirects = call.getClient().followSslRedirects();
        if (!followSslRedirects && !sameScheme) {
            followRedirects = false;
        }
        // a redirect without a usable Location header is not followed
        List<String> locations = info.getAllHeaders().get("Location");
        if (locations == null || locations.isEmpty() || locations.get(0).isEmpty())
            followRedirects = false;
        // in case the url is illegal
        if (this.request.url().resolve(newLocationUrl) == null || !followRedirects) {
            // A refused redirect is sampled at 0.01 as a warning carrying the original URL and the
            // tag's class name. The request is then cancelled, so notifyFinished and
            // listener.canceled still fire.
            try {
                JSONObject map = new JSONObject();
                map.put("url", this.request.url().toString());
                Object tag = this.request.tag();
                if (tag != null) {
                    map.put("tag", tag.getClass().getSimpleName());
                }
                String msg = map.toString();
                Monitor monitor = ServiceFacade.getService(Monitor.class);
                if (monitor != null) {
                    monitor.logActiveReport("RedirectReport", 0.01, "warn", "message", msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            onCanceled(request, info);
            return false;
        } else
            return true;
    }

    @Override
    public void onCanceled(UrlRequest request, UrlResponseInfo info) {
        // Order is parent handling first, then the subclass finish hook, then the OkHttp listener.
        // The listener may be null.
        super.onCanceled(request, info);
        notifyFinished(new CanceledException(), info);
        if (listener != null)
            listener.canceled(call);
    }

    @Override
    public void onFailed(UrlRequest request, UrlResponseInfo info, CronetError error) {
        super.onFailed(request, info, error);
        notifyFinished(error, info);
        if (listener != null)
            listener.callFailed(call, error);
    }

    @Override
    public void onResponseStarted(UrlRequest request, UrlResponseInfo info) throws IOException {
        super.onResponseStarted(request, info);
        onResponseHeadersReady(info);
        if (listener != null)
            listener.responseBodyStart(call);
    }

    @Override
    public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
        super.onSucceeded(request, info);
        if (listener != null) {
            // Reports Cronet's received byte count as the body length, then ends the call.
            listener.responseBodyEnd(call, info.getReceivedByteCount());
            listener.callEnd(call);
        }
    }

    public abstract void onResponseHeadersReady(UrlResponseInfo info) throws IOException;

    public abstract void notifyFinished(CronetError e, UrlResponseInfo info);
}
