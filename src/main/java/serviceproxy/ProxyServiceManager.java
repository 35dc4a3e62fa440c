package serviceproxy;

import app.service.base.ServiceManager;

/**
 * Combines proxy lookup with the generic manager keyed by ProxyServiceId.
 */
public interface ProxyServiceManager
        extends
        ProxyLookup,
        ServiceManager<ProxyServiceId, ServiceProxy> {
}
