/*
 * Throttles statistic logs with count windows: a write window and an upload window that only warn
 * in debuggable builds, a per-content duplicate window kept in an LRU cache, and a daily window
 * whose result shouldUpload returns. Each window is a RateWindow that counts permits in
 * AtomicLongs and restarts once its time span has passed. Callers feed it through shouldUpload for
 * every log and reportRequestCount for each upload batch, and warnings go through emitLog as a
 * toast plus a Logger2 report.
 */
package com.netease.cloudmusic.core.statistic.encrypt;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.core.statistic.RequestCountListener;
import com.netease.cloudmusic.core.statistic.StatisticConstants;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import logging.Logger2;
import app.util4.ToastUtils;
import app.util4.AppUtils;

public class LogRateLimiter implements RequestCountListener {
    // 最大缓存日志数量
    private static final int MAX_CACHE_SIZE = 200;

    /**
     * Maps a normalized log key to its own duplicate window; LruCache drops the least recently
     * used key once 200 are held.
     */
    private final LruCache<String, RateWindow> cache;
    private final RateWindow logLimit;
    private final RateWindow uploadLimit;
    /**
     * Counts logs per 24 hours against StatisticConstants.maxStorageSize and, unlike the other
     * windows, is not reset when exceeded, so once over the limit every call is limited until 24
     * hours after the window started.
     */
    private final RateWindow dailyLimit;

    public LogRateLimiter() {
        this.cache = new LruCache<>(MAX_CACHE_SIZE);
        // 初始化写入限流窗口
        this.logLimit = new RateWindow(StatisticConstants.maxLogCount, StatisticConstants.requestTimeout, true);

        // 初始化上传限流窗口
        this.uploadLimit = new RateWindow(StatisticConstants.maxFileCount,StatisticConstants. requestTimeout, true);

        // 初始化每日限流窗口：一天内计数，超限后不重置
        this.dailyLimit = new RateWindow(StatisticConstants.maxStorageSize, 24 * 60 * 60 * 1000, false);
    }


    /**
     * 统一检查相同日志重复日志相关限制
     *
     * @param jsonObject 待检查的日志
     */
    private synchronized void checkDuplicateLog(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONObject newJsonObject = new JSONObject();
        newJsonObject.putAll(jsonObject);
        // TreeMap sorts the keys, so two logs with the same fields in a different order produce
        // the same key string.
        Map<String, Object> treeMap = new TreeMap<>(newJsonObject);
        String jsonString = treeMap.toString();
        String key = TextUtils.isEmpty(jsonString) ? "" : jsonString.trim();

        RateWindow window = cache.get(key);
        if (window != null) {
            // Only repeats are counted: the first sighting just stores a window at count 0, so
            // with maxUploadBatch 3 the fifth identical log within the window triggers the
            // warning, after which the window resets.
            window.tryAcquire(1, (startTime, count) -> logDuplicateWarning(window, key, startTime, count));
        } else {
            cache.put(key, new RateWindow(StatisticConstants.maxUploadBatch, StatisticConstants.requestTimeout, true));
        }
    }

    private void logDuplicateWarning(RateWindow window, String logKey, long startTime, long count) {
        // The callback runs before the window resets, so getCount here is the count that crossed
        // the limit.
        emitLog("相同日志写入频率过高! %d条/%ds", window.getCount(), window.windowMillis / 1000, logKey);
    }

    private void logUploadWarning(long startTime, long count) {
        emitLog("日志上传频率过高! %d次/%ds", uploadLimit.getCount(), uploadLimit.windowMillis / 1000, null);
    }

    private void logWriteWarning(long startTime, long count) {
        emitLog("日志写入频率过高! %d条/%ds", logLimit.getCount(), logLimit.windowMillis / 1000, null);
    }

    @Override
    public void reportRequestCount(int count) {
        // Upload batches are counted only in debuggable builds and only to warn; the result is
        // ignored.
        if (AppUtils.isDebuggable()) {
            uploadLimit.tryAcquire(count, this::logUploadWarning);
        }
    }

    /**
     * 记录一条日志并检查每日限制
     *
     * @param jsonObject 日志内容
     * @return true表示已超出每日限制
     */
    @Override
    public boolean shouldUpload(JSONObject jsonObject) {
        // The debug checks only warn; the daily window is counted in every build and its limited
        // flag is returned unchanged.
        if (AppUtils.isDebuggable()) {
            logLimit.tryAcquire(1, this::logWriteWarning);
            checkDuplicateLog(jsonObject);
        }
        // 每日窗口计数，返回是否超限
        return dailyLimit.tryAcquire(1, null);
    }

    protected void emitLog(String warnLogPattern, long count, long interval, String keyLog) {
        if (!AppUtils.isDebuggable()) {
            return;
        }
        if (!TextUtils.isEmpty(warnLogPattern)) {
            // Only count and interval fill the pattern; keyLog is appended to the reported text,
            // not to the toast.
            String log = String.format(warnLogPattern, count, interval);
            ToastUtils.show(log);
            Logger2.report(!TextUtils.isEmpty(keyLog) ? log + "有风险的日志: " + keyLog : log);
        }
    }

    /**
     * Fixed time window whose start moves only on reset; count may exceed maxCount when
     * resetOnLimit is false.
     */
    private static class RateWindow {
        private final AtomicLong windowStart;
        private final AtomicLong count;
        private final int maxCount;
        private final long windowMillis;
        private final boolean resetOnLimit;

        RateWindow(int maxCount, long windowMillis, boolean resetOnLimit) {
            this.windowStart = new AtomicLong(now());
            this.count = new AtomicLong(0);
            this.maxCount = maxCount;
            this.windowMillis = windowMillis;
            this.resetOnLimit = resetOnLimit;
        }

        private boolean isWindowExpired(long windowMillis) {
            // Strictly greater: a call exactly windowMillis after the start still counts into the
            // old window.
            return now() - windowStart.get() > windowMillis;
        }

        private long getCount() {
            return count.get();
        }

        private long getWindowStart() {
            return windowStart.get();
        }

        private static long now() {
            return System.currentTimeMillis();
        }

        private void reset() {
            windowStart.set(now());
            count.set(0);
        }

        public boolean tryAcquire(int permits, RateLimitCallback callback) {
            // Expiry is checked lazily at acquire time; no timer resets the window.
            if (isWindowExpired(windowMillis)) {
                reset();
            }

            // Example: maxCount 5 and count 4, acquiring 2 gives 6 > 5, so limited; those permits
            // stay counted unless resetOnLimit clears them.
            boolean limited = count.addAndGet(permits) > maxCount;

            if (limited) {
                if (callback != null) {
                    callback.onExceeded(getWindowStart(), getCount());
                }
                // 超限后重置窗口，重新开始计数
                if (resetOnLimit) {
                    reset();
                }
            }
            return limited;
        }

        private interface RateLimitCallback {
            void onExceeded(long startTime, long count);
        }
    }
}
