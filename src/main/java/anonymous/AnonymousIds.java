/*
 * Hands out one random UUID string per install. The first call in a process reads it from the
 * default preferences, or creates and stores it; later calls return the cached copy.
 */
package anonymous;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

import app.util4.SharedPreferenceProvider;

/**
 * 匿名用户 id：首次使用时生成一个随机 id 并保存在默认 preference 中，此后在本次安装内保持不变。
 */
public class AnonymousIds {

    private static final String KEY_ANONYMOUS_ID = "anonymous_id";

    private static volatile String anonymousId;

    public static synchronized String getAnonymousId() {
        if (anonymousId != null) {
            return anonymousId;
        }
        SharedPreferences preferences = SharedPreferenceProvider.getDefaultPreferences();
        String id = preferences.getString(KEY_ANONYMOUS_ID, null);
        // An empty stored value counts as missing and is replaced. apply writes in the background
        // while the new id is returned at once.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_ANONYMOUS_ID, id).apply();
        }
        anonymousId = id;
        return id;
    }
}
