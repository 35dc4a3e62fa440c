/*
 * Reports whether the device has a network connection as an indicator result. It keeps the answer
 * in a LazyCache and returns the cached value until reset clears it.
 */
package connectivity;

import callback2.ResultCall;

import consumer.IndicatorConsumer;

import indicator.BaseIndicator;

import lazy.LazyCache;

import app.AppContext;
import netmonitor.MonitorLog;
import netmonitor.NetworkUtils;

public class ConnectivityIndicator <ConsumerType extends IndicatorConsumer> extends BaseIndicator<ConsumerType, Boolean>{

    /**
     * The loader asks NetworkUtils for the connection state with the app context and logs it when
     * the monitor logger is enabled.
     */
    private LazyCache<Boolean> connectedCache  = new LazyCache<>(new ResultCall<Boolean>() {
        @Override
        public Boolean call() {
            boolean networkConnected = NetworkUtils.isNetworkConnected(AppContext.getContext());
            if (MonitorLog.logger.isEnabled()) {
                MonitorLog.logger.info("[ConnectivityIndicator]networkConnected: " + networkConnected);
            }
            return networkConnected;
        }
    });

    @Override
    public Boolean execute(ConsumerType consumerType) {
        if (MonitorLog.logger.isEnabled()) {
            MonitorLog.logger.info("[ConnectivityIndicator]execute...");
        }
        // The consumer argument is not used; the answer comes only from the cache.
        return connectedCache.get();
    }

    @Override
    public void reset() {
        // Clearing the cache lets the next execute query connectivity again.
        connectedCache.clear();
    }
}
