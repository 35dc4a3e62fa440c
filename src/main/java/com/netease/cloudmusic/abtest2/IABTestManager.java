package com.netease.cloudmusic.abtest2;

import android.content.Context;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.INoProguard;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The user's AB test groups. Group "t" (or "t1", "t2" ...) is an experiment group, "c" the
 * control group that an experiment without a config falls back to.
 */
public interface IABTestManager extends INoProguard {

    /** Loads the cached experiments and starts listening to the other processes. */
    void init(Context context, int processType);

    /** Registers the experiments the app asks about and fetches their groups. */
    void addABTestCodes(List<String> abTestCodes, List<String> fhABTestCodes);

    /** The group the user is in for the experiment, e.g. "c" or "t2". */
    String checkBelongToWhichGroup(String name);

    /** The group the user is in for the experiment, or defaultGroup when it has none. */
    String checkBelongToWhichGroup(String name, String defaultGroup);

    /** Whether the user is in an experiment group ("t...") of the experiment. */
    boolean checkBelongGroupT(String name);

    /**
     * @param shouldLog whether the check is logged as a hit of the experiment
     */
    boolean checkBelongGroupT(String name, boolean shouldLog);

    /**
     * The experiment's config (group and client config), recorded as checked; null when the
     * experiment is unknown.
     */
    ABTestConfig checkExperiment(String name);

    /** The bucket share of the group in the experiment, e.g. "0.05"; null when unknown. */
    @Nullable
    String getBucketInfoByGroupName(String name, String group);

    /** The experiments and groups of the Libra tests, for the log header. */
    String getLibraLogStr();

    /** Every experiment known to this process, by name. */
    Map<String, ABTestConfig> getAllConfig();

    /** Names of the experiments switched on by hand on the debug page; null when none. */
    @Nullable
    Collection<String> getAllSwitchConfigs();

    void updateExperimentSwitch4Dev(String name);

    void updateLibraExperimentSwitch4Dev(String name);

    /** Puts the user into config's group of the experiment (debug builds only). */
    void updateExperiment4Dev(String name, ABTestConfig config);

    void updateLibraExperiment4Dev(String name, LibraABTestConfig config);

    void removeExperimentSwitch4Dev(String name);

    void removeLibraExperimentSwitch4Dev(String name);

    void removeExperiment4Dev(String name);

    void removeLibraExperiment4Dev(String name);
}
