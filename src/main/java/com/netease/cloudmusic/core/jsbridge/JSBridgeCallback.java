/*
 * One-method callback that delivers a named event with its string parameter.
 */
package com.netease.cloudmusic.core.jsbridge;

public interface JSBridgeCallback {
    void dispatchEvent(String name, String param);
}
