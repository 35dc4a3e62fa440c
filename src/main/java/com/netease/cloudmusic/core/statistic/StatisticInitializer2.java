/*
 * Holds a single static setLogger entry point that takes a StatisticLogger.
 */
package com.netease.cloudmusic.core.statistic;

public final class StatisticInitializer2{

    public static void setLogger(StatisticLogger bridge) {
    }

}
