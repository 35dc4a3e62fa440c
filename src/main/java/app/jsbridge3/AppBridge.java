/*
 * Exposes three JS bridge methods to web pages and RN pages: checking whether another app is
 * installed, opening another app, and sharing content to a share channel. registerHandlers maps
 * each JS method name to a nested handler class, and the EventListenerHandler base builds that
 * handler from the bridge. Each handler reads the message params and acts through PackageManager,
 * Intents or the share service. It then answers through bridge.callbackResponse with either a
 * {"success": ...} object or error 500. The package lookup in isPackageInstalled is shared with
 * CheckInstalledHandler through isAppInstalled.
 */
package app.jsbridge3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.netease.cloudmusic.core.iimage.IImage;
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;
import com.netease.cloudmusic.core.jsbridge.handler.EventListenerHandler;
import com.netease.cloudmusic.share.framework.IShareService;
import com.netease.cloudmusic.share.framework.ShareContent2;

import app.util4.FileUtils2;
import com.netease.cloudmusic.core.iimage.IImage.ImageLoadCallback;
import app.jsbridge.event.WebType;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;
import app.AppContext;
import app.ServiceFacade;
import app.ThreadUtils;

import java.io.File;

import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBridge extends EventListenerHandler {

    public AppBridge(WebViewJSBridge bridge) {
        super(bridge);
    }

    /**
     * Despite the parameter name, the value is looked up as a package name; CheckInstalledHandler
     * only passes values that contain a dot.
     */
    static boolean isAppInstalled(Context context, String scheme) {
        return isPackageInstalled(context, scheme);
    }

    /**
     * Returns true when getApplicationInfo finds the package. Lookup failures thrown inside the
     * try, such as an unknown package, are logged and mapped to false. The getPackageManager call
     * sits outside the try, so it is not covered.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Widens the base support check so RN pages can call this module as well.
     */
    @Override
    public boolean supports(WebType webType) {
        return super.supports(webType) || webType == WebType.RN;
    }

    @Override
    protected void registerHandlers() {
        // Keys are the method names the JS side calls; values are handler classes the base
        // instantiates with the bridge.
        handlerClasses.put("checkIsInstalled", CheckInstalledHandler.class);
        handlerClasses.put("openApp", OpenAppHandler.class);
        handlerClasses.put("shareToApp", ShareToAppHandler.class);
    }

    /**
     * Shares a title, description, link and optional image to one of two channels chosen by the
     * numeric "channel" param.
     */
    public static class ShareToAppHandler extends com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler {

        public ShareToAppHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(WebType webType) {
            return super.supports(webType) || webType == WebType.RN;
        }

        @Override
        public void handleRequest(@NonNull NativeRpcMessage message) {
            JSONObject params = message.getParams();

            String title = params.optString("title");
            String desc = params.optString("desc");
            String url = params.optString("url");
            // optStringOrNull yields null for a missing or JSON-null key, so the isEmpty checks
            // below treat absent, null and "" alike.
            String imageData = JsonHelper.optStringOrNull(params, "imageData");
            String imageUrl = JsonHelper.optStringOrNull(params, "imageUrl");
            // optInt returns 0 for missing keys, so a request without "channel" maps to "" below
            // and is rejected with 500.
            int type = params.optInt("type");
            int channel = params.optInt("channel");

            String channelName = channelName(channel);
            int shareType = mapShareType(type);

            // mapShareType only returns 1, 2 or 3, so in practice the 500 branch is taken only
            // when channel is neither 1 nor 2.
            if (shareType != 0 && !TextUtils.equals(channelName, "")) {
                ShareContent2 content = new ShareContent2();
                content.title = title;
                content.desc = desc;
                content.webpageUrl = url;
                content.imageUrl = imageUrl;
                content.type = shareType;

                // Image source priority: inline base64 "imageData" first, then "imageUrl", then no
                // image at all.
                if (!TextUtils.isEmpty(imageData)) {
                    // The callback runs on the ThreadUtils worker. A null path means the base64
                    // could not be decoded, and the whole share fails with 500.
                    decodeAndSaveImage(channelName, imageData, new Function1<String, Void>() {
                        @Override
                        public Void invoke(String s) {
                            if (s == null) {
                                bridge.callbackResponse(NativeRpcResult.configError(message, 500));
                                return null;
                            }
                            content.imagePath = s;
                            shareContent(content, channelName);

                            JSONObject succObj = new JSONObject();
                            try {
                                succObj.put("success", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            bridge.callbackResponse(NativeRpcResult.configSuccess(message, succObj));
                            return null;
                        }
                    });
                } else if (!TextUtils.isEmpty(content.imageUrl)) {
                    ServiceFacade.getService(IImage.class).loadImage(content.imageUrl, new ImageLoadCallback() {
                        @Override
                        public void onBitmapLoaded(@Nullable Bitmap bitmap, PlatformBitmapFactory platformBitmapFactory, ExecutorSupplier executorSupplier) {
                            super.onBitmapLoaded(bitmap, platformBitmapFactory, executorSupplier);

                            // A missing bitmap is replaced by a 1x1 ALPHA_8 bitmap, so the share
                            // still goes out with an image file instead of failing.
                            if (bitmap == null) {
                                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                            }
                            String imagePath = createTempImagePath();
                            FileUtils2.saveBitmap(bitmap, imagePath);
                            // imagePath becomes either a content URI string or the plain file
                            // path, depending on grantShareUri.
                            content.imagePath = grantShareUri(imagePath, channelName);

                            shareContent(content, channelName);

                            JSONObject succObj = new JSONObject();
                            try {
                                succObj.put("success", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            bridge.callbackResponse(NativeRpcResult.configSuccess(message, succObj));
                        }
                    });
                } else {
                    // No image was given, so only text and link are shared.
                    shareContent(content, channelName);
                    JSONObject succObj = new JSONObject();
                    try {
                        succObj.put("success", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    bridge.callbackResponse(NativeRpcResult.configSuccess(message, succObj));
                }
            } else {
                bridge.callbackResponse(NativeRpcResult.configError(message, 500));
            }
        }

        /**
         * Builds a unique-per-millisecond file name, such as "<millis>_image.jpg", in the
         * app-specific external Pictures directory. It falls back to the application context when
         * the bridge has no activity.
         */
        private String createTempImagePath() {
            Context context = bridge.getActivity();
            if (context == null) {
                context = AppContext.getContext();
            }
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            return dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + "_image.jpg";
        }

        /**
         * When the activity is alive and the channel's platform reports itself installed, the file
         * is exposed as a FileProvider content URI. A read grant on that URI is given to the
         * receiving package. The authority "<own package>.fileprovider" must match the app's
         * FileProvider declaration, or getUriForFile throws. In every other case the raw file path
         * is returned unchanged.
         */
        private String grantShareUri(String imagePath, String channelName) {
            Activity activity = bridge.getActivity();
            if (activity != null && !activity.isFinishing()) {
                IShareService shareService = ServiceFacade.getService(IShareService.class);
                if (shareService.getPlatformInfo(channelName).isInstalled(activity)) {
                    Uri fileUri = FileProvider.getUriForFile(activity, AppContext.getContext().getPackageName() + ".fileprovider", new File(imagePath));
                    activity.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    return fileUri.toString();
                }
            }
            return imagePath;
        }

        /**
         * Decodes the base64 payload off the calling thread, writes it to a temp file and hands
         * the resulting path or URI to the callback. The callback receives null when decoding
         * fails.
         */
        private void decodeAndSaveImage(final String channelName, final String imageData, final Function1<String, Void> callback) {
            if (TextUtils.isEmpty(imageData)) {
                // Callers already check for empty data, so this branch only covers direct calls;
                // it reports "" rather than null.
                callback.invoke("");
            } else {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        byte[] imageByteArray;
                        try {
                            // Base64.decode throws IllegalArgumentException on malformed input;
                            // that is the only failure turned into a null result here.
                            imageByteArray = Base64.decode(imageData, Base64.DEFAULT);
                        } catch (IllegalArgumentException e) {
                            callback.invoke(null);
                            return;
                        }
                        String imagePath = createTempImagePath();
                        FileUtils2.writeBytesToFile(imagePath, imageByteArray);
                        imagePath = grantShareUri(imagePath, channelName);
                        callback.invoke(imagePath);
                    }
                });
            }
        }

        /**
         * Channel 1 and 2 map to the share service's platform keys; every other value, including a
         * missing 0, yields "".
         */
        private String channelName(int channel) {
            String channelName = "";

            switch (channel) {
                case 1:
                    channelName = "wxsession";
                    break;
                case 2:
                    channelName = "wxtimeline";
                    break;
                default:
                    break;
            }
            return channelName;
        }

        /**
         * JS type 1 and 2 pass through unchanged; any other value, including a missing 0, becomes
         * 3.
         */
        private int mapShareType(int type) {
            int shareType = 3;
            if (type == 1) {
                shareType = 1;
            } else if (type == 2) {
                shareType = 2;
            }
            return shareType;
        }

        /**
         * Sharing is skipped when there is no channel or the bridge has no activity. The caller
         * still reports success in that case.
         */
        private void shareContent(ShareContent2 content, String channelName) {
            if (!TextUtils.isEmpty(channelName) && bridge.getActivity() != null) {
                ServiceFacade.getService(IShareService.class).share(bridge.getActivity(), channelName, content);
            }
        }
    }

    /**
     * Launches another app, either through a URL scheme or by package name, and reports whether
     * the launch was started.
     */
    public static class OpenAppHandler extends com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler {

        public OpenAppHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean supports(WebType webType) {
            // Also serves Flutter pages, unlike ShareToAppHandler.
            return super.supports(webType) || webType == WebType.RN || webType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(@NonNull NativeRpcMessage message) {
            if (message == null) {
                bridge.callbackResponse(NativeRpcResult.configError(message, 500));
                return;
            }

            JSONObject params = message.getParams();
            if (params == null) {
                bridge.callbackResponse(NativeRpcResult.configError(message, 500));
                return;
            }

            String scheme = JsonHelper.optStringOrNull(params, "scheme");
            if (TextUtils.isEmpty(scheme)) {
                bridge.callbackResponse(NativeRpcResult.configError(message, 500));
                return;
            }

            try {
                Context context = bridge.getActivity();
                if (!scheme.contains(".")) {
                    if (!scheme.endsWith("://")) {
                        scheme += "://";
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(scheme));
                    // NEW_TASK lets the target app start in its own task rather than on top of
                    // this activity's stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    JSONObject succObj = new JSONObject();
                    try {
                        succObj.put("success", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    bridge.callbackResponse(NativeRpcResult.configSuccess(message, succObj));
                    return;
                } else {
                    // A dotted value is treated as a package name. The launch intent is null when
                    // the package is missing or has no launcher entry, and that case falls through
                    // to the 500 below.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(scheme);
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        JSONObject succObj = new JSONObject();
                        try {
                            succObj.put("success", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bridge.callbackResponse(NativeRpcResult.configSuccess(message, succObj));
                        return;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            bridge.callbackResponse(NativeRpcResult.configError(message, 500));
        }
    }

    /**
     * Answers {"success": true|false} telling the page whether an app is present, by package name
     * or by URL scheme.
     */
    public static class CheckInstalledHandler extends com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler {
        public CheckInstalledHandler(WebViewJSBridge webViewJSBridge) {
            super(webViewJSBridge);
        }

        @Override
        public boolean supports(WebType webType) {
            return super.supports(webType) || webType == WebType.RN || webType == WebType.FLUTTER;
        }

        @Override
        public void handleRequest(@NonNull NativeRpcMessage message) {
            if (message == null) {
                bridge.callbackResponse(NativeRpcResult.configError(message, 500));
                return;
            }

            JSONObject params = message.getParams();
            if (params == null) {
                bridge.callbackResponse(NativeRpcResult.configError(message, 500));
                return;
            }

            // 一般是app的bundleId(eg.com.sina.weibo)
            String scheme = JsonHelper.optStringOrNull(params, "scheme");
            if (TextUtils.isEmpty(scheme)) {
                bridge.callbackResponse(NativeRpcResult.configError(message, 500));
                return;
            }

            // A dotted value goes to the package lookup, for example "com.sina.weibo".
            if (scheme.contains(".")) {
                boolean installed = AppBridge.isAppInstalled(bridge.getActivity(), scheme);

                JSONObject succObj = new JSONObject();
                try {
                    succObj.put("success", installed);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                bridge.callbackResponse(NativeRpcResult.configSuccess(message, succObj));
            } else {
                // 一般是URL Schema(eg.alipay, alipays)
                try {
                    Context context = bridge.getActivity();

                    if (!scheme.endsWith("://")) {
                        scheme += "://";
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(scheme));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // resolveActivity only asks whether some activity would handle the scheme URI;
                    // nothing is launched. A lookup with no match returns success with false, not
                    // an error.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("success", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bridge.callbackResponse(NativeRpcResult.configSuccess(message, object));
                    } else {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("success", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bridge.callbackResponse(NativeRpcResult.configSuccess(message, object));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    bridge.callbackResponse(NativeRpcResult.configError(message, 500));
                }
            }
        }
    }

}
