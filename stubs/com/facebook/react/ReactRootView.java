// Stand-in for React Native's ReactRootView: a FrameLayout that hosts one JS application. It keeps
// the module name and initial props it was started with and asks its instance manager to run the
// application once attached (explicitly, or on its first measure).
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.uimanager.common.UIManagerType;

import java.util.concurrent.atomic.AtomicInteger;

public class ReactRootView extends FrameLayout {
    public interface ReactRootViewEventListener {
        void onAttachedToReactInstance(ReactRootView rootView);
    }

    /** Sees every touch event before the view tree does. */
    public interface CommonDispatchTouchEventListener {
        void onDispatchTouchEvent(MotionEvent event);
    }

    private static final AtomicInteger nextRootTag = new AtomicInteger(1);

    private ReactInstanceManager reactInstanceManager;
    private String jsModuleName;
    private Bundle appProperties;
    private int rootViewTag;
    private boolean attached;
    private boolean isFabric;
    private boolean shouldLogContentAppeared;
    private ReactRootViewEventListener eventListener;
    private CommonDispatchTouchEventListener commonDispatchTouchEvent;

    public ReactRootView(Context context) {
        super(context);
    }

    /**
     * Binds this view to the manager and starts creating its context if nobody has. The
     * application runs once the view is attached.
     */
    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        if (reactInstanceManager != null) {
            throw new IllegalStateException("This root view has already been attached to an instance manager");
        }
        reactInstanceManager = manager;
        jsModuleName = moduleName;
        appProperties = initialProperties;
        rootViewTag = nextRootTag.getAndAdd(10);
        setId(rootViewTag);
        shouldLogContentAppeared = true;
        if (!manager.hasStartedCreatingInitialContext()) {
            manager.createReactContextInBackground();
        }
    }

    public void attachToReactInstanceManager() {
        if (attached || reactInstanceManager == null) {
            return;
        }
        attached = true;
        reactInstanceManager.attachRootView(this);
    }

    void onAttachedToReactInstance() {
        ReactRootViewEventListener listener = eventListener;
        if (listener != null) {
            listener.onAttachedToReactInstance(this);
        }
    }

    /** Stops the application and clears its views; the view can be started again. */
    public void unmountReactApplication() {
        if (reactInstanceManager != null && attached) {
            reactInstanceManager.detachRootView(this);
        }
        reactInstanceManager = null;
        attached = false;
        shouldLogContentAppeared = false;
        removeAllViews();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public String getJSModuleName() {
        return jsModuleName;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }

    public int getRootViewTag() {
        return rootViewTag;
    }

    public void setIsFabric(boolean isFabric) {
        this.isFabric = isFabric;
    }

    public int getUIManagerType() {
        return isFabric ? UIManagerType.FABRIC : UIManagerType.DEFAULT;
    }

    public void setEventListener(ReactRootViewEventListener listener) {
        eventListener = listener;
    }

    public void setCommonDispatchTouchEvent(CommonDispatchTouchEventListener listener) {
        commonDispatchTouchEvent = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (reactInstanceManager != null && !attached) {
            attachToReactInstanceManager();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ReactInstanceManager manager = reactInstanceManager;
        if (manager != null && attached) {
            manager.onRootViewLayout(this, left, top, right, bottom);
        }
    }

    /** The first child added after a start marks the content as appeared. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (shouldLogContentAppeared) {
            shouldLogContentAppeared = false;
            if (jsModuleName != null) {
                ReactMarker.logMarker(ReactMarkerConstants.CONTENT_APPEARED, jsModuleName, rootViewTag);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        CommonDispatchTouchEventListener listener = commonDispatchTouchEvent;
        if (listener != null) {
            listener.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
