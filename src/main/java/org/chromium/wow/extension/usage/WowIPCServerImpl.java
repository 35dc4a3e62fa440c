/*
 * Server side that keeps registered client callbacks keyed by the wrapper's key and fans messages
 * out to them. registerClient stores the wrapper and links a death recipient that drops the key
 * when the client's process dies, while unregisterClient unlinks that recipient and removes the
 * key. The three send methods share the same size check and differ only in which clients they pick
 * by the foreground flag. Both maps are ConcurrentHashMaps, so Binder threads can register and
 * send at once, with iteration seeing a weakly consistent view.
 */
package org.chromium.wow.extension.usage;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WowIPCServerImpl extends WowIPCServer.Stub {

    private static final String TAG = "c";

    private final ConcurrentHashMap<String, WowClientBinderWrapper> clients = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<String, IBinder.DeathRecipient> deathRecipients = new ConcurrentHashMap<>();

    @Override
    public boolean sendToForeground(String type, String packet) throws RemoteException {
        try {
            // getBytes uses the default charset and the limit is 4 * 1024 * 100 = 409600 bytes; a
            // 400000-byte packet with a 10000-byte type sums to 410000 and is refused. A null type
            // or packet throws, which the catch turns into false.
            if ((type.getBytes().length + packet.getBytes().length) > (4 * 1024 * 100)) {
                Log.e(TAG, "send error: 数据大小超过了最大的传输上限");
                return false;
            }
            // Only the first foreground client in map iteration order gets the message; with
            // several foreground clients the chosen one is not fixed, and with none the loop ends
            // and false is returned.
            for (Map.Entry<String, WowClientBinderWrapper> entry : clients.entrySet()) {
                WowClientBinderWrapper binder = entry.getValue();
                IBinder clientBinder = binder.getBinder();
                if (binder.isForeground()) {
                    WowIPCClient ipcClient = WowIPCClient.Stub.asInterface(clientBinder);
                    ipcClient.onMessage(type, packet);
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "send error: " + e.getMessage());
        }
        return false;
    }

    @Override
    public void registerClient(final WowClientBinderWrapper clientBinder) throws RemoteException {
        if (clientBinder != null) {
            // A second registration with the same key replaces the stored wrapper and, below, the
            // stored death recipient. A null wrapper skips the put, then fails at getBinder and is
            // only logged by the catch.
            clients.put(clientBinder.getKey(), clientBinder);
        }
        try {
            IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    Log.e(TAG, "ClientBinder died, removed from subscribers! " + clientBinder);
                    // Removal matches by key, and TextUtils.equals also treats two nulls as equal.
                    for (Iterator<String> iterator = clients.keySet().iterator(); iterator.hasNext(); ) {
                        if (TextUtils.equals(iterator.next(), clientBinder.getKey())) {
                            iterator.remove();
                        }
                    }
                    try {
                        // Unlinking a binder that has already died may throw, so the error is only
                        // logged.
                        clientBinder.getBinder().unlinkToDeath(this, 0);
                    } catch (Throwable throwable) {
                        Log.e(TAG, "ClientBinder died, unlinkToDeath error: ", throwable);
                    }
                }
            };
            // linkToDeath throws if the client's binder is already dead; the catch logs it, and
            // the recipient is then not stored.
            clientBinder.getBinder().linkToDeath(deathRecipient, 0);
            deathRecipients.put(clientBinder.getKey(), deathRecipient);
        } catch (Throwable throwable) {
            Log.e(TAG, "attach, linkToDeath error: ", throwable);
        }
    }

    @Override
    public boolean sendToAll(String type, String packet) throws RemoteException {
        try {
            if ((type.getBytes().length + packet.getBytes().length) > (4 * 1024 * 100)) {
                Log.e(TAG, "send error: 数据大小超过了最大的传输上限");
                return false;
            }
            for (Map.Entry<String, WowClientBinderWrapper> entry : clients.entrySet()) {
                // Each client has its own try, so a RemoteException from one does not stop
                // delivery to the rest; the result is true even when every call fails or no client
                // is registered.
                try {
                    WowIPCClient ipcClient = WowIPCClient.Stub.asInterface(entry.getValue().getBinder());
                    ipcClient.onMessage(type, packet);
                } catch (RemoteException e) {
                    Log.e(TAG, "send error: " + e.getMessage());
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "send error: " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean sendToBackground(String type, String packet) throws RemoteException {
        try {
            if ((type.getBytes().length + packet.getBytes().length) > (4 * 1024 * 100)) {
                Log.e(TAG, "send error: 数据大小超过了最大的传输上限");
                return false;
            }
            for (Map.Entry<String, WowClientBinderWrapper> entry : clients.entrySet()) {
                WowClientBinderWrapper binder = entry.getValue();
                IBinder clientBinder = binder.getBinder();
                // Unlike sendToAll, a RemoteException here leaves the loop at once and returns
                // false, after earlier background clients may already have received the message.
                if (!binder.isForeground()) {
                    WowIPCClient ipcClient = WowIPCClient.Stub.asInterface(clientBinder);
                    ipcClient.onMessage(type, packet);
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "send error: " + e.getMessage());
        }
        return false;
    }

    @Override
    public void unregisterClient(WowClientBinderWrapper clientBinder) throws RemoteException {
        // The recipient is taken out and unlinked first so that a later death of this client does
        // not run its removal code again. A null wrapper throws here before anything is removed.
        IBinder.DeathRecipient deathRecipient = deathRecipients.remove(clientBinder.getKey());
        if (deathRecipient != null) {
            try {
                clientBinder.getBinder().unlinkToDeath(deathRecipient, 0);
            } catch (Throwable throwable) {
                Log.e(TAG, "detach, unlinkToDeath error: ", throwable);
            }
        }
        // The key is removed even when no death recipient was stored.
        for (Iterator<String> iterator = clients.keySet().iterator(); iterator.hasNext(); ) {
            if (TextUtils.equals(iterator.next(), clientBinder.getKey())) {
                iterator.remove();
            }
        }
    }
}
