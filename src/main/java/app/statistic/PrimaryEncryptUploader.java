/*
 * Extends EncryptUploader without overriding anything, so address building and uploading come
 * wholly from the superclass. StatisticUploader picks this type for configuration 1000 and the
 * monitor variant for the other ids.
 */
package app.statistic;

import app.domain.DomainConfig;
import com.netease.cloudmusic.core.statistic.RequestCountListener;
import com.netease.cloudmusic.core.statistic.encrypt.EncryptUploader;

public class PrimaryEncryptUploader extends EncryptUploader {
    private final DomainConfig domainConfig;

    public PrimaryEncryptUploader(DomainConfig domainConfig, String path, String channel,
                                  RequestCountListener listener, String logDir) {
        super(domainConfig, path, channel, listener, logDir);
        this.domainConfig = domainConfig;
    }
}
