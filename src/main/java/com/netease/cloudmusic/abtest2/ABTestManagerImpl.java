/*
 * Answers group queries by looking an experiment up in the plain manager first and, only when it
 * has none and a Libra model exists, in the Libra model; a missing, disabled or group-less config
 * falls back to a default group. The Libra model exists only after init runs with DISABLE_LIBRA
 * false, so Libra codes are fetched only when init came first. Debug overrides sit on top: the
 * switch sets make checkBelongGroupT answer true outright, and forced groups are written into the
 * managers' config maps. The first config each forced group displaces is saved so removal can
 * restore it.
 */
package com.netease.cloudmusic.abtest2;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import abtest.ABTestLogProvider;
import app.ServiceFacade;

/**
 * The process's IABTestManager: experiment groups from DefaultABTestManager (experiment/group/
 * batch/get) and, unless DISABLE_LIBRA is set, Libra experiments from LibraABModel
 * (rtrs/abt/front/expinfo/list). It is also the legacy "abtest" log provider. The debug page's
 * switches and forced groups are kept here, for this process.
 */
class ABTestManagerImpl implements IABTestManager, ABTestLogProvider {

    /** Set by ABTestManagerFactory before getInstance. */
    static volatile boolean DISABLE_LIBRA = true;

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ABTestManagerImpl instance;

    private final DefaultABTestManager defaultManager = new DefaultABTestManager();
    /**
     * Stays null until init runs with DISABLE_LIBRA false; every reader copies it into a local
     * first, so the null check and the later use see the same value.
     */
    @Nullable
    private LibraABModel libraManager;

    /**
     * Names switched on from the debug page; a name in either set makes checkBelongGroupT return
     * true before any config is consulted. Concurrent sets, so the page and readers on other
     * threads can use them at the same time.
     */
    private final Set<String> switches = ConcurrentHashMap.newKeySet();
    private final Set<String> libraSwitches = ConcurrentHashMap.newKeySet();
    /** The configs a forced group replaced, to put back when the debug data is removed. */
    private final Map<String, ABTestConfig> replaced = new ConcurrentHashMap<>();
    /**
     * Same role as replaced, for Libra configs.
     */
    private final Map<String, LibraABTestConfig> libraReplaced = new ConcurrentHashMap<>();

    static ABTestManagerImpl getInstance() {
        if (instance == null) {
            synchronized (ABTestManagerImpl.class) {
                if (instance == null) {
                    instance = new ABTestManagerImpl();
                }
            }
        }
        return instance;
    }

    private ABTestManagerImpl() {
    }

    @Override
    public void init(Context context, int processType) {
        // The plain manager is always set up, while the Libra model is only built here, so
        // DISABLE_LIBRA has to be set before this call to have any effect.
        defaultManager.init(context, processType);
        if (!DISABLE_LIBRA) {
            libraManager = new LibraABModel();
            libraManager.init(context, processType);
        }
        // Publishes this object as the ABTestLogProvider, so ServiceFacade lookups reach the
        // header strings from getAbTestLog and getLibraLogStr.
        ServiceFacade.registerInstance(ABTestLogProvider.class, this);
    }

    /**
     * Fetches right away for the managers that got codes; a manager without codes sends nothing.
     */
    @Override
    public void addABTestCodes(List<String> abTestCodes, List<String> fhABTestCodes) {
        // Keys are registered even for an empty list; only the fetch is skipped. Example: empty
        // abTestCodes with two fh codes and Libra enabled fetches from the Libra model alone.
        defaultManager.registerKeys(abTestCodes, fhABTestCodes);
        if (!abTestCodes.isEmpty()) {
            defaultManager.requestConfigs(0, null);
        }
        LibraABModel libra = libraManager;
        if (libra != null) {
            libra.registerKeys(fhABTestCodes, fhABTestCodes);
            if (!fhABTestCodes.isEmpty()) {
                libra.requestConfigs(0, null);
            }
        }
    }

    @Override
    public String checkBelongToWhichGroup(String name) {
        // With no usable config, the answer is the control group "c".
        return checkBelongToWhichGroup(name, "c");
    }

    /**
     * Reading a running experiment records it as checked (it then appears in the log header).
     */
    @Override
    public String checkBelongToWhichGroup(String name, String defaultGroup) {
        ABTestConfig config = findConfig(name, true);
        // A disabled config, or one with no group, counts as no config.
        if (config == null || !config.isEnable() || config.abtestgroup == null) {
            return defaultGroup;
        }
        return config.abtestgroup;
    }

    @Override
    public boolean checkBelongGroupT(String name) {
        return checkBelongGroupT(name, true);
    }

    /**
     * A switch turned on on the debug page answers true. Otherwise the group decides: "t", "t1",
     * "t2" ... are experiment groups.
     */
    @Override
    public boolean checkBelongGroupT(String name, boolean shouldLog) {
        if (name == null) {
            return false;
        }
        // Debug switches win over any fetched group, and findConfig is not reached, so nothing is
        // recorded as checked.
        if (switches.contains(name) || libraSwitches.contains(name)) {
            return true;
        }
        ABTestConfig config = findConfig(name, shouldLog);
        // Any group starting with "t" counts: "t", "t1" and "t2" give true, "c" gives false.
        return config != null && config.isEnable() && config.abtestgroup != null && config.abtestgroup.startsWith("t");
    }

    @Override
    public ABTestConfig checkExperiment(String name) {
        return findConfig(name, true);
    }

    /**
     * The experiment data here carries no bucket shares, so this is always unknown.
     */
    @Nullable
    @Override
    public String getBucketInfoByGroupName(String name, String group) {
        return null;
    }

    @Override
    public String getLibraLogStr() {
        LibraABModel libra = libraManager;
        return libra != null ? libra.getExperimentsString() : "";
    }

    @Override
    public String getAbTestLog() {
        return defaultManager.getExperimentsString();
    }

    @Override
    public Map<String, ABTestConfig> getAllConfig() {
        // A fresh map on each call. Libra entries are put last, so for a name both hold, the Libra
        // config wins here, unlike in findConfig.
        Map<String, ABTestConfig> all = new HashMap<>();
        if (defaultManager.configs != null) {
            all.putAll(defaultManager.configs);
        }
        LibraABModel libra = libraManager;
        if (libra != null && libra.configs != null) {
            all.putAll(libra.configs);
        }
        return all;
    }

    @Nullable
    @Override
    public Collection<String> getAllSwitchConfigs() {
        // Returns null rather than an empty collection when neither set has entries.
        if (switches.isEmpty() && libraSwitches.isEmpty()) {
            return null;
        }
        // Insertion-ordered set: plain switches come first, and a name in both sets appears once.
        Set<String> all = new LinkedHashSet<>(switches);
        all.addAll(libraSwitches);
        return all;
    }

    @Override
    public void updateExperimentSwitch4Dev(String name) {
        switches.add(name);
    }

    @Override
    public void updateLibraExperimentSwitch4Dev(String name) {
        libraSwitches.add(name);
    }

    @Override
    public void updateExperiment4Dev(String name, ABTestConfig config) {
        ABTestConfig old = defaultManager.configs != null ? defaultManager.configs.get(name) : null;
        // Only the first displaced config is saved, so forcing "t1" and then "t2" over a server
        // "c" still restores "c". Passing the stored config itself saves nothing.
        if (old != null && old != config && !replaced.containsKey(name)) {
            replaced.put(name, old);
        }
        defaultManager.updateConfigForDev(name, config);
    }

    @Override
    public void updateLibraExperiment4Dev(String name, LibraABTestConfig config) {
        LibraABModel libra = libraManager;
        // Without a Libra model, the forced group is dropped.
        if (libra == null) {
            return;
        }
        LibraABTestConfig old = libra.configs != null ? libra.configs.get(name) : null;
        if (old != null && old != config && !libraReplaced.containsKey(name)) {
            libraReplaced.put(name, old);
        }
        libra.updateConfigForDev(name, config);
    }

    @Override
    public void removeExperimentSwitch4Dev(String name) {
        switches.remove(name);
    }

    @Override
    public void removeLibraExperimentSwitch4Dev(String name) {
        libraSwitches.remove(name);
    }

    /**
     * Puts back the config the forced group replaced; an experiment that only existed as debug
     * data is dropped.
     */
    @Override
    public void removeExperiment4Dev(String name) {
        // Removed from replaced first, so a later force saves the then-current config afresh.
        ABTestConfig old = replaced.remove(name);
        if (old != null) {
            defaultManager.updateConfigForDev(name, old);
        } else if (defaultManager.configs != null) {
            defaultManager.configs.remove(name);
        }
    }

    @Override
    public void removeLibraExperiment4Dev(String name) {
        LibraABModel libra = libraManager;
        if (libra == null) {
            return;
        }
        LibraABTestConfig old = libraReplaced.remove(name);
        if (old != null) {
            libra.updateConfigForDev(name, old);
        } else if (libra.configs != null) {
            libra.configs.remove(name);
        }
    }

    @Nullable
    private ABTestConfig findConfig(String name, boolean record) {
        if (name == null) {
            return null;
        }
        // With record false, the map is read directly, so a check made with shouldLog false is not
        // marked as checked.
        ABTestConfig config = record ? defaultManager.getConfig(name)
                : (defaultManager.configs != null ? defaultManager.configs.get(name) : null);
        LibraABModel libra = libraManager;
        // The Libra model is asked only when the plain manager has no config for the name.
        if (config == null && libra != null) {
            config = record ? libra.getConfig(name) : (libra.configs != null ? libra.configs.get(name) : null);
        }
        return config;
    }
}
