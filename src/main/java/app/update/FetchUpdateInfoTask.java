/*
 * Asks the update API whether a newer build exists and hands a numeric code to a callback. A
 * builder collects the config, context, force flag and callback. runInBackground sends the channel
 * and CPU bitness, saves the answer into UpdateConfig, then compares version codes and checks for
 * a ready APK. onResult passes the code on unchanged. 0 means no usable answer or an IOException,
 * -1 means a 200 reply without data, 1 a newer version with no ready APK, 2 a newer version whose
 * APK is ready, and 3 already up to date.
 */
package app.update;

import android.content.Context;
import android.text.TextUtils;

import com.netease.cheers.profile.setting.meta.UpdateInfo;
import com.netease.cloudmusic.network.INetworkService;
import com.netease.cloudmusic.network.exception.CMNetworkIOException;
import com.netease.cloudmusic.network.retrofit.ApiResult;

import app.log2.DebugLog;
import app.task.ThreadUtils;
import app.util4.AbiKt;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.ServiceFacade;

class FetchUpdateInfoTask extends ThreadUtils<Void, Void, Integer> {
    private FetchTaskBuilder mParams;
    private UpdateConfig mConfig;

    public static FetchTaskBuilder builder() {
        return new FetchTaskBuilder();
    }

    @Override
    protected Integer runInBackground(Void... params) {
        // Stays 0 unless the reply has code 200; a non-null body with any other code also returns
        // 0.
        int result = 0;
        try {
            UpdateApi api = ServiceFacade.getService(INetworkService.class)
                    .getApiRetrofit().create(UpdateApi.class);
            Map<String, String> paramMap = new HashMap<>();
            // productName is sent only when a channel is set; a null or empty channel leaves the
            // key out.
            if (!TextUtils.isEmpty(mConfig.getChannel())) {
                paramMap.put("productName", mConfig.getChannel());
            }
            paramMap.put("cpuBitWidth", AbiKt.getBitness());
            // Retrofit's execute() blocks the calling thread until the response arrives.
            ApiResult<UpdateInfo> body = (ApiResult) api.checkUpdate(paramMap).execute().body();
            if (body == null) {
                return result;
            }

            if (body.getException() != null) {
                throw new CMNetworkIOException(body.getException());
            }
            if (body.getCode() == 200) {
                UpdateInfo data = body.getData();
                if (data == null) {
                    // -1 marks a 200 reply without data; UpdateController's switch has no branch
                    // for it.
                    return -1;
                }
                // Must come before hasNewVersion, which reads the saved version code back from the
                // same preferences.
                mConfig.saveUpdateInfo(data);
                if (mConfig.hasNewVersion()) {
                    // The last argument is the inverse of mForce, which UpdateController sets from
                    // whether a download is already in flight.
                    if (ApkUtils.isApkReady(mConfig.getMd5(), mConfig.getApkFile(), !mParams.mForce)) {
                        result = 2;
                    } else {
                        result = 1;
                    }
                } else {
                    // No newer build, so the APK directory is handed to cleanApkDir before
                    // reporting 3.
                    ApkUtils.cleanApkDir(mConfig.getApkDir());
                    result = 3;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        DebugLog.logDebug("FetchUpdateInfoTask", "fetch result:" + result);
        return result;
    }

    @Override
    protected void onResult(Integer result) {
        if (mParams.mCallback != null) {
            mParams.mCallback.onResult(result);
        }
    }

    /**
     * The builder's context goes to the base constructor and into the inherited context field.
     */
    private FetchUpdateInfoTask(FetchTaskBuilder params) {
        super(params.mContext);
        mParams = params;
        mConfig = params.mConfig;
        this.context = params.mContext;
    }

    public interface FetchCallback {
        /**
         * 获取版本信息结果
         *
         * @param result 结果
         *               1 版本信息获取成功
         *               2 版本apk准备就绪
         *               3 已经是最新版本,apk目录也为最新，清除掉不用的apk
         */
        void onResult(int result);
    }

    /**
     * setConfig must be called before the task runs, since runInBackground reads mConfig without a
     * null check.
     */
    public static final class FetchTaskBuilder {
        private UpdateConfig mConfig;
        private boolean mSilent;
        private boolean mForce;

        private Context mContext;
        private FetchCallback mCallback;

        private FetchTaskBuilder() {
        }

        public FetchUpdateInfoTask build() {
            return new FetchUpdateInfoTask(this);
        }

        public FetchTaskBuilder setConfig(UpdateConfig config) {
            mConfig = config;
            return this;
        }

        public FetchTaskBuilder setContext(Context context) {
            mContext = context;
            return this;
        }

        public FetchTaskBuilder setCallback(FetchCallback callback) {
            mCallback = callback;
            return this;
        }

        public FetchTaskBuilder setForce(boolean force) {
            mForce = force;
            return this;
        }

        public FetchTaskBuilder setSilent(boolean silent) {
            mSilent = silent;
            return this;
        }
    }
}
