package com.netease.cloudmusic.network.cookie.store;

import com.netease.cloudmusic.INoProguard;

/**
 * The app's cookie store as a service; CookieStoreInit registers it.
 */
public interface ICookieStore extends INoProguard {
}
