package camera;

/**
 * Process-wide holder of the camera capture config: a page stores the sizes it wants before the
 * camera opens, and the capture fragment reads them back when it opens the camera.
 */
public class ABTestNames {
    private static final ABTestNames INSTANCE = new ABTestNames();

    private Object config;

    public static ABTestNames getInstance() {
        return INSTANCE;
    }

    /** The stored config, or null when no page has stored one yet. */
    public synchronized Object getConfig() {
        return config;
    }

    public synchronized void setConfig(Object config) {
        this.config = config;
    }
}
