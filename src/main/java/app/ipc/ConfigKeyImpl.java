/*
 * A string-keyed UniqueId that is Typed to ConfigHolder; getType reports IPC_LOCK_UNIQUE_ID
 * whatever the key string is.
 */
package app.ipc;

import androidx.annotation.NonNull;

import app.ipcbase.Typed;

import app.uniqueid.UniqueId;
import app.uniqueid.UniqueIdType;

public class ConfigKeyImpl extends UniqueId<ConfigHolder> implements Typed<ConfigHolder> {

    public ConfigKeyImpl(@NonNull String key) {
        super(key);
    }

    @Override
    public UniqueIdType getType() {
        return UniqueIdType.IPC_LOCK_UNIQUE_ID;
    }
}
