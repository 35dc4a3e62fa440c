package common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parameters added to every statistics record of this process: params to the encrypted BI
 * channel (StatisticUploader), extraLogInfo to the real-time one (StatisticHelper). Both maps are
 * live, so entries put later reach the records written after.
 */
public class CommonParamsHolder {

    private static final CommonParamsHolder INSTANCE = new CommonParamsHolder();

    private final Map<String, Object> params = new ConcurrentHashMap<>();
    private final Map<String, Object> extraLogInfo = new ConcurrentHashMap<>();

    public static CommonParamsHolder getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, Object> getExtraLogInfo() {
        return extraLogInfo;
    }
}
