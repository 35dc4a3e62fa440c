/*
 * Process-wide hub that forwards item events from views to one registered ItemListener and hands
 * out the transition config.
 */
package app.transition;

import android.view.View;

import app.event.ItemEvent;
import app.transition.base.ItemListener;

public class TransitionHub {

    private TransitionConfig config;
    private ItemListener listener;

    /**
     * Lazy holder: INSTANCE is created when getInstance first loads HubHolder, and class
     * initialisation makes that thread-safe.
     */
    private static class HubHolder {
        private static final TransitionHub INSTANCE = new TransitionHub();
    }

    public static TransitionHub getInstance() {
        return HubHolder.INSTANCE;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void notifyListener(View view, ItemEvent event) {
        if (listener != null) {
            listener.onItem(view, event);
        }
    }

    public TransitionConfig getConfig() {
        // While config is null, each call builds a new default config, which also resets clip and
        // fade in TransitionSettings to false.
        return config == null ? new TransitionConfig.Builder().build() : config;
    }

}
