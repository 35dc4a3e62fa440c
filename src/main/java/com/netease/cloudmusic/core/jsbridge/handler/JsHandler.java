/*
 * Contract for bridge handlers: report which web types they support, process a message, and
 * release resources when destroyed.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import app.jsbridge.event.WebType;
import app.jsbridge.result.NativeRpcMessage;

public interface JsHandler {

    /**
     * 该Handler是否支持该web类型
     */
    boolean supports(WebType webType);

    /**
     * 处理方法
     */
    void handle(NativeRpcMessage message);

    /**
     * Handler销毁时执行
     */
    void release();

}
