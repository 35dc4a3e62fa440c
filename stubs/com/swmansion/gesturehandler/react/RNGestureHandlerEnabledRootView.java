// Stand-in for react-native-gesture-handler's root view. The real one routes touches to native
// gesture recognizers first; those run in native code absent here, so touches go straight to the
// React root view.
package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

public class RNGestureHandlerEnabledRootView extends ReactRootView {
    public RNGestureHandlerEnabledRootView(Context context) {
        super(context);
    }
}
