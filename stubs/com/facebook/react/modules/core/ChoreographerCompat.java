// Stand-in for React Native's ChoreographerCompat.
package com.facebook.react.modules.core;

import android.view.Choreographer;

public final class ChoreographerCompat {
    private ChoreographerCompat() {
    }

    /** A callback run on the next display frame. */
    public abstract static class FrameCallback implements Choreographer.FrameCallback {
        @Override
        public abstract void doFrame(long frameTimeNanos);
    }
}
