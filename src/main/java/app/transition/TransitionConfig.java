/*
 * Holds a transition scale and duration built from a Builder, whose defaults are 0.5 and 400.
 */
package app.transition;

import app.transition.base.TransitionSettings;

public class TransitionConfig {

    private float scale;
    private long duration;

    public float getScale() {
        return scale;
    }

    public TransitionConfig(Builder builder) {
        scale = builder.scale;
        duration = builder.duration;
        // Building a config also writes the clip and fade flags into the shared
        // TransitionSettings, so every build overwrites them globally.
        TransitionSettings.setClipEnabled(builder.enableClip);
        TransitionSettings.setFadeEnabled(builder.enableFade);
    }


    public static class Builder {
        private float scale = 0.5f;
        private long duration = 400;

        private boolean enableFade = false;
        private boolean enableClip = false;

        public TransitionConfig build() {
            return new TransitionConfig(this);
        }
    }
}
