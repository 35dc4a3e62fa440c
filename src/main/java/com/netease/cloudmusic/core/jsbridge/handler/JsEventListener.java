package com.netease.cloudmusic.core.jsbridge.handler;

/**
 * 用来接口JS主动发出的Event事件
 */
public interface JsEventListener {
    /**
     * 有最新Event事件到达
     * @param name 事件名
     * @param params 事件参数,JSON的String
     */
    void onEvent(String name, String params);
}
