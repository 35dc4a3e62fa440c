/*
 * Keeps in-flight Trace2 traces in a ConcurrentHashMap keyed by traceId, so threads can add, look
 * up and remove them concurrently. Every method returns false or null for a null traceId and never
 * hands null to the map, which ConcurrentHashMap would reject.
 */
package com.netease.cloudmusic.monitor.impl;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import trace.Trace2;

/**
 * 保存进行中的 Trace2 链路，以 traceId 为键
 */
class TraceManager {

    private final ConcurrentHashMap<String, Trace2> traces = new ConcurrentHashMap<>();

    boolean containTrace(String traceId) {
        return traceId != null && traces.containsKey(traceId);
    }

    /**
     * 新的 traceId 为 "监控数据名称-随机串"
     */
    String generateTraceId(String monitorName) {
        // The UUID without its dashes is 32 hex characters. For example, "startup" gives
        // "startup-" followed by those 32 characters.
        return monitorName + "-" + UUID.randomUUID().toString().replace("-", "");
    }

    Trace2 getTrace(String traceId) {
        return traceId == null ? null : traces.get(traceId);
    }

    /**
     * 没有 traceId 的链路不保存，返回 false
     */
    boolean putTrace(Trace2 trace) {
        if (trace == null || trace.getTraceId() == null) {
            return false;
        }
        traces.put(trace.getTraceId(), trace);
        return true;
    }

    Trace2 removeTrace(String traceId) {
        return traceId == null ? null : traces.remove(traceId);
    }
}
