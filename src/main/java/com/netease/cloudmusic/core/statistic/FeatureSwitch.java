/*
 * Single query reporting whether some feature is currently turned on.
 */
package com.netease.cloudmusic.core.statistic;

public interface FeatureSwitch {
    boolean isEnabled();
}
