/*
 * Offers a static dispatch method taking a listener, a raw payload string and two flags.
 */
package push;

public final class PushDispatcher {

    public static void dispatch(PushListener listener, boolean showUI, String raw, boolean enhance) {
    }
}
