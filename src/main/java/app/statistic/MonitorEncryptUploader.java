package app.statistic;

import app.domain.DomainConfig;
import com.netease.cloudmusic.core.statistic.RequestCountListener;
import com.netease.cloudmusic.core.statistic.encrypt.EncryptUploader;

public class MonitorEncryptUploader extends EncryptUploader {
    private final DomainConfig domainConfig;

    public MonitorEncryptUploader(DomainConfig domainConfig, String slot, String cmd,
                                  RequestCountListener listener, String str) {
        super(domainConfig, slot, cmd, listener, str);
        this.domainConfig = domainConfig;
    }

    /**
     * Uses a fixed base address rather than domainConfig; path is appended verbatim, so it should
     * not start with a slash.
     */
    @Override
    protected String buildUploadUrl(String path) {
        return "https://clientlog.example/api/" + path;
    }
}
