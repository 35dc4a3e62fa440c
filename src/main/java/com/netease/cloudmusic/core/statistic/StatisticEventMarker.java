/*
 * Empty marker interface; it declares no methods, so implementing it only tags a type.
 */
package com.netease.cloudmusic.core.statistic;

public interface StatisticEventMarker {
}
