/*
 * Starts playback of a page media element chosen by id by running a small script in the web view.
 * The "play" method maps to PlayElementHandler, which builds the script, evaluates it and replies
 * at once.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import org.json.JSONObject;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;

public class VideoPlayHandler extends EventListenerHandler {

    public VideoPlayHandler(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    protected void registerHandlers() {
        handlerClasses.put("play", PlayElementHandler.class);
    }

    public static class PlayElementHandler extends BaseJsHandler {

        public PlayElementHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        @Override
        public void handle(JSONObject params, long callback, String id) {
            // A missing id becomes "", which matches no element, so the script only logs "element
            // error".
            String element = params.optString("id");
            // id 以转义后的 JS 字符串字面量插入
            bridge.evaluateJs(String.format("(function() {\n" +
                    "        var mediaElement = document.getElementById(%s);\n" +
                    "        if (mediaElement == null) {\n" +
                    "            console.log('element error');\n" +
                    "            return;\n" +
                    "        }\n" +
                    "        var playPromise = mediaElement.play();\n" +
                    "        if (playPromise) playPromise.then(function() {\n" +
                    "            console.log('play success');\n" +
                    "        }).catch(function(error) {\n" +
                    "            console.log('play failure' + error);\n" +
                    "        })\n" +
                    "    })()", JSONObject.quote(element)));
            // Code 200 is replied right after the script is sent, before play succeeds or fails;
            // those outcomes only reach the console log.
            bridge.callbackErrorWithId(200, callback, id);
        }
    }
}
