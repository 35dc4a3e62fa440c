/*
 * Push settings fixed at build time through PushConfigBuilder: sound, vibrate and badge flags
 * default to on, and the parser defaults to JsonPushMetaParser.
 */
package push;

public class PushConfig {
    private final boolean soundEnabled;
    private final boolean vibrateEnabled;
    private final boolean badgeEnabled;
    private final PushListener listener;
    private final PushMetaParser parser;

    public PushListener getListener() {
        return listener;
    }

    public PushMetaParser getParser() {
        return parser;
    }

    private PushConfig(PushConfigBuilder builder) {
        soundEnabled = builder.soundEnabled;
        vibrateEnabled = builder.vibrateEnabled;
        badgeEnabled = builder.badgeEnabled;
        listener = builder.listener;
        parser = builder.parser;
    }

    public static class PushConfigBuilder {
        private boolean soundEnabled = true;
        private boolean vibrateEnabled = true;
        private boolean badgeEnabled = true;
        /**
         * Null until setListener is called, so getListener may return null.
         */
        private PushListener listener;
        /**
         * Replaced only through setParser; passing null there leaves the config without a parser.
         */
        private PushMetaParser parser = new JsonPushMetaParser();

        public PushConfig build() {
            // Each build copies the builder's current values, so one builder can produce several
            // configs.
            return new PushConfig(this);
        }

        public PushConfigBuilder setListener(PushListener pushListener) {
            this.listener = pushListener;
            return this;
        }

        public PushConfigBuilder setParser(PushMetaParser parser) {
            this.parser = parser;
            return this;
        }
    }
}
