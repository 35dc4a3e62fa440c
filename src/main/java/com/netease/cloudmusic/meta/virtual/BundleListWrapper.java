package com.netease.cloudmusic.meta.virtual;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the rncache list endpoints: the bundles to preload and the API config that travels
 * with them.
 */
public class BundleListWrapper implements Serializable {

    private static final long serialVersionUID = -90000017L;

    private List<BundleMetaInfo> rnInfos;
    private Object apiConfig;

    public List<BundleMetaInfo> getRnInfos() {
        return rnInfos;
    }

    public void setRnInfos(List<BundleMetaInfo> rnInfos) {
        this.rnInfos = rnInfos;
    }

    public Object getApiConfig() {
        return apiConfig;
    }

    public void setApiConfig(Object apiConfig) {
        this.apiConfig = apiConfig;
    }
}
