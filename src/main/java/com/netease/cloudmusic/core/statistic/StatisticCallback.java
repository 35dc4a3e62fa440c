/*
 * Callback that receives a statistics event name together with its attributes as one string.
 */
package com.netease.cloudmusic.core.statistic;

/**
 * 统计监听器
 */
public interface StatisticCallback {

    void onEvent(String event, String attrs);
}
