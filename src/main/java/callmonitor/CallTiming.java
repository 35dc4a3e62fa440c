/*
 * Records timing and route data for one monitored call. The route comes from the acquired
 * connection, or from the failed connect address. Elapsed milliseconds are taken when response
 * bytes are recorded and when the call ends. Every duration is measured from startTime with
 * System.nanoTime, so onCallStart must run first; otherwise startTime is 0 and the durations are
 * meaningless.
 */
package callmonitor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Protocol;

public class CallTiming {
    private boolean failed = false;
    private long callId;
    private long totalDuration;
    private long startTime;
    private InetSocketAddress socketAddress;
    private String host;
    private String fallbackHost;
    private long responseTime;
    private long responseBytes;

    public CallTiming(long callId) {
        this.callId = callId;
    }

    public void onCallStart(Call call) {
        startTime = System.nanoTime();
    }

    public void onConnectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        failed = true;
        // On a failed connect only the socket address is known, so host is cleared to null and
        // getHostOrFallback falls back to the fallback host.
        setRoute(inetSocketAddress, null);
    }

    public void onConnectionAcquired(Call call, Connection connection) {
        setRoute(connection.route().socketAddress(), connection.route().address().url().host());
    }

    public InetSocketAddress getSocketAddress() {
        return socketAddress;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Prefers the host from the connection route, then whatever setFallbackHost stored, which may
     * also be null.
     */
    public String getHostOrFallback() {
        if (host != null) {
            return host;
        }
        return fallbackHost;
    }

    public String getHost() {
        /*
         * be null if connect failed
         * */
        return host;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public long getResponseBytes() {
        return responseBytes;
    }

    public String getCallIdString() {
        return "" + callId;
    }

    public void recordResponseBytes(long responseBytes) {
        this.responseBytes = responseBytes;
        long stTime = getStartTime();
        // The conversion truncates, e.g. start 1,000,000,000 ns and now 1,250,400,000 ns give 250
        // ms.
        responseTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - stTime);
    }

    public void onCallEnd(Call call) {
        long stTime = getStartTime();
        // Calls shorter than a millisecond yield 0.
        totalDuration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - stTime);
    }

    public void setRoute(InetSocketAddress socketAddress, String host) {
        this.socketAddress = socketAddress;
        this.host = host;
    }

    public void setFallbackHost(String host) {
        this.fallbackHost = host;
    }
}
