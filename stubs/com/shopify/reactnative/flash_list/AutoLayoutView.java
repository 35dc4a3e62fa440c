// Stand-in for @shopify/flash-list's AutoLayoutView (the list container; here a plain FrameLayout
// that keeps the image loader its cells use).
package com.shopify.reactnative.flash_list;

import android.content.Context;
import android.widget.FrameLayout;

import app.layout.ImageLoader;

public class AutoLayoutView extends FrameLayout {
    private final ImageLoader imageLoader;

    public AutoLayoutView(Context context, ImageLoader imageLoader) {
        super(context);
        this.imageLoader = imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
