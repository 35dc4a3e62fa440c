/*
 * Binds BaseHolder to ConfigKeyImpl keys with Object values, passing its IpcChannel to the base.
 */
package app.ipc;

import androidx.annotation.NonNull;

import app.ipcbase.BaseHolder;

import app.ipcchannel.IpcChannel;

public class ConfigHolder extends BaseHolder<ConfigKeyImpl, Object> {

    public ConfigHolder(@NonNull IpcChannel channel) {
        super(channel);
    }

}
