/*
 * Keeps a table of lazily built service managers, one per UniqueIdType, and routes register,
 * unregister, emit and proxy requests to the manager for each request's type. initialize must run
 * first: it clears the table and registers five factories. A manager is created, given this
 * controller and initialized only when it is first fetched. The two IPC-backed managers share one
 * lazily created IpcChannel. destroy tears down only the managers and channel that were actually
 * built. The require and get lookups throw ServiceNotFoundException for an unregistered type,
 * while the find and try variants return null or false.
 */
package eltezo;

import android.content.Context;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.android.extension.servicekeeper.controller.IServiceKeeperController;
import com.netease.android.extension.servicekeeper.service.ipc.tx.SKCSerial;

import servicetick.ServiceComponent;

import app.ipc.ConfigHolder;
import app.playback.PlaybackCallback;
import app.service.base.ServiceManager;
import app.uniqueid.UniqueIdHolder;
import app.uniqueid.UniqueIdType;

import callback.Emitter;

import callback2.ResultCall;

import ipcchannel.IpcChannel;
import ipcchannel.IpcChannelImpl;

import ipcobservable.IpcObservableService;

import observable.EmitEvent;
import observable.ObservableKeeper;
import observable.ObservableService;

import util.CollectionUtil;

import serviceproxy.ProxyLookupImpl;
import serviceproxy.ProxyServiceId;
import serviceproxy.ProxyServiceManager;

import store.DefaultObjectCache;

import exception.DuplicateServiceException;
import exception.ServiceInvokeException;
import exception.ServiceNotFoundException;

import lazy.LazyHolder;

import app.extlog.ExtensionLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * 对外主要提供4个方法接口：
 *
 * 1. 执行ServiceTick并注册到ServiceKeeper
 *
 * 2. 取消注册已执行的ServiceTick
 *
 * 3. 分发事件到ObservableService(或其远程代理)
 *          1) request：必定会拿到服务，拿不到抛出异常
 *          2) tryRequest：尝试拿服务，可能不会拿到返回null
 *
 * 4. 清除当前SKCInstance创建的ServiceKeeper和ObservableService
 *
 *
 */
public class ElteZoController implements IServiceKeeperController, PlaybackCallback
{
    /**
     * Holds the application context, not the one passed in, so no shorter-lived context is
     * retained.
     */
    @NonNull
    private Context appContext;
    /**
     * Identifies this controller's process: host package, target package name and pid.
     */
    @NonNull
    private SKCSerial serial;
    /**
     * The channel is built on first get; the listener is set before initialize so that channel
     * callbacks reach this controller.
     */
    private final LazyHolder<IpcChannel> ipcChannel = new LazyHolder<IpcChannel>(new ResultCall<IpcChannel>()
    {
        @Override
        public IpcChannel call()
        {
            IpcChannelImpl ipcChannel = new IpcChannelImpl(appContext, serial);
            ipcChannel.setListener(ElteZoController.this);
            ipcChannel.initialize();
            return ipcChannel;
        }
    });

    private ElteZoController(@NonNull Context appContext, @NonNull SKCSerial serial)
    {
        this.appContext = appContext.getApplicationContext();
        this.serial = serial;
    }

    /////////////////////////////////////////////////////////////////
    ///
    ///
    /// 以下为核心接口实现
    /////////////////////////////////////////////////////////////////
    private ConcurrentHashMap<UniqueIdType, LazyHolder<ServiceManager>> keepers = new ConcurrentHashMap<>();

    public ElteZoController(@NonNull Context appContext,
                                   @NonNull String packageName)
    {
        // The serial combines the host package, the given package name and the current pid.
        this(appContext, new SKCSerial(appContext.getPackageName(), packageName, Process.myPid()));
    }

    @Override
    public <ServiceTick extends ServiceComponent>
    ServiceTick executeTick(@NonNull ServiceTick serviceComponent) throws DuplicateServiceException
    {
        // Looking up the keeper builds it on first use; an unregistered type throws, and register
        // may throw DuplicateServiceException.
        ServiceManager serviceManager = getKeeper(serviceComponent.getUniqueId());
        return serviceManager.register(serviceComponent);
    }

    @Override
    public <ServiceTick extends ServiceComponent>
    ServiceTick postTick(@NonNull ServiceTick serviceComponent)
    {
        ServiceManager serviceManager = getKeeper(serviceComponent.getUniqueId());
        // Unregistering also builds the manager if no earlier call had.
        return serviceManager.unregister(serviceComponent);
    }

    @Override
    public void onPrepared() {

    }


    @Override
    public <Emit> boolean emit(@NonNull EmitEvent<Emit> emitEvent,
                                           @NonNull Emitter<Emit> fragmentOwner) throws ServiceInvokeException
    {
        // Throws ServiceNotFoundException when no manager is registered for the event's type.
        return requireKeeper(emitEvent).emit(emitEvent, fragmentOwner);
    }



    @Override
    public void destroy()
    {
        if (!CollectionUtil.isEmpty(this.keepers)) {
            for (Map.Entry<UniqueIdType, LazyHolder<ServiceManager>> entry : this.keepers.entrySet()) {
                LazyHolder<ServiceManager> elteZoHolder = entry.getValue();
                try {
                    // isEmpty is checked first because get would create a manager that was never
                    // used only to destroy it.
                    if (!elteZoHolder.isEmpty()) {
                        ServiceManager elteZo = elteZoHolder.get();
                        elteZo.destroy();
                    }
                } catch (Throwable tr) {
                    // A failing manager is logged and the loop continues, so the remaining
                    // managers are still destroyed.
                    ExtensionLog.error("[ElteZoController]cleanAll, error service unique id type[" + entry.getKey() + "]: ", tr);
                }
            }
            // After clearing, lookups throw until initialize registers the factories again.
            this.keepers.clear();
        }

        if (!ipcChannel.isEmpty()) {
            ipcChannel.get().destroy();
            // Clearing lets a later get create a fresh channel instead of returning the destroyed
            // one.
            ipcChannel.clear();
        }
    }

    @Override
    public <Emit> boolean tryEmit(@NonNull EmitEvent<Emit> emitEvent, @NonNull Emitter<Emit> fragmentOwner)
    {
        ObservableKeeper observableService = findKeeper(emitEvent);
        // Returns false, without throwing, when no manager is registered for the event's type.
        return observableService != null && observableService.tryEmit(emitEvent, fragmentOwner);
    }

    @NonNull
    @Override
    public <T> T request(@NonNull ProxyServiceId<T> id) throws ServiceInvokeException
    {
        return requireKeeper(id).obtainProxy(id);
    }

    @Nullable
    @Override
    public <T> T tryRequest(@NonNull ProxyServiceId<T> id)
    {
        ProxyServiceManager proxyService = findKeeper(id);
        // Returns null both for an unregistered type and when the manager has no proxy.
        return proxyService == null ? null : proxyService.obtainProxyOrNull(id);
    }

    @Override
    public void initialize() {
        // Clearing first means each call starts from exactly these five entries.
        keepers.clear();
        registerElteZo(UniqueIdType.STARTER_SERVICE_UNIQUE_ID,
                              new ResultCall<ServiceManager>() {
                                  @Override
                                  public ServiceManager call() {
                                      return new DefaultObjectCache();
                                  }
                              });

        registerElteZo(UniqueIdType.PROXY_SERVICE_UNIQUE_ID,
                              new ResultCall<ServiceManager>() {
                                  @Override
                                  public ServiceManager call() {
                                      return new ProxyLookupImpl();
                                  }
                              });

        registerElteZo(UniqueIdType.OBSERVABLE_SERVICE_UNIQUE_ID,
                              new ResultCall<ServiceManager>() {
                                  @Override
                                  public ServiceManager call() {
                                      return new ObservableService();
                                  }
                              });
        registerElteZo(UniqueIdType.IPC_OBSERVABLE_SERVICE_UNIQUE_ID,
                              new ResultCall<ServiceManager>() {
                                  @Override
                                  public ServiceManager call() {
                                      // Both IPC managers call ipcChannel.get(), so whichever is
                                      // built first creates the channel and the other reuses it.
                                      return new IpcObservableService(ipcChannel.get());
                                  }
                              });
        registerElteZo(UniqueIdType.IPC_LOCK_UNIQUE_ID,
                              new ResultCall<ServiceManager>() {
                                  @Override
                                  public ServiceManager call() {
                                      return new ConfigHolder(ipcChannel.get());
                                  }
                              });
    }

    @Override
    public <Emit> boolean emitIfSupported(@NonNull EmitEvent<Emit> emitEvent, @NonNull Emitter<Emit> fragmentOwner)
    {
        ObservableKeeper observableService = findKeeper(emitEvent);
        return observableService != null && observableService.emitIfSupported(emitEvent, fragmentOwner);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError() {

    }


    /**
     * put replaces any earlier holder for the same type. setController runs before initialize, so
     * a manager can already reach the controller while it initializes.
     */
    protected void registerElteZo(@NonNull final UniqueIdType uniqueId,
                                         @NonNull final ResultCall<ServiceManager> factory)
    {
        // Lazy
        this.keepers.put(uniqueId, new LazyHolder<ServiceManager>(new ResultCall<ServiceManager>()
        {
            @Override
            public ServiceManager call()
            {
                ServiceManager elteZo = factory.call();
                elteZo.setController(ElteZoController.this);
                elteZo.initialize();
                return elteZo;
            }
        }));
    }

    @NonNull
    public <ElteZo extends ServiceManager>
    ElteZo getKeeper(@NonNull UniqueIdHolder<ElteZo> service)
    {
        return getKeeperById(service.getType());
    }

    @NonNull
    public <ElteZo extends ServiceManager>
    ElteZo getKeeperById(@NonNull UniqueIdType serviceUniqueIdType)
    {
        // A missing entry means the type was never registered or the table was cleared by destroy.
        LazyHolder<ServiceManager> holder = this.keepers.get(serviceUniqueIdType);
        if (holder == null)
        {
            throw new ServiceNotFoundException(
                "[ElteZoController]getElteZo, ElteZo not found with UniqueId type "
                    + serviceUniqueIdType);
        }
        // The cast is unchecked, so the result type comes only from the caller's id holder.
        return (ElteZo) holder.get();
    }

    @NonNull
    public <ElteZo extends ServiceManager>
    ElteZo requireKeeper(@NonNull UniqueIdHolder<ElteZo> service)
    {
        // Behaves the same as getKeeper: throws for an unregistered type.
        return getKeeperById(service.getType());
    }

    @Nullable
    public <ElteZo extends ServiceManager>
    ElteZo findKeeper(@NonNull UniqueIdHolder<ElteZo> service)
    {
        return findKeeperById(service.getType());
    }

    @Nullable
    public <ElteZo extends ServiceManager>
    ElteZo findKeeperById(@NonNull UniqueIdType serviceUniqueIdType)
    {
        LazyHolder<ServiceManager> holder = this.keepers.get(serviceUniqueIdType);
        // Unlike destroy's check, a find still builds the manager on its first lookup.
        return holder == null ? null : (ElteZo) holder.get();
    }
}
