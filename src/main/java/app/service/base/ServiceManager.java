package app.service.base;

import androidx.annotation.NonNull;

import com.netease.android.extension.servicekeeper.controller.IServiceKeeperController;

import app.service.component.ServiceComponent;
import app.service.exception.DuplicateServiceException;
import app.service.lifecycle.ServiceLifecycle;
import app.uniqueid.UniqueIdHolder;

/**
 * Registry of services keyed by unique id. register rejects duplicate ids, and unregister returns
 * the removed service or null.
 */
public interface ServiceManager<ServiceUniqueId extends UniqueIdHolder, ServiceTick extends ServiceComponent> extends ServiceLifecycle {

    /**
     * Register service object.
     * @param serviceObject The service instance.
     * @return The service instance.
     * @throws DuplicateServiceException A service with the same unique id is already registered.
     */
    ServiceTick register(@NonNull ServiceTick serviceObject) throws DuplicateServiceException;

    /**
     * 注销Service
     * @param serviceObject The service instance.
     */
    ServiceTick unregister(@NonNull ServiceTick serviceObject);

    /**
     * The abstract base only stores the controller for subclasses to use.
     */
    void setController(@NonNull IServiceKeeperController controller);
}
