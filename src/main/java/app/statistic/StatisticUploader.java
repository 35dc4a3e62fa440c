/*
 * Builds the statistics library's upload configuration for ids 1000, 1001 and 1002, whose channels
 * are "bi", "monitor" and "sysdebug". buildUploadConfig gathers per-id values from private
 * switches and reads intervals from StatisticConfig. It also creates a fresh encrypt uploader,
 * rate limiter, account-change notifier and phone-state policy, and feeds them all to one builder.
 * The directory constants are computed when the class loads, so AppContext must already hold a
 * context by then. Ids outside the three throw IllegalArgumentException, except in the hook
 * switch, which yields null.
 */
package app.statistic;

import app.AppContext;
import app.domain.DomainConfig;
import common.CommonParamsHolder;
import app.util4.AppUtils;
import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.core.statistic.StatisticConfig.Builder;
import com.netease.cloudmusic.core.statistic.StatisticConfig.FileHandler;
import com.netease.cloudmusic.core.statistic.JsonProcessor;
import com.netease.cloudmusic.core.statistic.RequestCountListener;
import com.netease.cloudmusic.core.statistic.encrypt.AccountChangeNotifier;
import com.netease.cloudmusic.core.statistic.encrypt.CookieReporter;
import com.netease.cloudmusic.core.statistic.encrypt.LogRateLimiter;
import com.netease.cloudmusic.core.statistic.encrypt.StatisticNetworkAgent;

import java.io.File;
import java.util.Map;

public class StatisticUploader {
    /**
     * Resolved once at class initialisation from the app's files directory, as
     * files/encryptStatistic, with the sequence directory nested inside it.
     */
    public static final String   STATISTIC_DIR            = AppContext.getContext().getFilesDir() + File.separator + "encryptStatistic";
    public static final String   SEQUENCE_DIR             = STATISTIC_DIR + File.separator + "sequence";
    /**
     * Read only by the hook built for id 1000; when true, each processed record gains "_vip": 1.
     */
    private static      boolean  vipEnabled               = false;

    static boolean isVipEnabled() {
        return vipEnabled;
    }

    public static com.netease.cloudmusic.core.statistic.StatisticConfig buildUploadConfig(int configId) {
        // The builder's app-key slot receives the statistics directory and its app-version slot
        // receives the sequence directory, exactly as assigned here.
        String appKey = STATISTIC_DIR;
        String appVersion = SEQUENCE_DIR;
        String uploadPath = getUploadPath(configId);
        String channel = getChannelName(configId);
        String deviceId = getSequenceKey(configId);
        // This value comes from the interval logic in getUploadTimeout and is handed to
        // setSizeLimit below.
        long sizeLimit = getUploadTimeout(configId);
        // The background interval goes to setTimeoutMillis and the foreground interval to
        // setIntervalMillis in the chain below; both fall back to 1000 milliseconds when the
        // service is missing.
        long intervalMillis = StatisticConfig.getFastUploadIntervalBackground();
        long timeoutMillis = StatisticConfig.getFastUploadIntervalForeground();
        // One LogRateLimiter instance serves both as the uploader's request-count listener and as
        // the builder's header provider.
        LogRateLimiter provider = new LogRateLimiter();
        AccountChangeNotifier listener = new AccountChangeNotifier("com.example.app.action.UPDATE_MULTI_PROCESS_USERID");
        StatisticConfig2 policy = new StatisticConfig2();
        FileHandler uploader = createEncryptUploader(configId, uploadPath, channel, provider, null);
        // The policy is attached to the uploader before the configuration is built.
        uploader.onFile(policy);
        // Sets a process-wide flag on StatisticNetworkAgent each time a configuration is built, so
        // the most recent call's setting holds for every configuration.
        StatisticNetworkAgent.setSkipInterceptor(StatisticConfig.isLogFallbackRetryEnabled());
        Builder builder = new Builder();
        PhoneStatePolicy phoneStatePolicy = new PhoneStatePolicy();
        // This is null for 1001 and 1002, so only id 1000 gets a filter.
        JsonProcessor processor = createExtraHook(configId);
        // The cookie JSON is built once, at this point, and is not rebuilt per upload by this
        // code.
        builder.setAppKey(appKey)
                .setAppVersion(appVersion)
                .setChannel(channel)
                .setDeviceId(deviceId)
                .setUserInfo(CookieReporter.buildCookieJson())
                .setSizeLimit(sizeLimit)
                .setTimeoutMillis(intervalMillis)
                .setIntervalMillis(timeoutMillis)
                .setFileHandler(uploader)
                .setHeaderProvider(provider)
                .setListener(listener)
                .setSender(phoneStatePolicy)
                .setFilter(processor);
        return builder.build();
    }

    private static String getChannelName(int configId) {
        String channel;
        switch (configId) {
            case 1000:
                channel = "bi";
                break;
            case 1001:
                channel = "monitor";
                break;
            case 1002:
                channel = "sysdebug";
                break;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
        return channel;
    }

    /**
     * For id 1000 the value is the debug or the normal log interval, depending on whether the app
     * is debuggable; 1001 and 1002 use a fixed 30000. A zero or negative result is replaced: for
     * example, a stored debug value of -5 becomes getLogUploadInterval, which is 10000 when
     * nothing is configured.
     */
    private static long getUploadTimeout(int configId) {
        long sizeLimit;
        switch (configId) {
            case 1000:
                if (AppUtils.isDebuggable()) {
                    sizeLimit = StatisticConfig.getDebugLogUploadInterval();
                } else {
                    sizeLimit = StatisticConfig.getLogUploadInterval();
                }
                break;
            case 1001:
            case 1002:
                sizeLimit = 30000;
                break;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
        if (sizeLimit <= 0) {
            sizeLimit = StatisticConfig.getLogUploadInterval();
        }
        return sizeLimit;
    }

    private static JsonProcessor createExtraHook(int configId) {
        JsonProcessor processor;
        switch (configId) {
            case 1000:
                // The hook creates an object when the record is null and copies every common
                // parameter into it, overwriting keys of the same name. It then adds "_vip" when
                // the flag is set.
                processor = new JsonProcessor() {
                    @Override
                    public JSONObject process(JSONObject json) {
                        if (null == json) {
                            json = new JSONObject();
                        }
                        Map<String, Object> kvs = CommonParamsHolder.getInstance().getParams();
                        for (Map.Entry<String, Object> entry : kvs.entrySet()) {
                            json.put(entry.getKey(), entry.getValue());
                        }
                        if (StatisticUploader.isVipEnabled()) {
                            json.put("_vip", 1);
                        }
                        return json;
                    }
                };
                break;
            default:
                processor = null;
                break;
        }
        return processor;
    }

    /**
     * Ids 1000 and 1002 pass the same "BI_SEQ" key to setDeviceId, while 1001 passes its own key.
     */
    private static String getSequenceKey(int configId) {
        String sequenceKey;
        switch (configId) {
            case 1000:
            case 1002:
                sequenceKey = "BI_SEQ";
                break;
            case 1001:
                sequenceKey = "MONITOR_SEQ";
                break;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
        return sequenceKey;
    }

    /**
     * Ids 1001 and 1002 share MonitorEncryptUploader, whose upload addresses come from its fixed
     * base; 1000 uses PrimaryEncryptUploader, which keeps the superclass behaviour.
     */
    private static FileHandler createEncryptUploader(int configId, String uploadPath, String channel, RequestCountListener listener, String logDir) {
        FileHandler uploader;
        switch (configId) {
            case 1000:
                uploader = new PrimaryEncryptUploader(DomainConfig.getInstance(), uploadPath, channel, listener, logDir);
                break;
            case 1001:
            case 1002:
                uploader = new MonitorEncryptUploader(DomainConfig.getInstance(), uploadPath, channel, listener, logDir);
                break;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
        return uploader;
    }

    /**
     * This is called first in buildUploadConfig, so an unsupported id throws here before any
     * object is created.
     */
    private static String getUploadPath(int configId) {
        String path;
        switch (configId) {
            case 1000:
                path = "clientlog/encrypt/upload";
                break;
            case 1001:
                path = "clientlog/encrypt/upload/monitor";
                break;
            case 1002:
                path = "clientlog/encrypt/upload/sysaction";
                break;
            default:
                throw new IllegalArgumentException("Unsupported configuration type");
        }
        return path;
    }
}
