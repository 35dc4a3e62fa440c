package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ui.context.ObservablePreferences;

/**
 * Platform SharedPreferences that also take listeners for a list of keys only. One instance per
 * file name, so a listener registered through one caller sees the writes of every other.
 */
public class ListenableSharedPreferences implements ObservablePreferences {

    private static final Map<String, ListenableSharedPreferences> INSTANCES = new ConcurrentHashMap<>();

    private final SharedPreferences delegate;
    /**
     * Listener to the keys it wants; ALL_KEYS means every key.
     */
    private final Map<OnSharedPreferenceChangeListener, Set<String>> keyListeners = new ConcurrentHashMap<>();
    private static final Set<String> ALL_KEYS = new HashSet<>();

    /**
     * Held here because the platform keeps only weak references to its listeners.
     */
    private final OnSharedPreferenceChangeListener dispatcher = (prefs, key) -> {
        for (Map.Entry<OnSharedPreferenceChangeListener, Set<String>> e : keyListeners.entrySet()) {
            Set<String> keys = e.getValue();
            if (keys == ALL_KEYS || (key != null && keys.contains(key))) {
                e.getKey().onSharedPreferenceChanged(this, key);
            }
        }
    };

    private ListenableSharedPreferences(SharedPreferences delegate) {
        this.delegate = delegate;
        delegate.registerOnSharedPreferenceChangeListener(dispatcher);
    }

    public static ListenableSharedPreferences getPreferences(Context context, String name) {
        return getPreferences(context, name, Context.MODE_PRIVATE);
    }

    /**
     * mode is the platform mode of the file, e.g. Context.MODE_PRIVATE (0) or
     * MODE_MULTI_PROCESS (4); the first call for a name decides it.
     */
    public static ListenableSharedPreferences getPreferences(Context context, String name, int mode) {
        ListenableSharedPreferences prefs = INSTANCES.get(name);
        if (prefs == null) {
            synchronized (INSTANCES) {
                prefs = INSTANCES.get(name);
                if (prefs == null) {
                    prefs = new ListenableSharedPreferences(context.getApplicationContext().getSharedPreferences(name, mode));
                    INSTANCES.put(name, prefs);
                }
            }
        }
        return prefs;
    }

    /**
     * The listener hears only changes of keys; null or empty keys mean every key. Registering it
     * again replaces its keys.
     */
    public void registerOnKeysChangeListener(OnSharedPreferenceChangeListener listener, @Nullable ArrayList<String> keys) {
        if (listener == null) {
            return;
        }
        keyListeners.put(listener, keys == null || keys.isEmpty() ? ALL_KEYS : new HashSet<>(keys));
    }

    @Override
    public void registerListener(OnSharedPreferenceChangeListener listener, ArrayList<String> keys) {
        registerOnKeysChangeListener(listener, keys);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        registerOnKeysChangeListener(listener, null);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        if (listener != null) {
            keyListeners.remove(listener);
        }
    }

    @Override
    public Map<String, ?> getAll() {
        return delegate.getAll();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return delegate.getString(key, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return delegate.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return delegate.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return delegate.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return delegate.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return delegate.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return delegate.contains(key);
    }

    @Override
    public Editor edit() {
        return delegate.edit();
    }
}
