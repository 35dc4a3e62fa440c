package com.netease.cloudmusic.inim;

import com.netease.cloudmusic.INoProguard;

/**
 * Hands out the INimService serving a business type.
 */
public interface INimFactory extends INoProguard {
    INimService get(int type);
}
