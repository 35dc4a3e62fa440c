/*
 * Narrows the service-keeper controller's process method to service components. It takes a
 * non-null instance, may return null and may throw DuplicateServiceException.
 */
package app.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.android.extension.servicekeeper.controller.IServiceKeeperController;

import serviceerror.DuplicateServiceException;
import eltezo.ServiceComponent;

public interface ElteZoGuard extends IServiceKeeperController {

    @Nullable
    @Override
    <ServiceTick extends ServiceComponent> ServiceTick process(@NonNull ServiceTick instance) throws DuplicateServiceException;
}
