/*
 * Answers two media questions from a page. "supportDecode" checks whether any codec on the device
 * can decode a video of a given mime type and size. "getInfo" opens a media URL and reports the
 * mime type and dimensions of its first track. MediaHandler only maps those names to the two
 * handlers, each of which replies once.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;

import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;

import java.io.IOException;

public class MediaHandler extends EventListenerHandler {

    public MediaHandler(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    protected void registerHandlers() {
        handlerClasses.put("getInfo", GetInfoHandler.class);
        handlerClasses.put("supportDecode", SupportDecodeHandler.class);
    }

    public static class SupportDecodeHandler extends BaseJsHandler {

        public SupportDecodeHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public void handleRequest(@NonNull NativeRpcMessage message) {
            String mime = message.getParams().optString("mime");
            // A missing width or height becomes 0 through optInt.
            int width = message.getParams().optInt("width");
            int height = message.getParams().optInt("height");
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            // findDecoderForFormat returns null when no decoder matches, which becomes support
            // false; e.g. "video/avc" at 1920x1080 is true only when a decoder for that format is
            // installed.
            String name = mediaCodecList.findDecoderForFormat(MediaFormat.createVideoFormat(mime, width, height));
            bridge.callbackResponse(NativeRpcResult.configSuccessWithData(message, "support", name != null));
        }
    }

    public static class GetInfoHandler extends BaseJsHandler {
        public GetInfoHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public void handleRequest(@NonNull NativeRpcMessage message) {
            String url = message.getParams().optString("url");
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(url);
                // Only track 0 is read; if it lacks width or height, such as an audio track,
                // getInteger throws and the catch replies 500.
                MediaFormat format = extractor.getTrackFormat(0);
                String mime = format.getString("mime");
                int width = format.getInteger("width");
                int height = format.getInteger("height");
                bridge.callbackResponse(NativeRpcResult.configSuccessWithData(message, "mime", mime, "width", width, "height", height));
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                bridge.callbackResponse(NativeRpcResult.configError(message, 500));
            } finally {
                // The extractor is released on every path, including after a failed setDataSource.
                extractor.release();
            }
        }
    }
}
