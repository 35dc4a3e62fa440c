/*
 * Keeps, for each skcName, a set of client binder wrappers and serves them through the
 * IpcServer.Stub binder interface. execute registers a wrapper and links a death recipient that
 * drops it when the client process dies. detach removes a wrapper and drops the skcName once its
 * set is empty. sendPack hands the shared map to the dispatcher, while bindPack and unbindPack
 * only report a PackValidator verdict to the caller's callback. Registration and removal both lock
 * on the map, so a get-or-create cannot interleave with a remove-if-empty for the same key.
 */
package app.ipc2;

import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import app.extlog.ExtensionLog;

import callback2.ArgResultCall;
import callback2.ResultCall;

import check.PackChecker;
import check.PackValidator;

import com.netease.android.extension.eltezo.service.ipc.tx.ClientBinderWrapper;
import com.netease.android.extension.eltezo.service.ipc.tx.IPCPack;
import com.netease.android.extension.eltezo.service.ipc.tx.SKCSerial;

import ipc.Callback2;
import ipc.IpcDetachCallback;
import ipc.IpcServer;
import ipc.dispatch.IpcMessageDispatcher;
import ipc.dispatch.IpcMessageRouter;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lazy.LazyHolder;

import util.CollectionUtil;
import util.MapUtil;

/**
 *      - 支持多进程的Pack通道协议广播;
 */
public class IpcServerBinder extends IpcServer.Stub {

    private static final String TAG = "a";

    // 管理ClientBinder引用(订阅者);
    private final ConcurrentHashMap<String, Set<ClientBinderWrapper>> clientBinders = new ConcurrentHashMap<>();

    // 消息分发器;
    private final LazyHolder<IpcMessageDispatcher> bookProvider = new LazyHolder<>(new ResultCall<IpcMessageDispatcher>() {
        @Override
        public IpcMessageDispatcher call() {
            // bookProvider obtains its dispatcher from this call, which builds an IpcMessageRouter
            // that sendPack dispatches through.
            return new IpcMessageRouter();
        }
    });

    // Pack绑定检查器;
    private final LazyHolder<PackValidator> checkerProvider = new LazyHolder<>(new ResultCall<PackValidator>() {
        @Override
        public PackValidator call() {
            return new PackChecker();
        }
    });


    @Override
    public void bindPack(IPCPack ipcPack, Callback2 call) throws RemoteException {
        // The check runs even with a null callback; in that case the verdict is dropped rather
        // than returned or thrown.
        boolean bindAllowed = checkerProvider.get().isBindAllowed(ipcPack);
        if (null != call) {
            call.onResult(bindAllowed);
        }
    }

    @Override
    public void detach(SKCSerial skcSerial, ClientBinderWrapper binderWrapper, @Nullable IpcDetachCallback callback) throws RemoteException {
        // 取消订阅, 无订阅者时移除该skcName;
        String skcName = skcSerial.getSkcName();
        // Holding the map's lock makes the lookup, removal and empty check one step relative to
        // execute, so a set just created for a new subscriber is never dropped before its member
        // is added.
        synchronized (clientBinders) {
            Set<ClientBinderWrapper> eventMembers = clientBinders.get(skcName);
            if (eventMembers != null) {
                eventMembers.remove(binderWrapper);
                // Dropping the key with the last subscriber keeps empty sets out of the map; the
                // next execute for that name creates a fresh set.
                if (CollectionUtil.isEmpty(eventMembers)) {
                    clientBinders.remove(skcName);
                }
            }
        }

        if (ExtensionLog.isEnabled()) {
            ExtensionLog.info("[" + TAG + "]ipcServerBinder.detach, clientBinders(size: " + clientBinders.size() + "): " + clientBinders);
        }

        if (null != callback) {
            callback.onDetach();
        }
    }

    /**
     * The live map is handed over, not a copy, together with target and channelId; matching them
     * to subscribers is left to the dispatcher.
     */
    @Override
    public void sendPack(final String target, final String channelId, final IPCPack ipcPack) throws RemoteException {
        // 协议包分发到所有订阅者;
        bookProvider.get().dispatch(clientBinders, target, channelId, ipcPack);
    }

    @Override
    public void unbindPack(IPCPack pack, Callback2 call) throws RemoteException {
        boolean unbindAllowed = checkerProvider.get().isUnbindAllowed(pack);
        if (null != call) {
            call.onResult(unbindAllowed);
        }
    }

    @Override
    public void execute(final SKCSerial skcSerial, final ClientBinderWrapper binderWrapper, @Nullable IpcDetachCallback callback) throws RemoteException {
        // 订阅协议广播, 走注册逻辑(监听死亡通知);
        final String skcName = skcSerial.getSkcName();
        final Set<ClientBinderWrapper> eventMembers;
        synchronized (clientBinders) {
            // A set is created only when skcName has none, so later subscribers under the same
            // name join the existing set.
            eventMembers = MapUtil.getOrCreate(clientBinders, skcName, new ArgResultCall<String, Set<ClientBinderWrapper>>() {
                @Override
                public Set<ClientBinderWrapper> call(String arg) {
                    // 保证注册顺序;
                    return new CopyOnWriteArraySet<>();
                }
            });
            // Registering the same wrapper twice under one skcName throws. Duplicates are judged by
            // the wrapper's equals.
            if (!eventMembers.add(binderWrapper)) {
                // Thrown inside the lock and before any death link is made, so a rejected
                // duplicate leaves no recipient behind and the first registration stays intact.
                throw new SecurityException("[" + TAG + "]Duplicate skcSerial in multi binderWrapper !");
            }
        }

        try {
            IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    // 客户端断开连接(进程退出);
                    ExtensionLog.warn("[" + TAG + "]ClientBinder died, removed from subscribers! " + binderWrapper);
                    // Removes from the set captured at attach time; dropping an emptied skcName
                    // entry from the map happens only in detach.
                    eventMembers.remove(binderWrapper);
                    // 执行一次unlinkToDeath
                    try {
                        IBinder binder = binderWrapper.getBinder();
                        binder.unlinkToDeath(this, 0);
                    } catch (Throwable t) {
                        ExtensionLog.error("[" + TAG + "]ClientBinder died, unlinkToDeath error: ", t);
                    }
                }
            };

            IBinder binder = binderWrapper.getBinder();
            // linkToDeath throws if the client's binder is already dead; the catch below only logs
            // it, and the wrapper added above stays in the set.
            binder.linkToDeath(mDeathRecipient, 0);

        } catch (Throwable t) {
            ExtensionLog.error("[" + TAG + "]attach, linkToDeath error: ", t);
        }

        if (ExtensionLog.isEnabled()) {
            ExtensionLog.info("[" + TAG + "]ipcServerBinder.attach, clientBinders(size: " + clientBinders.size() + "): " + clientBinders);
        }

        // 直接回调;
        if (null != callback) {
            // Attach reports completion through the same onDetach method that detach uses, after
            // registration and the death link are done.
            callback.onDetach();
        }
    }


}
