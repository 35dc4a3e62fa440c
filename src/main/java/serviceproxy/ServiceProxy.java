package serviceproxy;

import androidx.annotation.NonNull;

import component.ServiceComponent;

/**
 * Service component identified by a ProxyServiceId that hands out one proxy.
 */
public interface ServiceProxy<Proxy> extends
        ServiceComponent<ProxyServiceId<Proxy>> {

    @NonNull
    Proxy getProxy();
}
