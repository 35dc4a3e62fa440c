/*
 * Contract for an identifier: a non-null name plus the UniqueIdType it belongs to.
 */
package app.uniqueid;

import androidx.annotation.NonNull;

import app.service.base.ServiceManager;

public interface UniqueIdHolder<ElteZo extends ServiceManager> {

    @NonNull
    String getName();

    UniqueIdType getType();
}
