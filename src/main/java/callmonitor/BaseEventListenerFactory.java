/*
 * Gives each OkHttp call a sequential id and lets subclasses build its listener. When APM is on,
 * that listener is wrapped in a MAM listener. If nothing results, EventListener.NONE is used
 * instead. The three flags set by configure control API monitoring, CDN monitoring and APM
 * wrapping. sortIps uses the shared ipSorter to reorder a host's resolved addresses only when that
 * host's kind of monitoring is on.
 */
package callmonitor;

import com.netease.mam.agent.http.okhttp3.MamSingleEventListener;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import app2.NetworkFacade;
import domain.AbsDomainConfig;
import network2.HostUtils;
import network2.NetLog;
import okhttp3.Call;
import okhttp3.EventListener;

import org.jetbrains.annotations.NotNull;

/*
 * 抽闲参数或者逻辑
 * */
public abstract class BaseEventListenerFactory implements EventListener.Factory {
    /**
     * Shared with subclasses, which hand it to the listeners they create, so scores recorded by
     * calls feed later sorting.
     */
    protected final IpScoreSorter ipSorter = new IpScoreSorter();
    /**
     * getAndIncrement keeps ids unique across threads; the first call gets 1.
     */
    protected final AtomicLong callIdCounter = new AtomicLong(1L);
    public boolean apiMonitorEnabled;
    public boolean cdnMonitorEnabled;
    public boolean apmEnabled;
    protected EventListenerWrapper listenerWrapper;

    private EventListener wrapListener(long id, EventListener listener) {
        if (apmEnabled) {
            return MamSingleEventListener.createMamEventListener(listener);
        }
        return listener;
    }

    protected void log(String msg) {
        NetLog.debugWithTag("CallMonitorFactory", msg);
    }

    @NotNull
    @Override
    public EventListener create(@NotNull Call call) {
        long id = callIdCounter.getAndIncrement();
        EventListener eventListener = createListener(id, call);
        EventListener wrappedListener = wrapListener(id, eventListener);
        log("create EventListener:" + wrappedListener + " callId:" + id);
        // Subclasses may return null, for example when a call matches no enabled monitor, and NONE
        // then stands in.
        return wrappedListener == null ? EventListener.NONE : wrappedListener;
    }

    public void configure(boolean api, boolean cdn, boolean Apm) {
        this.apiMonitorEnabled = api;
        this.cdnMonitorEnabled = cdn;
        this.apmEnabled = Apm;
        log("\n sApiMonitor: " + apiMonitorEnabled +
                "\n sCdnMonitor：" + cdnMonitorEnabled +
                "\n sNeedAPMMonitor:" + apmEnabled);
    }

    protected abstract EventListener createListener(long id, @NotNull Call call);

    public void setListenerWrapper(EventListenerWrapper wrapper) {
        this.listenerWrapper = wrapper;
    }

    /*
     * 仅对已开启监控的 known domain 或 cdn host 按分数排序，其余原样返回
     * */
    public List<InetAddress> sortIps(String host, List<InetAddress> ips) {
        AbsDomainConfig domainConfig = NetworkFacade.getInstance().getDomainConfig();
        // The API check runs first, so a host that is both known and a CDN host is sorted once, by
        // the API branch.
        if (apiMonitorEnabled && domainConfig.isKnownDomain(host)) {
            log("api hostname to sort: " + host);
            return ipSorter.sortByScore(host, ips);
        }
        if (cdnMonitorEnabled && HostUtils.isCdnHost(host)) {
            log("cdn hostname to sort: " + host);
            return ipSorter.sortByScore(host, ips);
        }
        // Unmatched hosts get their list back untouched; matched lists are sorted in place by the
        // sorter.
        return ips;
    }

}
