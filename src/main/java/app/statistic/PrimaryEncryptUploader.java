package app.statistic;

import app.domain.DomainConfig;
import com.netease.cloudmusic.core.statistic.RequestCountListener;
import com.netease.cloudmusic.core.statistic.encrypt.EncryptUploader;

/**
 * Keeps the base class upload URL because buildUploadUrl is not overridden, unlike
 * MonitorEncryptUploader.
 */
public class PrimaryEncryptUploader extends EncryptUploader {
    private final DomainConfig domainConfig;

    public PrimaryEncryptUploader(DomainConfig domainConfig, String path, String str,
                                  RequestCountListener listener, String str2) {
        super(domainConfig, path, str, listener, str2);
        this.domainConfig = domainConfig;
    }
}
