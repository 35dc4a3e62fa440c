package com.netease.cloudmusic.network.interceptor;

import android.text.TextUtils;

import com.netease.cloudmusic.abtest2.IABTestManager;

import okhttp3.Interceptor;

import app2.HttpsSettings;
import app2.NetworkFacade;
import app.util4.AppUtils;
import network2.HttpsToHttpMonitor;
import network2.NetLog;
import app.ServiceFacade;

public class HttpsInterceptor implements Interceptor {

    public static boolean shouldUseHttps(String host) {
        // 开关检查
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (!NetworkFacade.getInstance().getDomainConfig().isConfiguredHost(host)) {
            NetLog.debugWithTag("CloudMusicHttpsInterceptor", "not match host:" + host);
            return false;
        }
        boolean isOverMaxHttpsFailCount = HttpsToHttpMonitor.getInstance().isOverMaxCount(host);
        NetLog.debugWithTag("CloudMusicHttpsInterceptor", "isOverMaxHttpsFailCount:" + isOverMaxHttpsFailCount);
        if (isOverMaxHttpsFailCount) {
            return false;
        }
        if (AppUtils.isDebuggable()) {
            boolean isEnableHttps = HttpsSettings.isApiHttpsEnabled();
            NetLog.debugWithTag("CloudMusicHttpsInterceptor", "getAPIHttpsEnable:" + isEnableHttps);
            return isEnableHttps;
        }

        IABTestManager manager = ServiceFacade.getService(IABTestManager.class);
        if (manager == null) {
            return false;
        }
        return manager.checkBelongGroupT("aosApiHttps", true);
    }
}
