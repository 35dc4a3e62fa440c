/*
 * Declares the single routing contract: given a map from service name to sets of registered client
 * binders, a sender type name, a target and a packet, deliver the packet.
 */
package ipc.dispatch;

import com.netease.android.extension.eltezo.service.ipc.tx.ClientBinderWrapper;
import com.netease.android.extension.eltezo.service.ipc.tx.IPCPack;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public interface IpcMessageDispatcher {
    void dispatch(ConcurrentHashMap<String, Set<ClientBinderWrapper>> clientBinders,
                  String from,
                  String to,
                  IPCPack ipcPack);
}
