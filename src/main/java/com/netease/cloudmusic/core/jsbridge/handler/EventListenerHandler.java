/*
 * Tracks how many listeners a web page has registered for each event name, and forwards native
 * events back to the page. Pages call "_addEventListener" and "_removeEventListener" to move a
 * per-name counter in eventListenerMap. "_event" requests go through EventDispatchHandler, which
 * drops events with no registered listener unless the message is marked loaded. onEvent hands
 * native events to dispatchEvent, and handle routes page requests by method name. The inner
 * handlers are non-static, so they read and change the outer counter map directly.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import android.text.TextUtils;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import app.jsbridge.event.WebType;
import app.jsbridge.legacy.LegacyInnerHandler;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;
import com.netease.cloudmusic.core.jsbridge.AbstractJSBridge;
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;

/**
 * 监听事件处理
 */
public abstract class EventListenerHandler extends AbstractJSBridge implements JsHandler, JsEventListener {

    protected WebViewJSBridge bridge;
    // 与 bridge 是同一个对象
    protected WebViewJSBridge mDispatcher;
    protected WebViewJSBridge dispatcher;

    /**
     * Listener counts per event name; a name absent from the map counts as zero, and decreaseCount
     * never writes below zero.
     */
    protected HashMap<String, Integer> eventListenerMap = new HashMap<>();

    public EventListenerHandler(WebViewJSBridge bridge) {
        this.bridge = bridge;
        this.mDispatcher = bridge;
        this.dispatcher = bridge;
        this.webHost = bridge.getHost();
    }

    @Override
    protected void sendNotFound(NativeRpcMessage message) {
        // A method name with no registered handler is answered with error code 404 through the
        // bridge.
        bridge.callbackResponse(NativeRpcResult.configError(message, 404));
    }

    protected void increaseCount(NativeRpcMessage message) {
        // Messages without an event name are ignored, so no empty key enters the map.
        if (TextUtils.isEmpty(message.getEvent())) {
            return;
        }
        int eventCount;
        // A missing entry starts at 0, so the first add for a name stores 1 and a second add for
        // the same name stores 2.
        eventCount = eventListenerMap.get(message.getEvent()) == null ? 0 : eventListenerMap.get(message.getEvent());

        eventListenerMap.put(message.getEvent(), ++eventCount);
    }

    protected int listenerMode(String eventName) {
        // Returns 1 for every event, which makes EventDispatchHandler answer synchronously; a
        // subclass can override this per event name to take the async path.
        return 1;
    }

    public boolean hasEventListener(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return false;
        }
        // True only when the count is at least 1; after one add and one remove the count is 0 and
        // this returns false.
        return eventListenerMap.get(eventName) != null && eventListenerMap.get(eventName) > 0;
    }

    protected void decreaseCount(NativeRpcMessage message) {
        if (TextUtils.isEmpty(message.getEvent())) {
            return;
        }
        int eventCount;
        eventCount = eventListenerMap.get(message.getEvent()) == null ? 0 : eventListenerMap.get(message.getEvent());
        // At zero the remove is ignored, so an extra remove cannot push the count negative, and a
        // later add brings it back to 1.
        if (eventCount > 0) {
            eventListenerMap.put(message.getEvent(), --eventCount);
        }
    }

    @Override
    public boolean supports(WebType webType) {
        return webType == WebType.H5;
    }

    @Override
    public void onEvent(String eventName, String params) {
        dispatchEvent(eventName, params);
    }

    @Override
    public void handle(NativeRpcMessage message) {
        // Passes the bridge's closed state along with the method name, so routing can take a
        // closed bridge into account.
        dispatchRequestWithFlag(message, message.getMethod(), bridge.isClosed());
    }

    @Override
    public WebViewJSBridge getJSBridgeDispatcher() {
        return bridge;
    }

    @Override
    protected void registerExtraHandlers() {
        super.registerExtraHandlers();
        // super runs first, so these underscore-prefixed names are added on top of whatever the
        // superclass registers.
        handlerClasses.put("_addEventListener", EventListenerHandler.AddEventListenerHandler.class);
        handlerClasses.put("_removeEventListener", EventListenerHandler.RemoveEventListenerHandler.class);
        handlerClasses.put("_event", EventListenerHandler.EventDispatchHandler.class);
    }

    @Override
    protected boolean isEventHandler(JsHandler handler) {
        // Any handler implementing JsEventListener is treated as an event handler.
        return handler instanceof JsEventListener;
    }

    /**
     * 监听事件处理
     */
    public class EventDispatchHandler extends LegacyInnerHandler {

        public EventDispatchHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5
                    || webType == WebType.RN
                    || webType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {

            String eventName;
            eventName = message.getEvent();

            // With no listener and no loaded flag the event is dropped without any callback; a
            // loaded message is forwarded even when the count is zero.
            if (!hasEventListener(eventName) && !message.isLoaded()) {
                return;
            }

            // Mode 1 sends the params back through callbackResponse; any other mode sends the same
            // result through callbackResponseAsync.
            int listenerMode = listenerMode(eventName);

            // 事件分发
            if (listenerMode == 1) {
                bridge.callbackResponse(NativeRpcResult.configSuccess(message, message.getParams()));
            } else {
                bridge.callbackResponseAsync(NativeRpcResult.configSuccess(message, message.getParams()));
            }
        }
    }

    /**
     * 移除监听
     */
    public class RemoveEventListenerHandler extends LegacyInnerHandler {

        public RemoveEventListenerHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5
                    || webType == WebType.RN
                    || webType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            // Success is returned even when nothing was registered, because decreaseCount does not
            // report whether it changed the count.
            decreaseCount(message);
            bridge.callbackResponse(NativeRpcResult.configSuccess(message));
        }
    }

    /**
     * 监听事件
     */
    public class AddEventListenerHandler extends LegacyInnerHandler {

        public AddEventListenerHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(@NotNull WebType webType) {
            return webType == WebType.H5
                    || webType == WebType.RN
                    || webType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            // Each add raises the count by one, so two adds need two removes before
            // hasEventListener turns false.
            increaseCount(message);
            bridge.callbackResponse(NativeRpcResult.configSuccess(message));
        }
    }
}
