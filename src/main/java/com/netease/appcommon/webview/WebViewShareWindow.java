/*
 * Shows a bottom-sheet dialog with WeChat, Facebook and save-to-gallery buttons that share a
 * page's title, text, URL and image, all passed in through createShareArguments. onActivityCreated
 * reads those arguments into fields and wires each button to handleShare with a platform key, and
 * buildShareData turns the fields into a ShareContent2 for that platform. For platforms that are
 * not overseas and have an image, the image is first loaded and cached by ShareImageLoadCallback,
 * SaveBitmapTask and AwaitLatchTask, which share one CountDownLatch, before shareToPlatform runs.
 * Otherwise shareToPlatform runs at once. The save_local path instead loads the image again,
 * writes it to DCIM and reports through sendResultBroadcast, which also dismisses the dialog.
 */
package com.netease.appcommon.webview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.netease.cloudmusic.bottom.CommonDialogFragment;
import com.netease.cloudmusic.core.iimage.IImage;
import com.netease.cloudmusic.share.framework.IShareService;
import com.netease.cloudmusic.share.framework.ShareContent2;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import app.media.AppFlagsKt;
import app.media.PermissionUtils;

import webshare.AutoLogConfig;
import webshare.ShareHelperKt;

import bottomsheet.BottomSheetConfig;

import org.jetbrains.annotations.NotNull;

import app.AppContext;
import app.ServiceFacade;
import app.ThreadUtils;

import app.util4.AppUtils;
import app.util4.DeviceUtils;
import app.util4.ToastUtils;

import resources.DrawableIds;
import resources.EventName;
import resources.LayoutIds;
import resources.ViewIds;

import share.ShareAction;

public class WebViewShareWindow extends CommonDialogFragment {
    private static final String EXTRA_STRING_TYPE = "EXTRA_STRING_TYPE";
    private static final String EXTRA_STRING_TITLE = "EXTRA_STRING_TITLE";
    private static final String EXTRA_STRING_TEXT = "EXTRA_STRING_TEXT";
    private static final String EXTRA_STRING_URL = "EXTRA_STRING_URL";
    private static final String EXTRA_STRING_IMAGE = "EXTRA_STRING_IMAGE";
    private static final String EXTRA_STRING_CALLBACK = "EXTRA_STRING_CALLBACK";
    /**
     * These buttons get click listeners in onActivityCreated, and each id maps to one platform key
     * there.
     */
    private int[] buttonIds = new int[]{ViewIds.shareWechat, ViewIds.shareFacebook, ViewIds.shareSaveLocal};
    /**
     * Raw type string from the arguments. parseShareType turns it into ShareContent2.type, which
     * is separate from the platform key passed to handleShare.
     */
    private String shareType;
    private String title;
    private String text;
    private String url;
    private String imageUrl;
    private String callback;

    /**
     * Both WeChat keys, wxsession and wxtimeline, may get a content URI string from
     * getWechatShareUri. Every other key gets the file's absolute path.
     */
    String getShareFilePath(File file, String shareType) {
        if (TextUtils.equals(shareType, "wxsession") || TextUtils.equals(shareType, "wxtimeline")) {
            return getWechatShareUri(file);
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns a FileProvider content URI only when DeviceUtils.isAndroidN holds and the installed
     * WeChat reports an API level at or above the constant. Otherwise it returns the plain
     * absolute path.
     */
    private String getWechatShareUri(File file) {
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(),
                ServiceFacade.getService(IShareService.class).getConfig("WEIXIN_APP_ID_RELEASE_KEY"), true);
        if (DeviceUtils.isAndroidN() && api.getWXAppSupportAPI() >= 0x27000D00) {
            Context context = AppContext.getContext();
            // The authority is the package name plus .fileprovider. It must match a declared
            // provider whose paths cover the file, or getUriForFile throws.
            Uri uriForFile = FileProvider.getUriForFile(context, AppContext.getContext().getPackageName() + ".fileprovider", file);
            // WeChat reads the file through the URI, so its package is granted read access first.
            context.grantUriPermission("com.tencent.mm", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uriForFile.toString();
        } else {
            return file.getAbsolutePath();
        }
    }

    /**
     * These keys are the ones onActivityCreated reads back; thumbUrl becomes imageUrl.
     */
    public static Bundle createShareArguments(String shareType, String title, String text, String url, String thumbUrl, String callback) {
        Bundle args = new Bundle();
        args.putString(EXTRA_STRING_TYPE, shareType);
        args.putString(EXTRA_STRING_TITLE, title);
        args.putString(EXTRA_STRING_TEXT, text);
        args.putString(EXTRA_STRING_URL, url);
        args.putString(EXTRA_STRING_IMAGE, thumbUrl);
        args.putString(EXTRA_STRING_CALLBACK, callback);
        return args;
    }

    /**
     * Shows the toast first. Then, only while attached to an activity, it broadcasts
     * ShareAction.ACTION with target save_local, a result of 0 for success or 1 for failure, and
     * the callback wrapped in AutoLogConfig. The dialog is dismissed whether or not the broadcast
     * was sent.
     */
    private void sendResultBroadcast(boolean flag, int resid) {
        ToastUtils.showToast(resid);
        Intent intent = new Intent(ShareAction.ACTION);
        if (getActivity() != null) {
            intent.putExtra("EXTRA_STRING_TARGET_PLATFORM", "save_local");
            intent.putExtra("EXTRA_INT_SHARE_RESULT", flag ? 0 : 1);
            AutoLogConfig extras = new AutoLogConfig();
            extras.callback = callback;
            intent.putExtra("EXTRA_SERIALIZABLE_SHARE_EXTRAS", extras);
            getActivity().sendBroadcast(intent);
        }
        dismiss();
    }

    /**
     * Maps "1", "2" and "3" to the same number, and anything else to 0, which buildShareData
     * treats as "leave the type unset". A null argument also maps to 0.
     */
    private int parseShareType(String shareType) {
        int type;
        switch (shareType == null ? "" : shareType) {
            case "1":
                type = 1;
                break;
            case "2":
                type = 2;
                break;
            case "3":
                type = 3;
                break;
            default:
                type = 0;
        }
        return type;
    }

    /**
     * Every key except save_local goes to ShareHelperKt.share with the prepared content. For
     * save_local the image is loaded again from share.imageUrl, not from imagePath. A load
     * failure, missing storage permission, or the result of the write each end in
     * sendResultBroadcast.
     */
    void shareToPlatform(String type, ShareContent2 share) {
        if (!TextUtils.equals(type, "save_local")) {
            ShareHelperKt.share(getActivity(), type, share);
        } else {
            ServiceFacade.getService(IImage.class).loadImage(share.imageUrl,
                    new IImage.ImageLoadCallback(getActivity()) {
                        @Override
                        public void onFailure(String url, Throwable e) {
                            sendResultBroadcast(false, EventName.saveFailed);
                        }

                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, PlatformBitmapFactory factory, ExecutorSupplier supplier) {
                            if (PermissionUtils.checkPermissions(WebViewShareWindow.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                writeBitmapToGallery(bitmap);
                            } else {
                                sendResultBroadcast(false, EventName.noStoragePermission);
                            }
                        }
                    });
        }
    }

    /**
     * If isRunning reports true, the save is refused at once with saveFailed. Otherwise the file
     * work runs through ThreadUtils.submitRunnable.
     */
    private void writeBitmapToGallery(final Bitmap bitmap) {
        if (isRunning()) {
            sendResultBroadcast(false, EventName.saveFailed);
            return;
        }

        ThreadUtils.submitRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timestamp prefix plus createTempFile's generated suffix give each save
                    // its own name in the DCIM folder, which mkdirs creates if it is absent.
                    String fileName = "img-" + System.currentTimeMillis();
                    File file = new File(Environment.getExternalStorageDirectory()
                            + File.separator + Environment.DIRECTORY_DCIM);
                    file.mkdirs();
                    File tmpImage = File.createTempFile(fileName, ".jpg", file);
                    // getActivity can become null while this task runs, so it is checked before
                    // the stream and the content resolver are used.
                    if (tmpImage != null && getActivity() != null) {
                        FileOutputStream out = new FileOutputStream(tmpImage);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                        // insertImage adds a gallery entry from the written file, and the scanner
                        // broadcast below asks for the file itself to be indexed.
                        MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                                tmpImage.getAbsolutePath(), tmpImage.getName(), null);
                        Intent in = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(tmpImage));
                        getActivity().sendBroadcast(in);
                        sendResultBroadcast(true, EventName.saveSuccess);
                    } else {
                        sendResultBroadcast(false, EventName.saveFailed);
                    }
                } catch (IOException e) {
                    // An IOException from the temp file or the stream is reported as saveFailed.
                    e.printStackTrace();
                    sendResultBroadcast(false, EventName.saveFailed);
                }
            }
        });
    }

    /**
     * An empty key, which a button with an unmatched id would produce, shares nothing.
     */
    private void handleShare(String shareType) {
        if (TextUtils.isEmpty(shareType)) {
            return;
        }

        final ShareContent2 content = buildShareData(shareType);
        // Overseas platforms and shares without an image go straight to shareToPlatform with
        // imageUrl as given. The rest first wait for the image to be cached, so imagePath can
        // point to a local file or URI.
        if (ShareHelperKt.isOverseasPlatform(shareType) || imageUrl == null || imageUrl.isEmpty()) {
            shareToPlatform(shareType, content);
        } else {
            // Cache the image locally first; the share runs once the latch is released
            final CountDownLatch latch = new CountDownLatch(1);
            try {
                ServiceFacade.getService(IImage.class).loadImage(imageUrl, new ShareImageLoadCallback(this, content, shareType, latch));
            } catch (Exception e) {
                // Releasing the latch here keeps the AwaitLatchTask below from waiting forever,
                // and the share goes ahead without a cached file.
                latch.countDown();
                if (AppUtils.isDebuggable()) {
                    e.printStackTrace();
                }
            }

            // Started after loadImage so the wait happens off the calling thread. The count of 1
            // is released by the failure callback, by SaveBitmapTask, or by the catch above.
            ThreadUtils.execute(new AwaitLatchTask(this, latch, shareType, content));
        }
    }

    @NotNull
    @Override
    public BottomSheetConfig createConfig() {
        BottomSheetConfig config = super.createConfig();
        // Only the sheet background differs from the parent's default config.
        config.setBackground(ContextCompat.getDrawable(requireContext(), DrawableIds.dialogBackground));
        return config;
    }

    @NotNull
    @Override
    public View createContentView(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent, Bundle savedInstanceState) {
        return LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.webviewShareWindow, parent, false);
    }

    /**
     * Example with title "A", text "" and url "u": facebook gets desc "A" and title "", sina gets
     * desc "A" and title "Au", and any other key gets desc "A" and title "". The numeric type is
     * set only when the stored shareType parses to 1, 2 or 3.
     */
    protected ShareContent2 buildShareData(String type) {
        ShareContent2 content = new ShareContent2();
        if (TextUtils.equals(type, "facebook")) {
            content.desc = !TextUtils.isEmpty(text) ? text : title;
        } else {
            content.desc = title;
        }

        content.webpageUrl = url;
        content.imageUrl = imageUrl;

        if (!TextUtils.equals(type, "sina")) {
            content.title = text;
        } else {
            content.title = !TextUtils.isEmpty(title) ? title : text;
            content.title += url;
        }

        int shareType = parseShareType(this.shareType);
        if (shareType != 0) {
            content.type = shareType;
        }

        // The callback string is attached as extraData in an AutoLogConfig, the same wrapper that
        // sendResultBroadcast sends.
        AutoLogConfig config = new AutoLogConfig();
        config.callback = callback;
        content.extraData = config;
        return content;
    }

    /**
     * The share fields are filled only here, so handleShare and buildShareData rely on this having
     * run with arguments. Without arguments the buttons get no listeners.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        // Google builds hide the WeChat button, though it still gets a click listener below.
        if (AppFlagsKt.isGoogleVersion()) {
            findView(ViewIds.shareWechat).setVisibility(View.GONE);
        }

        shareType = args.getString(EXTRA_STRING_TYPE);
        title = args.getString(EXTRA_STRING_TITLE);
        text = args.getString(EXTRA_STRING_TEXT);
        url = args.getString(EXTRA_STRING_URL);
        imageUrl = args.getString(EXTRA_STRING_IMAGE);
        callback = args.getString(EXTRA_STRING_CALLBACK);

        parseShareType(shareType);
        // Each listener maps its captured view id to a platform key and passes that key to
        // handleShare.
        for (final int viewId : buttonIds) {
            View view = findView(viewId);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = "";
                    if (viewId == ViewIds.shareWechat) {
                        type = "wxsession";
                    } else if (viewId == ViewIds.shareFacebook) {
                        type = "facebook";
                    } else if (viewId == ViewIds.shareSaveLocal) {
                        type = "save_local";
                    }
                    handleShare(type);
                }
            });
        }
    }
}
