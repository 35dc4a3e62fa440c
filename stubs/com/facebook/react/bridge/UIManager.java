// Stand-in for React Native's UIManager (maps React tags to native views).
package com.facebook.react.bridge;

import android.view.View;

public interface UIManager extends JSIModule {
    /** The view created for reactTag, or null when there is none. */
    View resolveView(int reactTag);
}
