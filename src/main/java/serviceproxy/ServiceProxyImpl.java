package serviceproxy;

import androidx.annotation.NonNull;

import component.BundleChain;
import util.TextUtils2;

/**
 * Keeps the proxy given at construction and returns that same object from every getProxy call. The
 * id is passed up to BundleChain.
 */
public class ServiceProxyImpl<Proxy> extends BundleChain<ProxyServiceId<Proxy>> implements
        ServiceProxy<Proxy> {

    private Proxy proxy;

    public ServiceProxyImpl(@NonNull ProxyServiceId<Proxy> uniqueId, @NonNull Proxy proxy) {
        super(uniqueId);
        this.proxy = proxy;
        TextUtils2.checkNotNull(proxy);
    }

    @NonNull
    @Override
    public Proxy getProxy() {
        return proxy;
    }
}
