package com.netease.cloudmusic.core.jsbridge.handler;

/**
 * 标识为Handler文件：实现了它的 handler 不在主线程运行（见 AbstractJSBridge.getThreadType）
 */
public interface HandlerMarker {
}
