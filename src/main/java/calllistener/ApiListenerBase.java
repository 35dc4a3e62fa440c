package calllistener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import callmonitor.CallTiming;
import callmonitor.IpScoreSorter;
import network2.NetLog;
import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Protocol;

/**
 * Watches one call and scores the IP it used for its host: a failed connection or call lowers the
 * IP's score, a completed call raises it, so the resolver tries the better addresses first next
 * time (IpScoreSorter).
 */
public abstract class ApiListenerBase extends EventListener {

    protected final long callId;
    protected final IpScoreSorter ipSorter;
    protected final CallTiming timing;

    protected ApiListenerBase(long callId, IpScoreSorter ipSorter) {
        this.callId = callId;
        this.ipSorter = ipSorter;
        this.timing = new CallTiming(callId);
    }

    /**
     * The score a completed call adds to its IP.
     */
    protected abstract float successScore();

    /**
     * The score a failed connection or call takes from its IP.
     */
    protected abstract float failureScore();

    protected abstract String tag();

    @Override
    public void callStart(Call call) {
        timing.onCallStart(call);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        timing.setFallbackHost(domainName);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        timing.onConnectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        score(inetSocketAddress, -failureScore());
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        timing.onConnectionAcquired(call, connection);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        timing.recordResponseBytes(byteCount);
    }

    @Override
    public void callEnd(Call call) {
        timing.onCallEnd(call);
        score(timing.getSocketAddress(), successScore());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        timing.onCallEnd(call);
        score(timing.getSocketAddress(), -failureScore());
    }

    private void score(InetSocketAddress address, float score) {
        String host = timing.getHostOrFallback();
        if (address == null || address.getAddress() == null || host == null) {
            return;
        }
        float total = ipSorter.addScore(host, address.getAddress().getHostAddress(), score);
        NetLog.debugWithTag(tag(), "call " + timing.getCallIdString() + " " + host + " "
                + address.getAddress().getHostAddress() + " score " + total);
    }
}
