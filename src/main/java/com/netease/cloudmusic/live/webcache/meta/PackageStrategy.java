package com.netease.cloudmusic.live.webcache.meta;

import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;
import java.util.List;

/**
 * When a package is downloaded, as the web app config gives it. Each flag is null when the config
 * leaves it out, which counts as false. sceneload lists regular expressions; a page path matching
 * one of them loads the package.
 */
public class PackageStrategy implements Serializable, INoProguard {

    private static final long serialVersionUID = -90002024L;

    /** Loaded with the config. */
    private Boolean configload;

    /** Loaded at start-up. */
    private Boolean initload;

    /** Loaded when the device is idle. */
    private Boolean idleload;

    /** Loaded when a page first needs it. */
    private Boolean lazyload;

    /** Loaded by the smart preloader. */
    private Boolean smartload;

    /** Opening the app does not wait for it. */
    private Boolean blockload;

    private List<String> sceneload;

    public Boolean getConfigload() {
        return configload;
    }

    public Boolean getInitload() {
        return initload;
    }

    public Boolean getIdleload() {
        return idleload;
    }

    public Boolean getLazyload() {
        return lazyload;
    }

    public Boolean getSmartload() {
        return smartload;
    }

    public Boolean getBlockload() {
        return blockload;
    }

    public List<String> getSceneload() {
        return sceneload;
    }
}
