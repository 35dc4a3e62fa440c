/*
 * Drives a gated state around midnight, 23:55 to 23:59 and 00:00 to 00:05, during which isEnabled
 * returns true for random spans of 30 seconds plus up to expireSeconds. The fields active,
 * lastCheckTime and currentDelay are read and written under one lock, so each isEnabled transition
 * runs for one caller at a time.
 */
package com.netease.cloudmusic.core.statistic.encrypt;

import com.netease.cloudmusic.core.statistic.FeatureSwitch;
import com.netease.cloudmusic.core.statistic.StatisticConstants;

import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 时序限流器
 */
public class NightRateGate implements FeatureSwitch {
    private volatile boolean active;        // 是否进入动态限流状态
    private long lastCheckTime;          // 上次检查时间
    private long currentDelay;        // 当前限流间隔
    private final Random random = new Random();
    private Lock lock = new ReentrantLock();

    /**
     * 判断是否处于零点前后时段
     */
    private boolean isNightTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        boolean beforeMidnight = (hour >= 23 && minute >= 55);
        // hour <= 0 matches hour 0 only, so this covers 00:00 to 00:05.
        boolean afterMidnight = (hour <= 0 && minute <= 5);

        return beforeMidnight || afterMidnight;
    }

    private long nextDelay() {
        int bound = StatisticConstants.expireSeconds <= 0?180:StatisticConstants.expireSeconds;
        // Example: with expireSeconds 0 the bound is 180, so delays range from 30000 to 209000 ms.
        return (30 + random.nextInt(bound)) * 1000;
    }

    @Override
    public boolean isEnabled() {
        try {
            lock.lock();
            if (isNightTime()) {
                if (!active) {
                    active = true;
                    lastCheckTime = System.currentTimeMillis();
                    currentDelay = nextDelay(); // 首次需要初始化
                    return true;
                }

                long now = System.currentTimeMillis();
                // When a span ends, that one call returns false and starts a new span, so later
                // calls within it return true again.
                if (now - lastCheckTime >= currentDelay) {
                    lastCheckTime = now;
                    currentDelay = nextDelay(); // 刷新下次触发间隔
                } else {
                    return true;
                }
            } else {
                if (active) {
                    // After night time ends the gate stays true until the current span runs out,
                    // then clears active and returns false.
                    if (System.currentTimeMillis() - lastCheckTime >= currentDelay) {
                        active = false;
                        currentDelay = 0;
                    } else {
                        return true;
                    }
                }
                currentDelay = 0;
            }
        } finally {
            lock.unlock();
        }
        return false;
    }
}
