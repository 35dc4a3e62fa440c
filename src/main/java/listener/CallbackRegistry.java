package listener;

/**
 * register has an empty body, so the callback is neither stored nor invoked.
 */
public final class CallbackRegistry {
    public static void register(ABTestNames callback) {
    }
}
