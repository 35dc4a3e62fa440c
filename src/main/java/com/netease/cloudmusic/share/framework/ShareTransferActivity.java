/*
 * Short-lived Activity that carries out one share. onCreate picks the platform named in the intent
 * and starts two background tasks, image preparation and link shortening, each of which counts
 * readyLatch down. A third task waits on the latch and hands doShare back to the UI thread. A
 * result can come from a platform broadcast, a failed share or a return to the foreground.
 * handleResult forwards the first one as a package-local broadcast and finishes. onDestroy
 * releases the ShareManager channels and unregisters the receiver.
 */
package com.netease.cloudmusic.share.framework;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.netease.appcommon.RegisterReceiverUtils;
import com.netease.cloudmusic.core.iimage.IImage;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import share.ShareAction;
import app.ServiceFacade;
import app.ThreadUtils;
import share6.ShortUrlHelper;
import statistic.StatisticService;
import app.util4.DisplayUtils;
import app.util4.FileUtils2;
import app.util4.ImageUrlUtils;

public class ShareTransferActivity extends Activity {

    private PlatformShare platform;
    private ShareContent2 shareContent;

    private boolean resumed = false;
    /**
     * Several sources call handleResult: the receiver, a failed share, the delayed onResume task
     * and the onCreate early exit. This flag lets only the first one broadcast.
     */
    private boolean callbackSent = false;
    /**
     * The count of 2 matches the two preparation tasks. prepareImage and convertShortLink each
     * count down once on each of their paths, and waitAndShare blocks until both have.
     */
    private CountDownLatch readyLatch = new CountDownLatch(2);

    /**
     * Draining the latch first releases a waitAndShare thread that is still waiting. doShare then
     * sees the activity finishing and returns without sharing. The broadcast starts from a copy of
     * the launching intent, so it keeps the target platform and content extras, but its component
     * is cleared and delivery is limited to this app's package.
     */
    private void handleResult(PlatformInfo platform, int result) {

        logEvent(String.format("callback(result=%s)", result));

        while (readyLatch.getCount() > 0) {
            readyLatch.countDown();
        }

        if (callbackSent) {
            return;
        }

        callbackSent = true;

        ShareSdkImpl.getInstance().getShareListener();

        Intent intent = new Intent(ShareTransferActivity.this.getIntent());
        intent.setAction(ShareAction.ACTION);
        intent.setComponent(null);
        intent.setPackage(getPackageName());
        intent.putExtra("EXTRA_INT_SHARE_RESULT", result);
        sendBroadcast(intent);

        finish();
    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // A missing result extra counts as 2, the same code sent when the user returns to the
            // foreground.
            int result = intent.getIntExtra("EXTRA_INT_SHARE_RESULT", 2);

            String targetType = intent.getStringExtra("EXTRA_STRING_TARGET_PLATFORM");
            IShareService shareService = ServiceFacade.getService(IShareService.class);
            // This goes through ShareManager.selectChannel, so it also makes the target the
            // current channel and releases a different one.
            PlatformInfo platform = shareService.getPlatformInfo(targetType);
            handleResult(platform, result);
        }
    };

    /**
     * A local imagePath takes priority and only gets a thumbnail built in the background.
     * Otherwise the remote URL is sized to the display, loaded and passed to saveBitmap, which
     * counts the latch down. Failure paths also go through saveBitmap so the latch is never left
     * waiting.
     */
    private void prepareImage(final ShareContent2 content, String type) {

        String imageUrl;

        if (!TextUtils.isEmpty(content.imagePath)) {

            // 加载本地图片生成缩略图
            ThreadUtils.submitRunnable(new Runnable() {
                @Override
                public void run() {
                    content.thumbData = FileUtils2.getThumbnailBytes(content.imagePath);

                    // 完成
                    readyLatch.countDown();

                    logEvent("本地图片加载成功：" + content.imagePath);
                }
            });

            return;
        }

        imageUrl = ImageUrlUtils.resizeThumbnail(
                content.imageUrl,
                DisplayUtils.getDisplayWidth(),
                DisplayUtils.getDisplayHeight()
        );

        // WeChat session webpage shares replace the display-sized URL with a 500 by 500 cover.
        if (type.equals("wxsession") && content.type == 3) {
            // 微信会话分享网页时使用特定尺寸的封面图
            imageUrl = ImageUrlUtils.resizeUrl(content.imageUrl, 500, 500, 0, "y");
        }

        if (imageUrl == null) {
            imageUrl = "";
        }

        Uri imageUri = Uri.parse(imageUrl);

        if (TextUtils.isEmpty(imageUrl) || imageUri.isOpaque()) {
            // URL不合法
            saveBitmap(content, null);

            logEvent("远程图片非法链接：" + imageUrl);

            return;
        }

        logEvent("开始加载远程图片：" + imageUrl);

        IImage image = ServiceFacade.getService(IImage.class);

        if (image == null) {
            saveBitmap(content, null);

            logEvent("远程图片加载失败：IImage为null，" + imageUrl);
            return;
        }

        image.loadImage(imageUrl, new IImage.ImageLoadCallback(this) {
            @Override
            public void onFailure(String url, Throwable throwable) {
                saveBitmap(content, null);

                logEvent("远程图片加载失败：" + content.imageUrl);
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, PlatformBitmapFactory bitmapFactory, ExecutorSupplier executorSupplier) {
                logEvent("远程图片加载成功：" + content.imageUrl);

                saveBitmap(content, bitmap);
            }
        });

    }

    /**
     * An empty link counts down at once. For "sina" the link is shortened only when the
     * SINA_SHOT_URL_SWITCH setting is "open", and every occurrence in title and desc is replaced
     * too. Other platforms keep the link and only count down.
     */
    private void convertShortLink(final ShareContent2 content) {
        if (TextUtils.isEmpty(content.webpageUrl)) {
            // 链接为空，无需转换
            logEvent("分享链接为空");

            readyLatch.countDown();

            return;
        }

        ThreadUtils.submitRunnable(new Runnable() {
            @Override
            public void run() {
                // 将长链转换为短链
                logEvent("短链转换开始：" + content.webpageUrl);

                if (TextUtils.equals(platform.getPlatformName(), "sina")) {
                    String shortUrl = content.webpageUrl;
                    // 微博按配置开关决定是否转换短链
                    if ("open".equals(platform.readConfig("SINA_SHOT_URL_SWITCH"))) {
                        shortUrl = ShortUrlHelper.shortenUrl(content.webpageUrl);
                    }

                    // 替换分享文本的短链
                    if (!TextUtils.isEmpty(content.title)) {
                        // The replacements run before webpageUrl is reassigned, because they
                        // search for the old long link.
                        content.title = content.title.replace(content.webpageUrl, shortUrl);
                    }
                    if (!TextUtils.isEmpty(content.desc)) {
                        content.desc = content.desc.replace(content.webpageUrl, shortUrl);
                    }
                    content.webpageUrl = shortUrl;
                }

                readyLatch.countDown();

                logEvent("短链转换结束：" + content.webpageUrl);
            }
        });
    }

    /**
     * The wait runs on a worker thread so the UI thread is never blocked. If the wait is
     * interrupted, the share is skipped and only the stack trace is printed.
     */
    private void waitAndShare() {
        ThreadUtils.submitRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // 等待准备完成
                    readyLatch.await();

                    doShare(shareContent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The content travels as a Serializable extra and is read back in onCreate, so the activity
     * works on its own deserialized object.
     */
    public static void startTransfer(Activity activity, String channel, ShareContent2 content) {
        Intent intent = new Intent(activity, ShareTransferActivity.class);
        intent.putExtra("EXTRA_STRING_TARGET_PLATFORM", channel);
        intent.putExtra("EXTRA_SERIALIZABLE_SHARE_CONTENT", content);
        activity.startActivity(intent);
    }

    /**
     * A null bitmap becomes a 1x1 ALPHA_8 placeholder, so the platform still gets a file and a
     * thumbnail. The file is named by the current time in milliseconds in the external cache dir,
     * and imagePath then points the share at it.
     */
    private void saveBitmap(final ShareContent2 content, final Bitmap bitmap) {

        ThreadUtils.submitRunnable(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmapAvailable;

                if (null == bitmap)
                    bitmapAvailable = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                else
                    bitmapAvailable = bitmap;

                File file = new File(getExternalCacheDir().getPath(), "" + System.currentTimeMillis());

                // 将Bitmap写入文件
                FileUtils2.saveBitmap(bitmapAvailable, file.getAbsolutePath());

                content.imagePath = file.getAbsolutePath();
                // 生成缩略图
                content.thumbData = FileUtils2.getThumbnailBytes(file.getAbsolutePath());

                // 完成
                readyLatch.countDown();

                logEvent("远程图片保存至本地：" + content.imagePath);
            }
        });
    }

    /**
     * When called from a worker thread, it posts itself to the UI thread and returns. A true share
     * waits for the platform's own result; a false one is reported at once.
     */
    private void doShare(final ShareContent2 content) {

        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doShare(content);

                }
            });

            return;
        }

        logEvent("准备分享");
        try {
            logEvent(String.format("platform: %s, content: %s", platform.getPlatformName(), shareContent.toString()));
        } catch (Exception e) {
            logEvent(e.toString());
        }

        // This happens when, for example, a result that arrived during preparation has already
        // finished the activity.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        logEvent("开始分享");
        boolean result = platform.share(this, content);

        if (!result) {
            // Code 3 reports that the platform refused or could not start the share.
            handleResult(platform, 3);
        }
        logEvent("分享结果：" + result);
    }

    /**
     * Each message is logged at error level and, when the statistic service is available, sent to
     * it as well.
     */
    private void logEvent(String message) {
        String tag = "ShareTransferActLog";
        Log.e(tag, message);
        StatisticService statisticService = ServiceFacade.getLegacyServiceTyped("statistic", StatisticService.class);

        if (statisticService != null) {
            statisticService.log("sysdebug", "mspm", "share", "page", "ShareTransferActivity", "event", message);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        logEvent("dispatchTouchEvent");
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        logEvent("finish");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logEvent("onActivityResult");
        // ShareManager passes the result on only when the current channel is QQ or Weibo.
        ShareManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered before any preparation starts, so a platform result can't
        // arrive unheard.
        RegisterReceiverUtils.registerReceiver(this, resultReceiver, new IntentFilter(ShareAction.ACTION_PLATFORM_RESULT));

        logEvent("onCreate");

        String type = getIntent().getStringExtra("EXTRA_STRING_TARGET_PLATFORM");
        // selectChannel also sets the platform name and may release the previously selected
        // channel.
        platform = ShareManager.getInstance().selectChannel(type);
        shareContent = (ShareContent2) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_SHARE_CONTENT");

        if (platform == null || shareContent == null) {
            // A missing or unknown platform, or missing content, reports code 1 at once;
            // handleResult drains the latch and finishes.
            handleResult(platform, 1);

            return;
        }

        try {
            logEvent(String.format("platform: %s, content: %s", platform.getPlatformName(), shareContent.toString()));
        } catch (Exception e) {
            logEvent(e.toString());
        }

        // Both preparation tasks start before waitAndShare and run at the same time; the latch
        // orders them before the share.
        prepareImage(shareContent, type);
        convertShortLink(shareContent);

        waitAndShare();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logEvent("onDestroy");
        // Releases every cached channel in the process-wide manager when this activity goes away.
        ShareManager.getInstance().release();
        if (resultReceiver != null) {
            try {
                unregisterReceiver(resultReceiver);
                // Nulling the receiver stops a second unregister. An IllegalArgumentException from
                // a receiver that isn't registered is caught and printed.
                resultReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logEvent("onNewIntent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        logEvent("onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        logEvent("onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume is the initial start. A later one means the user came back from the
        // platform app, so code 2 is reported after 500 ms unless another result has already been
        // sent.
        if (!resumed) {
            resumed = true;
        } else {
            // 再次回到前台时延时回调结果
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleResult(platform, 2);
                }
            }, 500);
        }

        logEvent("onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        logEvent("onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        logEvent("onStop");
    }
}
