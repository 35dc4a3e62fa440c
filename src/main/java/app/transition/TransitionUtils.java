package app.transition;

import android.view.View;

import app.event.ItemEvent;

public final class TransitionUtils {

    public static void applyTransition(TransitionListener itemListener, View mediaView, ItemEvent ev) {
    }

    /**
     * Always returns false, so no transition is ever skipped.
     */
    public static boolean shouldSkip(TransitionListener itemLister) {
        return false;
    }
}
