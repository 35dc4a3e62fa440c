package com.netease.cloudmusic.core.statistic;

import com.netease.cloudmusic.INoProguard;

import java.util.List;

/**
 * Creates the log channels given to StatisticFacade.init, and holds the listeners that see every
 * record a channel writes. StatisticInitializer registers it.
 */
public interface IStatisticStubService extends INoProguard {

    /** A channel that writes through the BI engine. */
    StatisticLogger newStatisticStub(StatisticConfig config);

    /** A channel that hands each record to the sender's logger. */
    StatisticLogger newStatisticStub(StatisticSender config);

    List<StatisticCallback> getIStatisticLogListeners();
}
