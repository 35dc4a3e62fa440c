/*
 * Two static sets of type names, filled once at class load: enabledTypes with 14 names and
 * monitorTypes with 4.
 */
package com.netease.cloudmusic.core.statistic;

import java.util.Arrays;
import java.util.HashSet;

public class StatisticTypes {
    /**
     * A plain HashSet of String, so membership checks are exact and case-sensitive.
     */
    static final HashSet<String> enabledTypes = new HashSet<>();
    static final HashSet<String> monitorTypes = new HashSet<>();

    static {
        enabledTypes.addAll(Arrays.asList(
                "sysdebug",
                "sysaction",
                "proxyAnalysis",
                "httpmonitor",
                "ping",
                "traceroute",
                "cdn",
                "skinusing",
                "alarmringusing",
                "pushswitch",
                "bluetooth",
                "httpdns",
                "error",
                "httpdnsquery"
        ));

        monitorTypes.addAll(Arrays.asList(
                "mobile_monitor",
                "corona_web",
                "monitor",
                "network_monitor"
        ));
    }
}
