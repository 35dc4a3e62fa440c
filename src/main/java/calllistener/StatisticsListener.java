/*
 * Wraps another OkHttp EventListener so that a call can carry its own statistics record next to
 * whatever listener it already had. Each overridden callback reads the wrapped listener and, when
 * there is one, hands it the same call and arguments unchanged; nothing is recorded or changed
 * along the way. The record is a separate slot: one caller stores it with setNetDataBean and
 * another reads it with getNetDataBean, and the two need not be on the same thread. Forwarding
 * adds no ordering of its own, so the wrapped listener sees events in the order OkHttp emits them.
 */
package calllistener;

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

import com.netease.cloudmusic.network.cronet.NetworkStatisticsHelper;

/**
 * Passes every event of a call on to the listener it wraps (which may be null) and carries the
 * statistics record of the call, which the transports fill.
 */
public class StatisticsListener extends EventListener {

    /**
     * May be null; then each callback below does nothing, the same as OkHttp's empty EventListener
     * defaults.
     */
    private final EventListener delegate;
    /**
     * Volatile so that a record stored on one thread is seen by a getNetDataBean caller on another
     * without locking; it is null until the first setNetDataBean.
     */
    private volatile NetworkStatisticsHelper.NetDataBean netDataBean;

    /**
     * Any listener, or null, can be wrapped; the choice is fixed for the life of this object
     * because delegate is final.
     */
    public StatisticsListener(EventListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Replaces any earlier record; passing null clears it.
     */
    public void setNetDataBean(NetworkStatisticsHelper.NetDataBean netDataBean) {
        this.netDataBean = netDataBean;
    }

    public NetworkStatisticsHelper.NetDataBean getNetDataBean() {
        return netDataBean;
    }

    @Override
    public void callStart(Call call) {
        // An event this class does not override falls through to EventListener's empty default and
        // never reaches the wrapped listener, which is why each callback is overridden here.
        EventListener target = delegate;
        if (target != null) {
            target.callStart(call);
        }
    }

    @Override
    public void proxySelectStart(Call call, HttpUrl url) {
        EventListener target = delegate;
        if (target != null) {
            target.proxySelectStart(call, url);
        }
    }

    @Override
    public void proxySelectEnd(Call call, HttpUrl url, List<Proxy> proxies) {
        EventListener target = delegate;
        if (target != null) {
            target.proxySelectEnd(call, url, proxies);
        }
    }

    /**
     * OkHttp reports DNS only when it must resolve a host for a new connection; a call served by a
     * pooled connection goes straight to connectionAcquired.
     */
    @Override
    public void dnsStart(Call call, String domainName) {
        EventListener target = delegate;
        if (target != null) {
            target.dnsStart(call, domainName);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        EventListener target = delegate;
        if (target != null) {
            target.dnsEnd(call, domainName, inetAddressList);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        EventListener target = delegate;
        if (target != null) {
            target.connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        EventListener target = delegate;
        if (target != null) {
            target.secureConnectStart(call);
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        EventListener target = delegate;
        if (target != null) {
            target.secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        EventListener target = delegate;
        if (target != null) {
            target.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    /**
     * OkHttp may report this once for each route it tries before a later route succeeds or the
     * call fails, so the wrapped listener can see it several times in one call.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        EventListener target = delegate;
        if (target != null) {
            target.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    /**
     * Fired both for a fresh connection and for one taken from the pool.
     */
    @Override
    public void connectionAcquired(Call call, Connection connection) {
        EventListener target = delegate;
        if (target != null) {
            target.connectionAcquired(call, connection);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        EventListener target = delegate;
        if (target != null) {
            target.connectionReleased(call, connection);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        EventListener target = delegate;
        if (target != null) {
            target.requestHeadersStart(call);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        EventListener target = delegate;
        if (target != null) {
            target.requestHeadersEnd(call, request);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        EventListener target = delegate;
        if (target != null) {
            target.requestBodyStart(call);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        EventListener target = delegate;
        if (target != null) {
            target.requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public void requestFailed(Call call, IOException ioe) {
        EventListener target = delegate;
        if (target != null) {
            target.requestFailed(call, ioe);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        EventListener target = delegate;
        if (target != null) {
            target.responseHeadersStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        EventListener target = delegate;
        if (target != null) {
            target.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        EventListener target = delegate;
        if (target != null) {
            target.responseBodyStart(call);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        EventListener target = delegate;
        if (target != null) {
            target.responseBodyEnd(call, byteCount);
        }
    }

    @Override
    public void responseFailed(Call call, IOException ioe) {
        EventListener target = delegate;
        if (target != null) {
            target.responseFailed(call, ioe);
        }
    }

    /**
     * callEnd and callFailed close the call; an exception thrown by the wrapped listener here
     * propagates back into the OkHttp code that emitted the event.
     */
    @Override
    public void callEnd(Call call) {
        EventListener target = delegate;
        if (target != null) {
            target.callEnd(call);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        EventListener target = delegate;
        if (target != null) {
            target.callFailed(call, ioe);
        }
    }

    @Override
    public void canceled(Call call) {
        EventListener target = delegate;
        if (target != null) {
            target.canceled(call);
        }
    }

    /**
     * The cache events from here on come only from OkHttp's cache layer, so without a configured
     * Cache they do not fire; satisfactionFailure is the case where a request that forbids the
     * network has no usable cached response.
     */
    @Override
    public void satisfactionFailure(Call call, Response response) {
        EventListener target = delegate;
        if (target != null) {
            target.satisfactionFailure(call, response);
        }
    }

    @Override
    public void cacheHit(Call call, Response response) {
        EventListener target = delegate;
        if (target != null) {
            target.cacheHit(call, response);
        }
    }

    @Override
    public void cacheMiss(Call call) {
        EventListener target = delegate;
        if (target != null) {
            target.cacheMiss(call);
        }
    }

    @Override
    public void cacheConditionalHit(Call call, Response response) {
        EventListener target = delegate;
        if (target != null) {
            target.cacheConditionalHit(call, response);
        }
    }
}
