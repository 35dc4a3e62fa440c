/*
 * Keeps one handler clone per objectId so a page can own several independent instances of the same
 * module. "new" clones this prototype and stores it under the message's objectId, and "destroy"
 * removes it. Every request, including those two, is then dispatched to that clone, and events and
 * release are passed on to all clones.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;

import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;

import java.util.HashMap;
import java.util.Map;

// 按 objectId 为每个实例克隆一份 handler
public abstract class MultiInstanceHandler extends EventListenerHandler implements Cloneable {

    private HashMap<String, MultiInstanceHandler> instances;

    public MultiInstanceHandler(WebViewJSBridge bridge) {
        super(bridge);
        instances = new HashMap<>();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone is a shallow copy, so fresh maps are set here to keep each clone's instances
        // and event listener registrations apart from the prototype and from other clones.
        MultiInstanceHandler o = (MultiInstanceHandler) super.clone();
        o.instances = new HashMap<String, MultiInstanceHandler>();
        o.eventListenerMap = new HashMap<String, Integer>();
        return o;
    }

    @Override
    public void onEvent(String name, String params) {
        // Events reach the clones, not the prototype itself.
        for (Map.Entry<String, MultiInstanceHandler> entry : instances.entrySet()) {
            entry.getValue().dispatchEvent(name, params);
        }
    }

    @Override
    public void handle(NativeRpcMessage message) {
        MultiInstanceHandler instance = instances.get(message.getObjectId());
        String method = message.getMethod();
        // 先处理instance
        if ("new".equals(method)) {
            // A second "new" for an objectId already in use, or a "destroy" for an unknown one,
            // gets error 400.
            if (instance != null) {
                bridge.callbackResponse(NativeRpcResult.configErrorAndFire(message, 400));
                return;
            }
            // create, 然后分发
            try {
                instance = (MultiInstanceHandler) this.clone();
                instances.put(message.getObjectId(), instance);
            } catch (CloneNotSupportedException e) {
                // If cloning fails nothing is stored, instance stays null and the request gets no
                // reply.
                e.printStackTrace();
            }
        } else if ("destroy".equals(method)) {
            if (instance == null) {
                bridge.callbackResponse(NativeRpcResult.configErrorAndFire(message, 400));
                return;
            }
            // The clone leaves the map but still receives this "destroy" request below.
            instances.remove(message.getObjectId());
        }
        // Requests other than "new" for an objectId with no clone are dropped without a reply.
        if (instance != null) {
            instance.dispatchRequestWithFlag(message, message.getMethod(), bridge.isClosed());
        }
    }

    protected void releaseSelf() {
        super.release();
    }

    @Override
    public final void release() {
        // Each clone runs the inherited release through releaseSelf, then the map is emptied, so
        // later requests need a fresh "new".
        for (Map.Entry<String, MultiInstanceHandler> entry : instances.entrySet()) {
            entry.getValue().releaseSelf();
        }
        instances.clear();
    }
}
