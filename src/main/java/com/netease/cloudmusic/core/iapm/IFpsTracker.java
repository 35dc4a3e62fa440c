package com.netease.cloudmusic.core.iapm;

import com.netease.cloudmusic.INoProguard;

import java.util.HashMap;

/**
 * Frame-rate tracking; extra data is attached to the FPS reports of a page by its oid.
 */
public interface IFpsTracker extends INoProguard {

    void addExtraMap(String oid, HashMap<String, Object> data);

    void removeExtraMap(String oid);
}
