package com.netease.cloudmusic.share.framework;

import android.content.Context;

/**
 * What callers may ask of a share platform without sharing: its name and whether it can be used
 * on this device. PlatformShare implements it for every platform.
 */
public interface PlatformInfo {

    /**
     * 平台名称
     */
    String getName(Context context);

    /**
     * 当前设备上是否可以使用该平台
     */
    boolean isInstalled(Context context);
}
