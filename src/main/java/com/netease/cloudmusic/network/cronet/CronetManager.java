package com.netease.cloudmusic.network.cronet;

import androidx.annotation.WorkerThread;

import app.ServiceFacade;
import app.strategy.StrategyType;

import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.chromium.net.impl.CronetUrlRequestContext;
import org.json.JSONException;
import org.json.JSONObject;

import cronetapi.CronetEngine;

/**
 * Process-wide holder for the Cronet engine and its flags, created eagerly when the class loads.
 */
public class CronetManager {
    private static final CronetManager INSTANCE = new CronetManager();
    public CronetEngine engine;
    /**
     * Volatile so writes are seen by other threads without locking.
     */
    public volatile boolean ready;
    private LogLevel logLevel = LogLevel.DEBUG;
    private final Map<Integer, Boolean> switches = new HashMap<>();
    private final ConcurrentHashMap<StrategyType, Object> options = new ConcurrentHashMap<>();
    private boolean quicFullReport = false;

    public enum LogLevel {
        RELEASE, BETA, DEBUG
    }

    private CronetManager() {
        ICustomConfig config = ServiceFacade.getService(ICustomConfig.class);
        if (config != null) {
            quicFullReport = config.getMainAppCustomConfig(false, "network#isQuicFullReportOpen");
        }
    }

    public static CronetManager getInstance() {
        return INSTANCE;
    }

    /**
     * Blocks the calling thread on the latch, so it must not run on the main thread. Returns an
     * empty list when engine is not a CronetUrlRequestContext. If the latch is never counted down,
     * await never returns. On interrupt, whatever has been collected so far is returned.
     */
    @WorkerThread
    public List<InetAddress> lookupIps(String url) {
        List<InetAddress> ips = new ArrayList<>();
        if (engine instanceof CronetUrlRequestContext) {
            CountDownLatch latch = new CountDownLatch(1);
            List scratch = new ArrayList();
            JSONObject params = new JSONObject();
            try {
                // If this throws, the params string is still sent, just without the host key.
                params.put("host", url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((CronetUrlRequestContext) engine).j(StrategyType.IP_STRATEGY.id, "Diagnose.IP", params.toString(), new DiagnoseCallback(scratch, ips, latch));
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return ips;
    }
}
