/*
 * Keeps a registry of handler classes by RPC module name, creates each handler lazily by
 * reflection and caches one instance per name, then routes each message to it or to sendNotFound.
 * Subclasses fill the handler registry and the event-to-listener-class table through
 * registerHandlers, registerEventHandlers and registerExtraHandlers, which the constructor calls
 * in that order. Created handlers that the subclass reports as event handlers also go into a list
 * that dispatchEvent walks. The host callback supplies the web type that decides whether a handler
 * may serve a request.
 */
package com.netease.cloudmusic.core.jsbridge;

import androidx.annotation.Nullable;

import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.event.WebBridgeCallback;
import app.jsbridge.event.WebType;

import com.netease.cloudmusic.core.jsbridge.handler.HandlerMarker;
import com.netease.cloudmusic.core.jsbridge.handler.JsEventListener;
import com.netease.cloudmusic.core.jsbridge.handler.JsHandler;
import com.netease.cloudmusic.core.jsbridge.handler.ThreadType;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractJSBridge {
    /**
     * Subclasses must set this, since dispatchRequestWithFlag and getWebType call it without a
     * null check.
     */
    protected WebBridgeCallback webHost;
    //handler注册的 map。
    protected HashMap<String, Class<? extends JsHandler>> handlerClasses = new HashMap<>();
    // 同一个 map，子类注册时也用这个名字
    protected HashMap<String, Class<? extends JsHandler>> mHandlerClassMap = handlerClasses;
    /*
     * Concurrent pools
     */
    private ConcurrentHashMap<String, JsHandler> handlerInstances = new ConcurrentHashMap<>();
    /**
     * Maps an event name to the exact listener classes that receive it; subclasses of a listed
     * class do not match, because matchesAny compares with ==.
     */
    protected HashMap<String, Class[]> eventHandlerTypes = new HashMap<>();
    // 同一个 map，子类注册事件时也用这个名字
    protected HashMap<String, Class[]> mReceiverClassMap = eventHandlerTypes;
    /**
     * Filled by getOrCreateHandler, so a handler that has not yet been requested receives no
     * events.
     */
    protected ArrayList<JsEventListener> eventHandlers = new ArrayList<>();


    /**
     * These calls run before any subclass field initializer or constructor body, so overrides can
     * rely only on fields of this class, such as handlerClasses and eventHandlerTypes.
     */
    protected AbstractJSBridge() {
        registerHandlers();
        registerEventHandlers();
        registerExtraHandlers();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        AbstractJSBridge target = (AbstractJSBridge) super.clone();
        // super.clone is shallow, so the copy gets fresh instance and listener pools, while the
        // class registries and webHost stay shared by reference.
        target.handlerInstances = new ConcurrentHashMap<>();
        target.eventHandlers = new ArrayList<>();
        return target;
    }

    protected abstract void sendNotFound(NativeRpcMessage msg);

    public abstract WebViewJSBridge getJSBridgeDispatcher();

    protected abstract void registerHandlers();

    public void dispatchEvent(String event, String data) {
        // An event with no registered classes does nothing.
        Class[] handlerClasses = eventHandlerTypes.get(event);
        if (handlerClasses != null) {
            // The size is read once, so listeners added while events are being delivered are not
            // visited in this pass.
            int size = eventHandlers.size();
            for (int i = 0; i < size; i++) {
                JsEventListener listener = eventHandlers.get(i);
                if (matchesAny(listener.getClass(), handlerClasses)) {
                    listener.onEvent(event, data);
                }
            }
        }
    }

    /**
     * Exact class identity only; no subclass or interface matching.
     */
    boolean matchesAny(Class target, Class[] group) {
        for (Class clazz : group) {
            if (target == clazz) {
                return true;
            }
        }
        return false;
    }

    public void dispatchRequest(NativeRpcMessage msg) {
        // Routes by the module name carried in the message.
        dispatchRequestByName(msg, msg.getModule());
    }

    public void dispatchRequestByName(NativeRpcMessage msg, String name) {
        dispatchRequestWithFlag(msg, name, false);
    }

    /**
     * @param ignoreLimit true 忽略web平台检查
     */
    public void dispatchRequestWithFlag(NativeRpcMessage msg, String name, boolean ignoreLimit) {
        // A null message becomes an empty one so sendNotFound still has something to answer.
        if (msg == null) {
            msg = new NativeRpcMessage();
        }

        JsHandler handler = getOrCreateHandler(name);
        // Runs the handler when the flag is set, when the handler supports the host's web type, or
        // when the host is a WEBSOCKET. Otherwise, and also when no handler could be built, a
        // not-found reply is sent. The host is not consulted when handler is null or ignoreLimit
        // is true.
        if (handler != null && (ignoreLimit || handler.supports(webHost.getWebType()) || webHost.getWebType() == WebType.WEBSOCKET)) {
            handler.handle(msg);
        } else {
            sendNotFound(msg);
        }
    }

    /**
     * Returns the cached instance if there is one. Otherwise it builds one from handlerClasses and
     * caches it, and it returns null when the name is not registered or construction fails.
     */
    public JsHandler getOrCreateHandler(String name) {
        JsHandler handler = handlerInstances.get(name);
        if (handler != null) {
            return handler;
        }
        //从handlerClasses中获取name对应的js handler class.
        Class<? extends JsHandler> clazz = handlerClasses.get(name);
        if (clazz != null) {
            try {
                //成员内部类初始化。
                if (clazz.isMemberClass() && !Modifier.isStatic(clazz.getModifiers())) {
                    Constructor constructor = clazz.getDeclaredConstructor(clazz.getEnclosingClass(), WebViewJSBridge.class);
                    constructor.setAccessible(true);
                    handler = (JsHandler) constructor.newInstance(this, getJSBridgeDispatcher());
                } else {
                    // Other classes need a constructor that takes just the WebViewJSBridge;
                    // setAccessible lets it be non-public.
                    Constructor constructor = clazz.getDeclaredConstructor(WebViewJSBridge.class);
                    constructor.setAccessible(true);
                    handler = (JsHandler) constructor.newInstance(getJSBridgeDispatcher());
                }
                handlerInstances.put(name, handler);
                // Adding the listener here ties event delivery to the first creation of the
                // handler.
                if (isEventHandler(handler)) {
                    eventHandlers.add((JsEventListener) handler);
                }
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                // Reflection failures are only printed; handler stays null and the caller treats
                // the name as not found.
                e.printStackTrace();
            }
        }
        return handler;
    }

    public WebBridgeCallback getHost() {
        return this.webHost;
    }

    /**
     * 释放处理
     */
    public void release() {
        // Releases every created handler, but the pool is not cleared, so a later request for the
        // same name returns the same instance.
        for (Map.Entry<String, JsHandler> entry : handlerInstances.entrySet()) {
            entry.getValue().release();
        }
    }

    public WebType getWebType() {
        return webHost.getWebType();
    }

    /**
     * Decides whether a newly created handler joins eventHandlers; called once for each instance
     * that getOrCreateHandler builds.
     */
    protected abstract boolean isEventHandler(JsHandler handler);

    /**
     * Empty by default; it runs last in the constructor, after the event table is filled.
     */
    protected void registerExtraHandlers() {
    }

    protected void registerEventHandlers() {
    }

    @Nullable
    public ThreadType getThreadType(String rpcName) {
        // Reads the registered class without creating a handler: HandlerMarker implementors give
        // OTHER, other registered classes MAIN, and unknown names null.
        Class handlerClass = handlerClasses.get(rpcName);
        if (handlerClass == null) {
            return null;
        }
        // 标识为Handler文件
        if (HandlerMarker.class.isAssignableFrom(handlerClass)) {
            return ThreadType.OTHER;
        }
        return ThreadType.MAIN;
    }

}
