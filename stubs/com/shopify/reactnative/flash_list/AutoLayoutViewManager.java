// Stand-in for @shopify/flash-list's AutoLayoutViewManager, built with the host's image loader.
package com.shopify.reactnative.flash_list;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import app.layout.ImageLoader;

/**
 * Sets no props; flash-list's manager takes horizontal and scrollOffset.
 */
public class AutoLayoutViewManager extends SimpleViewManager<AutoLayoutView> {
    private final ImageLoader imageLoader;

    public AutoLayoutViewManager(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public String getName() {
        return "AutoLayoutView";
    }

    @Override
    protected AutoLayoutView createViewInstance(ThemedReactContext reactContext) {
        return new AutoLayoutView(reactContext, imageLoader);
    }
}
