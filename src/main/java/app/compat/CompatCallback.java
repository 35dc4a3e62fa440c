package app.compat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

/**
 * The legacy "compatInvoke" service of ServiceFacade.getLegacyService: what shared modules ask
 * of the host app about login and redirects. The hooks a host has no use for do nothing.
 */
public interface CompatCallback {

    /** Sends the user to the login page. */
    void redirectToLogin(Context ctx, int type);

    void onRedirect(Context context, Intent intent);

    void onError(Throwable throwable, Context context);

    void onCancel();

    /** The loading dialog shown while a redirect is in progress. */
    Dialog createDialog(Context context);

    /** A page asks for login; intent carries where to go afterwards. */
    default void login(Activity activity, Intent intent) {
        redirectToLogin(activity, 0);
    }

    default void logout(Activity activity, int type) {
    }

    default void onNetworkAvailable() {
    }
}
