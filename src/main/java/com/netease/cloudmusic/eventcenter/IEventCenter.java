package com.netease.cloudmusic.eventcenter;

import com.netease.cloudmusic.INoProguard;

/**
 * Process-wide events by key. {@link #of} turns an interface whose methods return
 * {@link IEventObserver} into an event source: each method stands for the observer keyed
 * "interface-method".
 */
public interface IEventCenter extends INoProguard {

    <T> T of(Class<T> service);

    IEventObserver<Object> get(String key);

    <T> IEventObserver<T> get(String key, Class<T> clazz);
}
