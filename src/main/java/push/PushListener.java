/*
 * Callbacks for push lifecycle events; only onRegistered has a default empty body, so implementers
 * must handle disconnect, arrival, click and dismissal.
 */
package push;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.push.PushMeta;

public interface PushListener {
    default void onRegistered(boolean success, String token,boolean legacy) {
    }

    void onDisconnected();

    void onArrived(@NonNull PushMeta meta);

    void onClicked(@NonNull PushMeta meta);

    void onDismissed(@NonNull PushMeta meta);
}
