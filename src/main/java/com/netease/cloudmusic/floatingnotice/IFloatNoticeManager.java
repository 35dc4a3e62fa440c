package com.netease.cloudmusic.floatingnotice;

import com.netease.cloudmusic.INoProguard;

/**
 * The floating notices shown over the main page while it is alive.
 */
public interface IFloatNoticeManager extends INoProguard {

    void init();

    void destroy();
}
