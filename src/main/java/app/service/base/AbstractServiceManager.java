/*
 * Keeps services in a ConcurrentHashMap keyed by their unique id and gives subclasses register and
 * unregister, lookup by id or by name, and a clear-all destroy. register inserts with putIfAbsent,
 * so the duplicate check and the insert are one atomic step, and calls onRegister only after that
 * succeeds. Lookups go through the overridable findService and findByName, while getService and
 * requireService are final wrappers around them.
 */
package app.service.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.android.extension.servicekeeper.controller.IServiceKeeperController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.extlog.ExtensionLog;
import app.service.component.ServiceComponent;
import app.service.exception.DuplicateServiceException;
import app.service.exception.ServiceInvokeException;
import app.text.TextUtils2;
import app.uniqueid.UniqueIdHolder;

public abstract class AbstractServiceManager<ServiceUniqueId extends UniqueIdHolder, ServiceTick extends ServiceComponent> implements ServiceManager<ServiceUniqueId, ServiceTick> {

    protected IServiceKeeperController controller;

    /**
     * services <uniqueId, service>
     */
    protected ConcurrentHashMap<ServiceUniqueId, ServiceTick> services = new ConcurrentHashMap<>();

    public ServiceTick removeService(@NonNull ServiceUniqueId uniqueId) {
        // Removing an absent id returns null and skips onUnregister, so unregistering the same
        // service twice notifies it once.
        ServiceComponent service = services.remove(uniqueId);
        if (service != null) {
            service.onUnregister();
            if (ExtensionLog.isEnabled()) {
                ExtensionLog.info("[ElteZo]---> unregister, service uniqueId: " + uniqueId + ", service: " + service.getClass().getSimpleName());
            }
        }
        return (ServiceTick) service;
    }

    @Nullable
    protected final ServiceTick getService(ServiceUniqueId serviceUniqueId) {
        return findService(serviceUniqueId);
    }

    @Nullable
    protected ServiceTick findService(ServiceUniqueId serviceUniqueId) {
        return services.get(serviceUniqueId);
    }

    @NonNull
    protected final ServiceTick requireService(ServiceUniqueId serviceUniqueId, String tag) throws ServiceInvokeException {
        ServiceTick service = findService(serviceUniqueId);
        // A missing id becomes a ServiceInvokeException carrying the manager's class name and the
        // caller's tag, where getService would return null instead.
        if (service == null) {
            throw new ServiceInvokeException("[" + this.getClass().getSimpleName() + "]" + tag + " error: can not found serviceTick uniqueId " + serviceUniqueId + "!");
        }
        return service;
    }

    @Nullable
    public ServiceTick getByName(@NonNull String name) {
        return findByName(name);
    }

    @Nullable
    protected ServiceTick findByName(@NonNull String name) {
        // This is a linear scan over the map's weakly consistent view. The first entry whose key
        // name text-equals the argument wins, and with duplicate names which one that is follows
        // map iteration order, not registration order.
        for (Map.Entry<ServiceUniqueId, ServiceTick> entry : services.entrySet()) {
            if (TextUtils2.textEquals(entry.getKey().getName(), name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void destroy() {
        // Drops every entry without calling onUnregister on any of them, unlike removeService.
        services.clear();
    }

    @Override
    public void setController(@NonNull IServiceKeeperController controller) {
        this.controller = controller;
    }

    @Override
    public ServiceTick register(@NonNull ServiceTick serviceObject) throws DuplicateServiceException {
        ServiceUniqueId uniqueId = (ServiceUniqueId) serviceObject.getUniqueId();
        // When the id is taken, putIfAbsent returns the stored service; the new one is rejected,
        // the old one stays, and onRegister is not called.
        if (services.putIfAbsent(uniqueId, serviceObject) != null) {
            throw new DuplicateServiceException("[" + this.getClass().getSimpleName() + "]Error: Duplicate services uniqueId named " + uniqueId + " to register !");
        }
        if (ExtensionLog.isEnabled()) {
            ExtensionLog.info("[" + this.getClass().getSimpleName() + "]---> register, service uniqueId: " + uniqueId + ", service: " + serviceObject.getClass().getSimpleName());
        }
        serviceObject.onRegister();
        return serviceObject;
    }

    @Override
    public ServiceTick unregister(@NonNull ServiceTick serviceObject) {
        return removeService((ServiceUniqueId) serviceObject.getUniqueId());
    }
}
