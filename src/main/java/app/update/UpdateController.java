/*
 * Runs an update check and the APK download that may follow, leaving notification, progress and
 * install behaviour to subclasses through abstract hooks. startUpdate runs a FetchUpdateInfoTask
 * and maps its code to a listener call, a download or an install step chosen by the configured
 * UpdatePattern. The download request and force flag are static, so one download is shared across
 * all controller instances. The request is cleared in onSuccess and onError, and isDownloading
 * reports that field.
 */
package app.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import app.net.callback.DownloadCallback;
import app.util4.DeviceInfoUtils;
import app2.RequestFactory;

import download.DownloadResult;
import download.DownloadTask;

import java.io.File;

import net.rentarex.BaseRequest;
import net.rentarex.DownloadRequest2;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 更新接口
 */
public abstract class UpdateController {
    protected static DownloadRequest2 sDownloadCall;
    protected static boolean sForceUpdate;
    protected FetchUpdateInfoTask mCheckTask;
    protected Context mContext;
    protected UpdateListener mCallback;
    protected UpdateConfig mConfig;

    public UpdateController(Context context, UpdateListener callback, UpdateConfig config) {
        mContext = context;
        mCallback = callback;
        mConfig = config;
    }

    /**
     * 开启更新检查流程,由子类进行实现具体的更新流程
     *
     * @param force 是否强制进行下载
     */
    public void startUpdate(final boolean force) {
        // A task that is still RUNNING is left alone and this call is dropped; any other task is
        // cancelled and replaced.
        if (mCheckTask != null) {
            if (mCheckTask.getStatus() == AsyncTask.Status.RUNNING) {
                return;
            }
            mCheckTask.cancel(true);
        }
        FetchUpdateInfoTask.FetchCallback fetchInfoCallback = new FetchUpdateInfoTask.FetchCallback() {
            @Override
            public void onResult(int result) {
                switch (result) {
                    case 0:
                        if (mCallback != null) {
                            mCallback.onCheckFailed();
                        }
                        return;
                    case 1:
                        switch (mConfig.getUpdatePattern()) {
                            // Passes true as startDownload's force and the caller's force as its
                            // silent, so a completed download always goes on to installApk.
                            case DownloadFirst:
                                startDownload(true, force);
                                break;
                            case WifiDownloadFirst:
                                // On mobile data no download starts and the subclass gets
                                // installApk without a downloaded APK; with neither connection
                                // nothing happens.
                                if (DeviceInfoUtils.isMobileConnected()) {
                                    installApk(mContext, force, false);
                                } else if (DeviceInfoUtils.isWifiConnected()) {
                                    startDownload(true, force);
                                }
                                break;
                            case ShowUpdateInfoFirst:
                                installApk(mContext, force, false);
                                break;
                        }
                        break;
                    case 2:
                        // Code 2 means the APK on disk is ready, so installApk gets
                        // downloadSuccess true.
                        installApk(mContext, force, true);
                        break;
                    case 3:
                        if (mCallback != null) {
                            mCallback.onLatestVersion(force);
                        }
                        break;
                }
            }
        };
        // silent is the inverse of force, and the task's force flag says whether a download is
        // running, not what the caller asked.
        mCheckTask = FetchUpdateInfoTask.builder()
                .setContext(mContext)
                .setSilent(!force)
                .setConfig(mConfig)
                .setForce(isDownloading())
                .setCallback(fetchInfoCallback)
                .build();
        mCheckTask.start(new Void[0]);
    }

    protected void startDownload(final boolean force, final boolean silent) {
        // Written even when a download is already running, so this call changes how that
        // download's callbacks behave.
        sForceUpdate = force;
        if (sDownloadCall != null) {
            onDownloadStart();
            return;
        }

        File apkFile = mConfig.getApkFile();
        Log.d("Update", "download start, md = " + mConfig.getMd5());
        sDownloadCall = RequestFactory.createTask(new DownloadTask.Builder()
                .setUrl(mConfig.getUpdateUrl())
                .setMd5(mConfig.getMd5())
                .setDestDir(mConfig.getApkDir())
                .setDestFileName(apkFile.getName())
                .setTempFile(mConfig.getTempFile())
                .build(), new DownloadCallback() {
            @Override
            public void onStart(BaseRequest request) {
                super.onStart(request);
                // While sForceUpdate is true, the onDownloadStart and onProgress hooks are
                // skipped; startUpdate always sets it to true.
                if (!sForceUpdate) onDownloadStart();
                if (mCallback != null) {
                    mCallback.onDownloadStart();
                }
            }

            @Override
            public void onResponseFailure(Call call, Response response, Exception e) {
                super.onResponseFailure(call, response, e);
                Log.d("Update", "download result = onFailure");
                if (e != null) {
                    e.printStackTrace();
                }
                onDownloadFailed();
            }


            @Override
            public void onProgress(long currentLen, long totalLen, float percent, long speedInSecond) {
                super.onProgress(currentLen, totalLen, percent, speedInSecond);
                // Example: percent 0.456 times 100 is truncated to 45.
                if (!sForceUpdate) UpdateController.this.onProgress((int) (percent * 100));
            }

            @Override
            public void onError(DownloadResult result, Exception e) {
                super.onError(result, e);
                if (e != null) {
                    e.printStackTrace();
                }
                if (sDownloadCall != null) {
                    sDownloadCall.cancel();
                }
                // Cleared so isDownloading turns false and the next startDownload builds a new
                // request.
                sDownloadCall = null;
            }

            @Override
            public void onSuccess(DownloadResult entity, Call call, Response response) {
                Log.d("Update", "download result = " + entity.resultCode);
                // Cleared before the result code is checked, so a failed code also lets a new
                // download start.
                sDownloadCall = null;
                if (entity.resultCode == 0) {
                    if (sForceUpdate) {
                        // The saved silent value is passed as installApk's force argument.
                        installApk(mContext, silent, true);
                    }
                    onDownloadSuccess(sForceUpdate);
                    if (mCallback != null) {
                        mCallback.onDownloadFinished();
                    }
                } else {
                    onDownloadFailed();
                }
            }
        });
        sDownloadCall.prepareListener();
    }

    /**
     * 获取默认提示文案
     *
     * @return 提示
     */
    protected String getNotificationText() {
        // Formats the string resource with the app name as its only argument.
        return mContext.getString(UpdateResIds.TEXT_FORMAT_RES, mConfig.getAppName());
    }

    /**
     * A missing activity is caught and printed, so the caller gets no sign that nothing was
     * launched.
     */
    protected void launchIntent(Intent intent) {
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否正在下载
     * @return true 正在下载，false 没有下载
     */
    protected boolean isDownloading(){
        return sDownloadCall != null;
    }

    protected abstract void onDownloadStart();

    protected abstract void onProgress(int progress);

    protected abstract void installApk(Context context, boolean force, boolean downloadSuccess);

    protected abstract void onDownloadSuccess(boolean force);

    protected abstract void onDownloadFailed();
}
