package com.netease.cloudmusic.core.statistic;

/**
 * 统计参数
 */
public class StatisticConstants {

    /**
     * 最大存储容量
     */
    public static int maxStorageSize = 2 * 1000 * 1000;
    /**
     * 最大日志条数
     */
    public static int maxLogCount = 1000;
    /**
     * 最大文件数量
     */
    public static int maxFileCount = 50;
    /**
     * 上传条数上限
     */
    public static int maxUploadBatch = 20;
    /**
     * 请求超时
     */
    public static int requestTimeout = 10 * 1000;
    /**
     * 文件保留时间
     */
    public static int expireSeconds = 10 * 60; // 10 min
    /**
     * 加密开启
     */
    public static boolean encryptEnabled = true;
    /**
     * 上传开启
     */
    public static boolean uploadEnabled = true;

}
