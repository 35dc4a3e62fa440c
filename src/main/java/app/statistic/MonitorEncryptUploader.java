/*
 * Extends EncryptUploader and changes only how an upload address is formed. The path handed to
 * buildUploadUrl is appended to one fixed base, so the domain configuration passed in plays no
 * part in that address. All other upload behaviour comes from the superclass.
 */
package app.statistic;

import app.domain.DomainConfig;
import com.netease.cloudmusic.core.statistic.RequestCountListener;
import com.netease.cloudmusic.core.statistic.encrypt.EncryptUploader;

public class MonitorEncryptUploader extends EncryptUploader {
    private final DomainConfig domainConfig;

    public MonitorEncryptUploader(DomainConfig domainConfig, String path, String channel,
                                  RequestCountListener listener, String logDir) {
        super(domainConfig, path, channel, listener, logDir);
        this.domainConfig = domainConfig;
    }

    @Override
    protected String buildUploadUrl(String path) {
        // Nothing is inserted between the base and the path, so a path such as
        // "clientlog/encrypt/upload/monitor" is joined directly after the base's trailing slash.
        return "https://clientlog.example/api/" + path;
    }
}
