/*
 * Accepts a player listener and deliberately does nothing with it.
 */
package app.fenlanex;

public final class FenlaNexHelper {
    public static void apply(com.netease.cloudmusic.fenlanex.FenlaNexPlayer.PlayerListener playerListener) {
        // No-op.
    }
}
