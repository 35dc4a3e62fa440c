/*
 * Builds a StatisticSender for configuration ids 3000, 3001 and 3002. Each id runs through four
 * parallel switches that pick an upload path, a channel name, a feature switch and a logger, and
 * the switch and logger are then handed to the builder. Id 3001 gets a null path and channel and a
 * StatLogSink, which takes neither. The other two ids get uploaders bound to the shared
 * DomainConfig instance. Every switch must list the same ids, because an id accepted by one switch
 * but missing from another would throw there.
 */
package app.statistic;

import app.domain.DomainConfig;
import app.statlog.LogUploader;
import app.statlog.StatLogSink;
import com.netease.cloudmusic.core.statistic.FeatureSwitch;
import com.netease.cloudmusic.core.statistic.StatisticSender;

public class StatisticConfigFactory {
    public static StatisticSender createConfig(int configId) {
        // The path and channel are computed first, so an unsupported id throws
        // IllegalArgumentException here, before any builder or uploader is created.
        String slot = getUploadPath(configId);
        String channel = getLogFileName(configId);
        StatisticSender.Builder builder = new StatisticSender.Builder();
        FeatureSwitch featureSwitch = createPhoneStateCheck(configId);
        StatisticSender.Logger2 logger = createUploadTask(configId, slot, channel);
        builder.setSender(featureSwitch).setLogger(logger);
        return builder.build();
    }

    /**
     * Returns the channel name; 3001 maps to null because its StatLogSink is built without one.
     */
    private static String getLogFileName(int configId) {
        String channel;
        switch (configId) {
            case 3000:
                channel = "realtime_log_prefer_file";
                break;
            case 3001:
                channel = null;
                break;
            case 3002:
                channel = "realtime_monitor_log_prefer_file";
                break;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
        return channel;
    }

    /**
     * The channel arrives here as sp. Ids 3000 and 3002 pass path and channel to uploaders that
     * also share DomainConfig's single instance.
     */
    private static StatisticSender.Logger2 createUploadTask(int configId, String path, String sp) {
        StatisticSender.Logger2 uploader;
        switch (configId) {
            case 3000:
                uploader = new LogUploader(path, sp, DomainConfig.getInstance());
                break;
            case 3001:
                uploader = new StatLogSink();
                break;
            case 3002:
                uploader = new ZipLogUploader(path, sp, DomainConfig.getInstance());
                break;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
        return uploader;
    }

    private static String getUploadPath(int configId) {
        String path;
        switch (configId) {
            case 3000:
                path = "clientlog/batch/fast";
                break;
            case 3001:
                path = null;
                break;
            case 3002:
                path = "clientlog/upload/sysaction";
                break;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
        return path;
    }

    /**
     * All three ids get a fresh PhoneStateCheck. The switch only rejects unknown ids in the same
     * way as the other three switches.
     */
    private static FeatureSwitch createPhoneStateCheck(int configId) {
        FeatureSwitch checker;
        switch (configId) {
            case 3000:
            case 3001:
            case 3002:
                checker = new PhoneStateCheck();
                break;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
        return checker;
    }
}
