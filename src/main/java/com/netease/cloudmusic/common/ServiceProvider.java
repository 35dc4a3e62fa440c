package com.netease.cloudmusic.common;

/**
 * Lazily creates the implementation registered for a service class; see
 * ServiceFacade.registerProvider.
 */
public interface ServiceProvider<T> {
    T provide(Class<T> clazz);
}
