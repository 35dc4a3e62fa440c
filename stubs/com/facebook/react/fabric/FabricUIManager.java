// Stand-in for React Native's FabricUIManager. The real one mounts views from the C++ renderer's
// transactions; here views are created, updated and commanded directly by tag (the calls the
// renderer would make for JS), and looked up again by tag.
package com.facebook.react.fabric;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.HashMap;
import java.util.Map;

public class FabricUIManager implements UIManager {
    private final ReactApplicationContext reactContext;
    private final ViewManagerRegistry viewManagerRegistry;
    private final EventDispatcher eventDispatcher;
    private final Map<Integer, View> views = new HashMap<>();
    private final Map<Integer, ViewManager> managers = new HashMap<>();

    public FabricUIManager(ReactApplicationContext reactContext, ViewManagerRegistry viewManagerRegistry,
                           EventDispatcher eventDispatcher) {
        this.reactContext = reactContext;
        this.viewManagerRegistry = viewManagerRegistry;
        this.eventDispatcher = eventDispatcher;
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    /** Creates a view of that component (call on the main thread); its id becomes the tag. */
    @SuppressWarnings("unchecked")
    public View createView(int reactTag, String componentName, ReadableMap props) {
        ViewManager manager = viewManagerRegistry.get(componentName);
        Activity activity = reactContext.getCurrentActivity();
        Context base = activity != null ? activity : reactContext;
        View view = manager.createView(new ThemedReactContext(reactContext, base), props);
        view.setId(reactTag);
        synchronized (this) {
            views.put(reactTag, view);
            managers.put(reactTag, manager);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    public void updateProps(int reactTag, ReadableMap props) {
        View view;
        ViewManager manager;
        synchronized (this) {
            view = views.get(reactTag);
            manager = managers.get(reactTag);
        }
        if (view == null) {
            throw new IllegalArgumentException("No view for tag " + reactTag);
        }
        manager.updateProperties(view, props);
    }

    /** Resolves the command name through the view manager's commands map, as JS does. */
    @SuppressWarnings("unchecked")
    public void dispatchCommand(int reactTag, String commandName, ReadableArray args) {
        View view;
        ViewManager manager;
        synchronized (this) {
            view = views.get(reactTag);
            manager = managers.get(reactTag);
        }
        if (view == null) {
            throw new IllegalArgumentException("No view for tag " + reactTag);
        }
        Map<String, Integer> commands = manager.getCommandsMap();
        Integer id = commands == null ? null : commands.get(commandName);
        if (id == null) {
            throw new IllegalArgumentException("Unknown command " + commandName + " for " + manager.getName());
        }
        manager.receiveCommand(view, id, args);
    }

    @Override
    public synchronized View resolveView(int reactTag) {
        return views.get(reactTag);
    }

    /**
     * Empty here, unlike React Native's version, which registers its event emitter with the
     * dispatcher when initialized.
     */
    @Override
    public void initialize() {
    }

    /**
     * Only forgets the tracked views here, unlike React Native's version, which also unregisters
     * its event emitter and releases its native binding.
     */
    @Override
    public synchronized void invalidate() {
        views.clear();
        managers.clear();
    }
}
