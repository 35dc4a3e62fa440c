package com.netease.cloudmusic.core;

import com.netease.cloudmusic.INoProguard;

/**
 * The signed-in user's id and session-scoped key/value data of this process.
 */
public interface ISession extends INoProguard {

    void clear();

    Object get(String key);

    String getStrUserId();

    long getUserId();

    boolean noUserId();

    void put(String key, Object data);

    void putStrUserId(String userId);

    void putUserId(long userId);

    void remove(String key);
}
