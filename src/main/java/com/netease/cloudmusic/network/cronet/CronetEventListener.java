package com.netease.cloudmusic.network.cronet;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.cloudmusic.monitor.Monitor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import okhttp3.EventListener;
import okhttp3.Request;
import okhttp3.internal.connection.RealCall;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;
import org.json.JSONObject;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Pipe;

import app.ServiceFacade;

/**
 * Bridges Cronet request callbacks to OkHttp EventListener events and to the subclass hooks
 * onResponseHeadersReady and notifyFinished. The response body is read from Cronet as it arrives
 * and handed on through body(), which the response is built with.
 */
public abstract class CronetEventListener extends UrlRequest.Callback {
    private static final int READ_BUFFER_SIZE = 32 * 1024;
    /**
     * At most this much of the body waits unread; Cronet's reads block until the reader catches up.
     */
    private static final long MAX_BUFFERED_BODY = 256 * 1024;

    protected Request request;
    // used for event listener and broken redirect protection
    protected RealCall call;
    protected EventListener listener;
    private final Pipe body = new Pipe(MAX_BUFFERED_BODY);
    private final BufferedSink bodySink = Okio.buffer(body.sink());

    protected CronetEventListener(RealCall call, Request request, EventListener listener) {
        this.request = request;
        this.call = call;
        this.listener = listener;
    }

    /**
     * The response body as Cronet delivers it; it ends when the request succeeds and fails when
     * the request fails or is cancelled.
     */
    public BufferedSource body() {
        return Okio.buffer(body.source());
    }

    private void closeBody() {
        try {
            bodySink.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
        if (shouldFollowRedirect(request, info, newLocationUrl)) {
            followRedirect(request, info, newLocationUrl);
        }
    }

    protected void followRedirect(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
        try {
            // Cronet sends the redirect target's own Host header on the next hop.
            request.followRedirect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
            // Cancelling makes Cronet report onCanceled, so notifyFinished and listener.canceled
            // still fire.
            request.cancel();
            return false;
        } else
            return true;
    }

    @Override
    public void onCanceled(UrlRequest request, UrlResponseInfo info) {
        // Order is the body first, then the subclass finish hook, then the OkHttp listener. The
        // listener may be null.
        body.cancel();
        notifyFinished(new CanceledException(), info);
        if (listener != null)
            listener.canceled(call);
    }

    @Override
    public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {
        body.cancel();
        notifyFinished(error, info);
        if (listener != null)
            listener.callFailed(call, error);
    }

    @Override
    public void onResponseStarted(UrlRequest request, UrlResponseInfo info) throws IOException {
        onResponseHeadersReady(info);
        if (listener != null)
            listener.responseBodyStart(call);
        request.read(ByteBuffer.allocateDirect(READ_BUFFER_SIZE));
    }

    @Override
    public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) {
        byteBuffer.flip();
        try {
            bodySink.write(byteBuffer);
            bodySink.flush();
        } catch (IOException e) {
            // The reader closed the body: the rest is not wanted.
            request.cancel();
            return;
        }
        byteBuffer.clear();
        request.read(byteBuffer);
    }

    @Override
    public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
        closeBody();
        if (listener != null) {
            // Reports Cronet's received byte count as the body length, then ends the call.
            listener.responseBodyEnd(call, info.getReceivedByteCount());
            listener.callEnd(call);
        }
    }

    public abstract void onResponseHeadersReady(UrlResponseInfo info) throws IOException;

    public abstract void notifyFinished(CronetException e, UrlResponseInfo info);
}
