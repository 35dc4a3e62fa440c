package com.netease.cloudmusic.core.statistic.encrypt;

import android.annotation.SuppressLint;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.network.NetworkStateListener;
import app.network.error.LibraryException;
import app.util4.DeviceInfoUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.appground.IAppGlobalEventManager;
import com.netease.cloudmusic.appground.IAppGroundManager;
import com.netease.cloudmusic.core.statistic.ArrayUtils;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.core.statistic.RequestCountListener;
import com.netease.cloudmusic.core.statistic.SequenceState;
import com.netease.cloudmusic.core.statistic.StatisticConfig;
import com.netease.cloudmusic.core.statistic.StatisticLogger;
import com.netease.cloudmusic.core.statistic.StatisticPolicy;
import com.netease.cloudmusic.core.statistic.UploadResult;
import com.netease.cloudmusic.core.statistic.UserIdUtils;
import com.netease.cloudmusic.core.statistic.encrypt.meta.SeqCheckMeta;
import com.netease.cloudmusic.core.statistic.encrypt.meta.SimpleFileInfo;

import domain.AbsDomainConfig;

import proxy.config.ProxyConfigLoader;

import app.AppContext;
import app.Config2;
import app.ServiceFacade;
import app.ThreadUtils;

import abtest.ABTestLogProvider;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class EncryptUploader implements StatisticConfig.FileHandler, NetworkStateListener {
    protected StatisticLogger logger = null;
    private volatile String networkType = DeviceInfoUtils.getNetworkTypeName();
    private volatile int simSlot = DeviceInfoUtils.getNetworkType();
    private final String apiUrl;
    private final AbsDomainConfig urlProvider;
    private final String channel;
    private final RequestCountListener countListener;
    // 日志文件目录
    private final String logDir;
    public EncryptUploader(AbsDomainConfig urlProvider,
                             String apiUrl,
                             String channel,
                             RequestCountListener countListener,
                             String logDir) {
        this.apiUrl = apiUrl;
        this.urlProvider = urlProvider;
        this.channel = channel;
        this.countListener = countListener;
        this.logDir = logDir;

        // 注册网络状态监听器
        ServiceFacade.getService(IAppGlobalEventManager.class).registerNetworkStateReceiver(this);
    }

    private void reportLoggerOpen(String msg) {
        try {
            writeDebugLog(new Object[]{"subtype", "onLoggerOpen", "msg", msg, "processEnum", AppContext.getInstance().getProcessType()});
        } catch (LibraryException e) {
            e.printStackTrace();
        }
    }

    private void reportError(int errorCode, String msg) {
        try {
            writeDebugLog(new Object[]{"subtype", "onerror", "code", errorCode, "msg", msg});
        } catch (LibraryException e) {
            e.printStackTrace();
        }
    }

    private void reportLog(String msg) {
        try {
            writeDebugLog(new Object[]{"subtype", "onlog", "msg", msg, "code", -1100});
        } catch (LibraryException e) {
            e.printStackTrace();
        }
    }

    private void writeDebugLog(Object[] args) {
        if(!isDebugEnabled()) {
            return;
        }
        final Object[] mData = new Object[]{"mspm", "check_encrypt_statistic_detail", "action", "bi_logger_encypt"};
        if (logger != null) {
            logger.log("sysdebug", ArrayUtils.concat(mData, args));
        }
    }

    private static Map<String, Boolean> buildFileStatusMap(List<File> files) {
        Map<String, Boolean> map;
        if (files == null || files.isEmpty()) {
            map = Collections.emptyMap();
        } else {
            map = new HashMap<>(files.size());
            for (File file : files) {
                map.put(file.getAbsolutePath(), false);
            }
        }
        return map;
    }

    @Override
    public List<File> listFiles2(String userId) {
        List<File> files = new ArrayList<>();
        if (TextUtils.isEmpty(userId)) {
            return files;
        }

        if (UserIdUtils.isDefaultUserId(userId)) {
            // 游客模式-直接返回空集合
            return files;
        }

        if (!FileUtils2.exists(logDir)) {
            return files;
        }

        // 只保留属于当前用户的日志文件
        File[] fArray = new File(logDir).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                File f = new File(dir, name);
                String ext = FileUtils2.getOwnerId(f);
                return !f.isDirectory() && ext.equals(userId);
            }
        });
        if (fArray != null && fArray.length > 0) {
            files.addAll(Arrays.asList(fArray));
        }

        return files;
    }

    @Override
    public void deleteFile(String enc) {
        ThreadUtils.submitRunnable(() -> reportLoggerOpen(enc));
    }

    @SuppressLint("CheckResult")
    @Override
    public void markFile(String fileName) {
        ThreadUtils.submitRunnable(() -> reportLog(fileName));
    }

    @Override
    public void onNetworkChanged(int oldType, int newType, NetworkInfo networkInfo) {
        networkType = DeviceInfoUtils.getNetworkTypeName(networkInfo);
        simSlot = DeviceInfoUtils.getNetworkTypeCode(networkInfo);
    }

    @Override
    public UploadResult upload(List<File> files) {
        final UploadResult uploadResult = new UploadResult();
        if (!DeviceInfoUtils.isConnected()) {
            return uploadResult;
        }

        final Map<String, Boolean> successFiles = buildFileStatusMap(files);
        final StatisticNetworkAgent.UploadResult upload = doUpload(files, buildUploadUrl(apiUrl));
        final List<String> names = upload.getSuccessfiles();
        for (final File file : files) {
            successFiles.put(file.getPath(), names.contains(file.getName()));
        }
        uploadResult.setFileResults(successFiles);
        uploadResult.setStartTime(upload.getRate());
        uploadResult.setEndTime(upload.getMinRate());
        uploadResult.setCount(upload.getRateTimes());
        uploadResult.setMessage(upload.getXinfo());
        // 丢弃文件集合
        uploadResult.setFailedFiles(upload.getLocalDropFiles());
        if (upload.getRequestCount() > 0 && countListener != null) {
            countListener.reportRequestCount(upload.getRequestCount());
        }
        // 校验加密日志上传结果，上报日志序列
        reportUploadResult(uploadResult);
        return uploadResult;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onError(int errorCode, String error) {
        ThreadUtils.submitRunnable(() -> reportError(errorCode, error));
    }

    @Override
    public void onSequence(SequenceState storedSequence) {
    }

    @Override
    public void onFile(StatisticPolicy config) {
        StatisticNetworkAgent.setConfig(config);
    }

    @Override
    public String encodeRecord(String key, JSONObject json, Map<String, Object> extras, long timestamp) {
        if (json == null) {
            json = new JSONObject();
        }
        json.put("pid", android.os.Process.myPid());
        json.put("lca", AppContext.getInstance().getProcessType());
        json.put("_log_thoroughfare", channel);
        json.put("netstatus", networkType);
        // abTest
        ABTestLogProvider abtest = ServiceFacade.getLegacyServiceTyped("abtest", ABTestLogProvider.class);
        String abtestLog = null;
        if(abtest != null) {
            abtestLog =  abtest.getAbTestLog();
        }
        if (abtestLog != null) {
            json.put("abtest", abtestLog);
        }
        // libra
        IABTestManager libra = ServiceFacade.getService(IABTestManager.class);
        if (libra != null) {
            json.put("libra_abt", libra.getLibraLogStr());
        }
        IAppGroundManager appGroundManager = ServiceFacade.getService(IAppGroundManager.class);
        if (appGroundManager.isBackground()) {
            json.put("_ib", 1);
        }
        String buildType = Config2.env;
        if (buildType != null) {
            json.put("buildType", buildType);
        }
        if (simSlot == 1) {
            final int cardType = ProxyConfigLoader.getSpTypeIfValid();
            if (cardType != -1) {
                json.put("_card", cardType);
            }
        }
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        }

        final StringBuilder sb = new StringBuilder();
        sb.append(timestamp / 1000L);
        sb.append('\u0001');
        sb.append(key);
        sb.append('\u0001');
        sb.append(json.toString());
        sb.append("\n");
        return sb.toString();
    }

    protected void reportUploadResult(@NotNull UploadResult uploaderResult) {
        if(!isDebugEnabled()) {
            return;
        }

        IStatistic LD = ServiceFacade.getService(IStatistic.class);
        if (LD == null) {
            return;
        }
        // 分别封装成功和失败文件
        SeqCheckMeta meta = new SeqCheckMeta();
        meta.setScene("files_upload_response");
        meta.setChannel(channel);
        meta.setAction("bi_logger_encypt");
        meta.setXinfo(uploaderResult.getMessage());
        Map<String, Boolean> fileList = uploaderResult.getFileResults();
        for (Map.Entry<String, Boolean> item : fileList.entrySet()) {
            SequenceState seq = LD.getStatisticFileInfo(item.getKey());
            if(seq == null) {
                continue;
            }
            final String fileName = item.getKey();
            final File file = new File(fileName);
            if(!file.exists() || !file.isFile()) {
                continue;
            }
            SimpleFileInfo info = new SimpleFileInfo();
            info.setFilename(file.getName());
            info.setFileSize(file.length());
            info.setSeqStart(seq.getFirstTime());
            info.setSeqEnd(seq.getLastTime());
            List<Long> seqs = seq.getFileSizes();
            if(seqs != null && !seqs.isEmpty()) {
                StringBuilder detail = new StringBuilder();
                // 以逗号隔开
                for (int i = 0; i < seqs.size(); i++) {
                    detail.append((seqs.get(i) != null) ? seqs.get(i).toString() : "");
                    if (i != seqs.size() - 1) {
                        detail.append(",");
                    }
                }
                info.setSeqs(detail.toString());
            }
            if (Boolean.TRUE.equals(item.getValue())) {
                meta.getSuccessFiles().add(info);
            } else {
                meta.getFailedFiles().add(info);
            }
        }
        JSONObject json = (JSONObject) JSON.toJSON(meta);
        json.put("mspm", "check_encrypt_statistic_seq");
        if(logger != null) {
            logger.logJSON("sysdebug", json);
        }
    }

    protected String buildUploadUrl(String api) {
        return urlProvider.getBiEncryptLogApiUrl(true, false, api);
    }

    protected boolean isDebugEnabled() { return false; }

    protected StatisticNetworkAgent.UploadResult doUpload(List<File> files, String nextUrl) {
        return StatisticNetworkAgent.uploadLogFiles(files, nextUrl, false);
    }
}
