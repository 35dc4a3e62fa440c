/*
 * Extends the shared image-saving handler with the app's folder and file naming, and adds a
 * "browse" method that opens the native image browser. The SaveImageHandler base calls the
 * overridden getters to decide where and under what name a saved image goes. BrowseImageHandler
 * turns a JSON list of image URLs plus a start index into a router request for the "image/browser"
 * page.
 */
package app.jsbridge3;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;
import com.netease.cloudmusic.core.jsbridge.handler.RnAwareAsyncHandler;
import com.netease.cloudmusic.core.jsbridge.handler.SaveImageHandler;
import com.netease.cloudmusic.core.router.IRouter;
import com.netease.cloudmusic.core.router.RouterRequest;
import com.netease.appservice.router.RouterLinks;

import imagebrowser.ImageBrowserParams;
import app.jsbridge.result.NativeRpcMessage;
import app.ServiceFacade;
import app.storage.CacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

public class ImageBridge extends SaveImageHandler {

    public ImageBridge(@NotNull WebViewJSBridge bridge) {
        super(bridge);
    }

    @NotNull
    private String getImageFolder() {
        // The cache manager's "Image" directory; buildFilePath relies on it ending with a path
        // separator.
        return CacheManager.INSTANCE.getDirPath("Image");
    }

    @NotNull
    @Override
    public String getImageRelativePath() {
        // Sub-path used by the base for images saved to shared storage.
        return "Laike";
    }

    @NotNull
    @Override
    public String getDisplayName() {
        // Timestamp-based name, such as "image_<millis>.jpg", so repeated saves do not collide
        // except within the same millisecond.
        return "image_" + System.currentTimeMillis() + ".jpg";
    }

    @NotNull
    @Override
    public String buildFilePath(@NotNull byte[] bytes) {
        File file = new File(getImageFolder());
        if(!file.exists()){
            file.mkdirs();
        }
        return getImageFolder() + "image_" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    protected void registerHandlers() {
        // Keeps the base's save methods and adds "browse" alongside them.
        super.registerHandlers();
        handlerClasses.put("browse", BrowseImageHandler.class);
    }

    /**
     * Inner, non-static class because it reaches the enclosing bridge's dispatcher to find the
     * activity.
     */
    class BrowseImageHandler extends RnAwareAsyncHandler {

        public BrowseImageHandler(WebViewJSBridge webViewJSBridge) {
            super(webViewJSBridge);
        }

        @Override
        public void handleRequest(NativeRpcMessage message) {
            // A missing "images" array yields an empty list. Non-string entries are converted with
            // optString.
            JSONArray images = message.getParams().optJSONArray("images");
            ArrayList<String> imageList = new ArrayList<>();
            if (images != null) {
                for (int i = 0; i < images.length(); i++) {
                    imageList.add(images.optString(i));
                }
            }
            ImageBrowserParams params = ImageBrowserParams.Companion.open(imageList);
            // The start index comes from "browseImage.index" and defaults to 0 when that object or
            // field is absent.
            int index = message.getParams().optJSONObject("browseImage") != null ? message.getParams().optJSONObject("browseImage").optInt("index") : 0;
            params.setCurrentIndex(index);
            params.getToolbarStrategy().setImmersive(true);
            new RouterRequest(ImageBridge.this.getJSBridgeDispatcher().getActivity(), RouterLinks.RouterUris.getUri(Collections.singletonList("image/browser")))
                    .putExtra("extra_show_image", params)
                    .start(ServiceFacade.getService(IRouter.class));
        }
    }
}
