/*
 * Forwards each OkHttp call event to the wrapped listener impl, but only while impl is non-null
 * and the call is not in the unbound set. unbindCall adds a call to that set, and every override
 * checks isUnbound before it forwards, so once a call is unbound all its later events stop
 * reaching impl, its callEnd or callFailed included. The set is shared by all calls that report to
 * this listener instance, and its synchronized wrapper lets unbinding and event checks run on
 * different threads without corrupting it.
 */
package com.netease.mam.agent.http.okhttp3;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The APM agent's OkHttp event listener: it passes every event of a call on to the listener it
 * wraps (impl), which keeps its own records. A call that another transport takes over is unbound,
 * after which its events are no longer passed on.
 */
public abstract class MamAbstractEventListener extends EventListener {

    /**
     * Protected and not final, so a subclass may replace or clear it; each override reads it once
     * into a local, so a change between the null check and the call never turns into a null
     * dereference.
     */
    protected EventListener impl;

    /**
     * Keys are held weakly through the WeakHashMap, so an unbound call that nothing else
     * references drops out without an explicit remove; the synchronized wrapper serialises add and
     * contains. Membership follows the Call's equals and hashCode.
     */
    private final Set<Call> unbound = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Call, Boolean>()));

    /**
     * impl may be null; then every event is dropped.
     */
    protected MamAbstractEventListener(EventListener impl) {
        this.impl = impl;
    }

    /**
     * Stops passing the events of call on.
     */
    public void unbindCall(Call call) {
        // Nothing in this class removes a call again, so unbinding lasts for the rest of that
        // call; adding the same call twice leaves one entry, and events forwarded before this
        // point are not undone.
        unbound.add(call);
    }

    protected boolean isUnbound(Call call) {
        // A call that was never unbound gives false, so its events are forwarded.
        return unbound.contains(call);
    }

    @Override
    public void callStart(Call call) {
        // Every override below follows this pattern: read impl once, then forward only if it is
        // set and the call has not been unbound.
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.callStart(call);
        }
    }

    @Override
    public void proxySelectStart(Call call, HttpUrl url) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.proxySelectStart(call, url);
        }
    }

    @Override
    public void proxySelectEnd(Call call, HttpUrl url, List<Proxy> proxies) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.proxySelectEnd(call, url, proxies);
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.dnsStart(call, domainName);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.dnsEnd(call, domainName, inetAddressList);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.secureConnectStart(call);
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    /**
     * Failure events pass the same gate, so an unbound call's failures stay out of impl's records
     * too.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.connectionAcquired(call, connection);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.connectionReleased(call, connection);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.requestHeadersStart(call);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.requestHeadersEnd(call, request);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.requestBodyStart(call);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public void requestFailed(Call call, IOException ioe) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.requestFailed(call, ioe);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.responseHeadersStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.responseBodyStart(call);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.responseBodyEnd(call, byteCount);
        }
    }

    @Override
    public void responseFailed(Call call, IOException ioe) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.responseFailed(call, ioe);
        }
    }

    /**
     * If the call was unbound before it finished, impl never sees this terminal event, so impl
     * must not count on an end for every callStart it received.
     */
    @Override
    public void callEnd(Call call) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.callEnd(call);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.callFailed(call, ioe);
        }
    }

    /**
     * An unbound call that is later canceled is not reported either.
     */
    @Override
    public void canceled(Call call) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.canceled(call);
        }
    }

    @Override
    public void satisfactionFailure(Call call, Response response) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.satisfactionFailure(call, response);
        }
    }

    /**
     * Cache events (cacheHit, cacheMiss, cacheConditionalHit, satisfactionFailure) go through the
     * same check as the network events.
     */
    @Override
    public void cacheHit(Call call, Response response) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.cacheHit(call, response);
        }
    }

    @Override
    public void cacheMiss(Call call) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.cacheMiss(call);
        }
    }

    @Override
    public void cacheConditionalHit(Call call, Response response) {
        EventListener target = impl;
        if (target != null && !isUnbound(call)) {
            target.cacheConditionalHit(call, response);
        }
    }
}
