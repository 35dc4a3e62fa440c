// Stand-in for React Native's ReactChoreographer: frame callbacks queued by type and run on the
// next main-thread frame, in type order.
package com.facebook.react.modules.core;

import android.view.Choreographer;

import com.facebook.react.bridge.UiThreadUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class ReactChoreographer {
    public enum CallbackType {
        /**
         * Only one type exists here, unlike React Native's enum, which also has types such as
         * timers and native animation, run in enum order.
         */
        DISPATCH_UI
    }

    private static volatile ReactChoreographer instance;

    private final ArrayDeque<ChoreographerCompat.FrameCallback>[] queues;
    private final Choreographer.FrameCallback frameCallback = this::runFrame;
    private boolean frameScheduled;

    @SuppressWarnings("unchecked")
    private ReactChoreographer() {
        queues = new ArrayDeque[CallbackType.values().length];
        for (int i = 0; i < queues.length; i++) {
            queues[i] = new ArrayDeque<>();
        }
    }

    public static void initialize() {
        if (instance == null) {
            synchronized (ReactChoreographer.class) {
                if (instance == null) {
                    instance = new ReactChoreographer();
                }
            }
        }
    }

    public static ReactChoreographer getInstance() {
        ReactChoreographer current = instance;
        if (current == null) {
            throw new IllegalStateException("ReactChoreographer needs to be initialized.");
        }
        return current;
    }

    public void postFrameCallback(CallbackType type, ChoreographerCompat.FrameCallback callback) {
        boolean schedule;
        synchronized (this) {
            queues[type.ordinal()].addLast(callback);
            schedule = !frameScheduled;
            frameScheduled = true;
        }
        if (schedule) {
            UiThreadUtil.runOnUiThread(() -> Choreographer.getInstance().postFrameCallback(frameCallback));
        }
    }

    public synchronized void removeFrameCallback(CallbackType type, ChoreographerCompat.FrameCallback callback) {
        queues[type.ordinal()].remove(callback);
    }

    private void runFrame(long frameTimeNanos) {
        List<ChoreographerCompat.FrameCallback> due = new ArrayList<>();
        synchronized (this) {
            frameScheduled = false;
            for (ArrayDeque<ChoreographerCompat.FrameCallback> queue : queues) {
                due.addAll(queue);
                queue.clear();
            }
        }
        for (ChoreographerCompat.FrameCallback callback : due) {
            callback.doFrame(frameTimeNanos);
        }
    }
}
