package com.netease.cloudmusic.monitor;

import com.netease.cloudmusic.INoProguard;

import java.util.Map;

import sampling.Sampler;
import trace.Trace2;

/**
 * 线上监控接口
 * <p>
 * 用来采集和上报监控数据. 元信息字段(数据名称、数据版本等)以 {@code meta.} 为前缀写入上报数据.
 * <p>
 * 基本使用流程:
 * <ol>
 *   <li>定义数据名称 {@code name} 以及相应的版本号 {@code version}, 相同数据的不同版本以版本号区分.</li>
 *   <li>定义日志数据.</li>
 *   <li>使用 {@link #log(String, int, Map)} 提交数据.</li>
 * </ol>
 * <p>
 * ⚠️注意:
 * 不要手动记录或添加平台内置字段(比如用户信息、平台版本、设备信息等), 这些信息在提交数据中有平台自动记录, 业务层无需关心.
 * 以 {@code _} 开头的非内置字段会被视为非法字段.
 */
public interface Monitor extends INoProguard {

    /**
     * Marks data logged without a version. logImpl accepts it as the only negative version; any
     * other negative value, such as -2, is rejected.
     */
    int INVALID_DATA_VERSION = -1;

    /**
     * Keys starting with "_" are built-in. DataHandler accepts such a key from a caller only if it
     * has registered that same key itself.
     */
    String KEY_APP_VER_NAME = "_appVerName";
    String KEY_APP_VER_CODE = "_appVerCode";
    String KEY_APP_BUILD_NO = "_appBuildNo";
    String KEY_APP_CHANNEL = "_appChannel";
    String KEY_OS_NAME = "_osName";
    String KEY_OS_VER = "_osVer";
    String KEY_DEV_ID = "_devId";

    String KEY_DEV_MODEL = "_devModel";

    String KEY_MOBILE_BRAND = "_brand";
    String KEY_MOBILE_MODEL = "_model";
    String KEY_LANG = "_lang";
    String KEY_NETWORK = "_network";
    String KEY_SCREEN_RES = "_screenRes";
    String KEY_USER_ID = "_userId";
    String KEY_ANONYMOUS = "_anonymous";
    /**
     * This key has no "_" prefix, so a caller may pass it freely. It is still overwritten by the
     * built-in value unless existing values are kept.
     */
    String KEY_RUNTIME = "runtime";

    String KEY_CODE = "code";
    String KEY_MESSAGE = "message";

    /**
     * 记录监控数据, 默认进行数据采样
     *
     * @param name 监控名称
     * @param data 自定义监控数据
     */
    void log(String name, Map<String, Object> data);

    /**
     * 记录监控数据, 默认进行数据采样
     *
     * @param name    监控名称
     * @param version 监控数据版本
     * @param data    自定义监控数据
     */
    void log(String name, int version, Map<String, Object> data);

    /**
     * 记录监控数据, 采样命中后实时上报
     *
     * @param name 监控名称
     * @param data 自定义监控数据
     */
    void logImmediate(String name, Map<String, Object> data);


    /**
     * 实时发送自定义字段数据, 不进行数据采样, 上报结果通过回调返回
     */

    void logImmediate(String name, Map<String, Object> data, MonitorCallback callback);

    /**
     * 记录监控数据, 不进行数据采样
     *
     * @param name 数据名称
     * @param data 自定义数据
     */
    void logNoSample(String name, Map<String, Object> data);

    /**
     * 记录监控数据(高阶版)
     *
     * @param name      数据名称
     * @param version   数据版本
     * @param data      自定义数据
     * @param rawSample 是否保留自定义数据中已有的内置字段, 不被公共字段覆盖
     * @param newRate   自定义配置该数据的采样率
     */
    void log(String name, int version, Map<String, Object> data, boolean rawSample, double newRate);

    /**
     * 上报异常
     * <p>
     * 该上报使用监控数据名称 {@code ExceptionReport} 标识, 并包含信息 {@code message, stacktrace} 字段.
     *
     * @param throwable 异常对象
     */
    @Deprecated
    void reportException(Throwable throwable);

    /**
     * 上报异常
     * <p>
     * 该上报使用监控数据名称 ${@code name} 标识, 并包含信息 {@code message, stacktrace} 字段.
     *
     * @param throwable 异常对象
     * @param name      监控数据名称
     */
    void reportException(String name, Throwable throwable);

    /**
     * 开发数据上报
     *
     * @param name   监控数据名称
     * @param rate   采样率
     * @param tag    标签
     * @param level  级别
     * @param params 监控数据字段, 键值对形式
     */
    @Deprecated
    void logDevBI(String name, Double rate, String tag, String level, Object... params);

    /**
     * 主动上报
     *
     * @param name   监控数据名称
     * @param rate   采样率
     * @param tag    标签
     * @param params 监控数据字段, 键值对形式
     */
    void logActiveReport(String name, Double rate, String tag, Object... params);

    //
    // Trace2
    //

    /**
     * 检查 TraceId 是否存在
     *
     * @param traceId 链路 Id
     */
    boolean containTrace(String traceId);

    /**
     * 生成新的 TraceId
     *
     * @param monitorName 监控数据名称
     */
    String generateTraceId(String monitorName);

    /**
     * 获取 Trace2 对象
     *
     * @param traceId 链路 Id
     */
    Trace2 getTrace(String traceId);

    /**
     * 保存 Trace2 对象
     *
     * @param trace Trace2 对象
     */
    boolean putTrace(Trace2 trace);

    /**
     * 移除 Trace2 对象
     *
     * @param traceId 链路 Id
     */
    Trace2 removeTrace(String traceId);

    //
    // Sampler
    //
    Sampler getSampler(String name);

    /**
     * An empty name or a null sampler is ignored. A registered sampler replaces the default one
     * for that name only.
     */
    void setSampler(String name, Sampler sampler);

    /**
     * Receives the outcome of logImmediate with a callback. onResult is called on success, and
     * onResultDetail is called on failure with the failure code as detail.
     */
    interface MonitorCallback {
        void onResult(String status,String result);
        void onResultDetail(String status,String result,String detail);
    }
}
