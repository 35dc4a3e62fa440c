package com.netease.cloudmusic.core.iapm.trace;

import com.netease.cloudmusic.INoProguard;

/**
 * Looks for the slow methods behind a janky frame: the frame's start (nanos), its duration
 * (nanos) and the page it was shown on.
 */
public interface IEvilMethodAnalyser extends INoProguard {

    void doAnalyse(long startTime, long frameTime, String page);
}
