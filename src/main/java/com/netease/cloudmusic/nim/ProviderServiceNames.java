package com.netease.cloudmusic.nim;

/**
 * Router names of the per-type IRetrofitProvider services, one per business type in ChatTypes.
 */
final class ProviderServiceNames {

    private ProviderServiceNames() {
    }

    /**
     * The provider name for a service type: "nim_retrofit_" and the type's business type, so
     * types sharing a business type share a provider.
     */
    static String getServiceName(int type) {
        return "nim_retrofit_" + ChatTypes.TypeMapper.getBizType(type);
    }
}
