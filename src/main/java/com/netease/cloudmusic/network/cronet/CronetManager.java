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

import org.chromium.net.CronetEngine;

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
     * True once an engine is set and marked ready; requests go over OkHttp until then.
     */
    public boolean isReady() {
        return ready && engine != null;
    }

    /**
     * The addresses the engine's own resolver has for url. Asking needs the diagnosis interface of
     * the app's Cronet build, which the public CronetEngine does not offer, so no address is
     * known here and the list is empty.
     */
    @WorkerThread
    public List<InetAddress> lookupIps(String url) {
        return new ArrayList<>();
    }
}
