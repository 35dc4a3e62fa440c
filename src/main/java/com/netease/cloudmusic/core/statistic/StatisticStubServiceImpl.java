/*
 * Creates a new log channel on each call, its kind chosen by the argument: a StatisticConfig gives
 * a StatisticLogger2, and a StatisticSender gives a ForwardStatistic.
 */
package com.netease.cloudmusic.core.statistic;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class StatisticStubServiceImpl implements IStatisticStubService {

    /**
     * Copy-on-write, so StatisticLogger2 can walk it on its dispatcher thread.
     */
    private final List<StatisticCallback> listeners = new CopyOnWriteArrayList<>();

    @Override
    public StatisticLogger newStatisticStub(StatisticConfig config) {
        return new StatisticLogger2(config);
    }

    @Override
    public StatisticLogger newStatisticStub(StatisticSender config) {
        return new ForwardStatistic(config);
    }

    @Override
    public List<StatisticCallback> getIStatisticLogListeners() {
        // The list itself is returned, not a copy, so listeners that callers add here are kept.
        return listeners;
    }

}
