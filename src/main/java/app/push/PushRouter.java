/*
 * Routing contract for push: register, route an intent, then quit.
 */
package app.push;

import android.content.Intent;

public interface PushRouter {
    void register();
    boolean routerFcm(Intent intent);

    void quit();
}
