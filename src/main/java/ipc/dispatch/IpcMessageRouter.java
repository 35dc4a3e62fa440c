/*
 * Routes an IPC packet to the client binders registered for its service, using a handler chosen by
 * the sender's type name. dispatch reads the service name from the packet's route and looks up
 * that name's binder set in the shared map. It then turns the from string into a UniqueIdType and
 * passes the set, type, target and packet to the handler registered for that type. The handler
 * table is filled once when the class loads and is only read afterwards.
 */
package ipc.dispatch;

import com.netease.android.extension.eltezo.service.ipc.tx.ClientBinderWrapper;
import com.netease.android.extension.eltezo.service.ipc.tx.IPCPack;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.extlog.ExtensionLog;
import app.uniqueid.UniqueIdType;
import app.util.CollectionUtil;
import ipc.handler.ObservableServiceMessageHandler;
import ipc.handler.ServerMessageHandler;

public class IpcMessageRouter implements IpcMessageDispatcher {

    private static final String logTag = "b";

    /**
     * 标识与ServerMessageHandler关联
     */
    private static final HashMap<UniqueIdType, ServerMessageHandler> handlers = new HashMap<>();

    static {
        // Only the observable-service id type gets a handler, so any other valid enum name in from
        // still fails at the handler lookup below.
        handlers.put(UniqueIdType.IPC_OBSERVABLE_SERVICE_UNIQUE_ID, new ObservableServiceMessageHandler());
    }

    @Override
    public void dispatch(ConcurrentHashMap<String, Set<ClientBinderWrapper>> clientBinders,
                         String from,
                         String to,
                         IPCPack ipcPack) {
        String skcName = ipcPack.getIpcRoute().getServiceUniqueId().getName();
        if (null == skcName) {
            throw new IllegalArgumentException("[" + logTag + "]send, skcName is null !");
        }
        Set<ClientBinderWrapper> clientBinderSet = clientBinders.get(skcName);
        // A missing or empty set is not an error: a warning is logged and nothing is sent, whereas
        // the other checks in this method throw.
        if (CollectionUtil.isEmpty(clientBinderSet)) {
            ExtensionLog.warn("[" + logTag + "]send, empty subscribers with skcName[" + skcName + "]");
            return;
        }
        UniqueIdType uniqueIdType;
        // valueOf throws for a null or unknown name, and any such failure is rethrown as
        // UnsupportedOperationException without the original cause.
        try {
            uniqueIdType = UniqueIdType.valueOf(from);
        } catch (Throwable throwable) {
            throw new UnsupportedOperationException("[" + logTag + "]Unique id type '"
                    + from + "' is not found !");
        }
        ServerMessageHandler serverMessageHandler = handlers.get(uniqueIdType);
        if (null == serverMessageHandler) {
            throw new UnsupportedOperationException("[" + logTag + "]The ServerMessageHandler with Unique id type '"
                    + from + "' is not found !");
        }
        serverMessageHandler.handle(clientBinderSet, uniqueIdType, to, ipcPack);
    }
}
