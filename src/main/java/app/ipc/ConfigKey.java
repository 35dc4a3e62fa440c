/*
 * Wraps a ConfigKeyImpl in a BaseKey through the base constructor.
 */
package app.ipc;

import androidx.annotation.NonNull;

import app.ipcbase.BaseKey;

public class ConfigKey extends BaseKey<ConfigKeyImpl> {

    public ConfigKey(@NonNull ConfigKeyImpl key) {
        super(key);
    }
}
