/*
 * Connects a web page to native handlers: it registers module names to handler classes, parses raw
 * JSON requests, routes them by module name and writes results back through the host callback.
 * Requests arrive through dispatchRaw, which runs parseRequest and then dispatchParsedRequest, or
 * through the inherited dispatchRequest. Parse failures are answered with code 400 and unsupported
 * modules with 404. The bridge also keeps TransferTask resolvers indexed by data id, and maps
 * lifecycle and callback events to the handler classes that listen for them.
 */
package com.netease.cloudmusic.core.jsbridge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.ServiceFacade;
import app.audio3.RecordBridge;
import app.jsbridge.result.JsHandlerProvider;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;
import app.transfer.DataInfo;
import app.transfer.ResolveHandler;
import app.transfer.TransferTask;
import app.util4.AppUtils;
import web.bridge2.JsCallbackBridge;
import app.jsbridge.event.WebBridgeCallback;

import com.netease.cloudmusic.core.jsbridge.handler.AlertHandler;
import com.netease.cloudmusic.core.jsbridge.handler.AliAuthHandler;
import com.netease.cloudmusic.core.jsbridge.handler.AppHandler;
import com.netease.cloudmusic.core.jsbridge.handler.AppLaunchHandler;
import com.netease.cloudmusic.core.jsbridge.handler.BridgeInfoHandlers;
import com.netease.cloudmusic.core.jsbridge.handler.BroadcastHandler;
import com.netease.cloudmusic.core.jsbridge.handler.ClipboardHandler;
import com.netease.cloudmusic.core.jsbridge.handler.ComponentPathHandlers;
import com.netease.cloudmusic.core.jsbridge.handler.CustomConfigHandler;
import com.netease.cloudmusic.core.jsbridge.handler.DeviceHandler;
import com.netease.cloudmusic.core.jsbridge.handler.DiagnoseEnvHandlers;
import com.netease.cloudmusic.core.jsbridge.handler.ImageColorHandlers;
import com.netease.cloudmusic.core.jsbridge.handler.ImageHandler;
import com.netease.cloudmusic.core.jsbridge.handler.JsHandler;
import com.netease.cloudmusic.core.jsbridge.handler.LocalKvHandler;
import com.netease.cloudmusic.core.jsbridge.handler.LocationHandler;
import com.netease.cloudmusic.core.jsbridge.handler.LogHandler;
import com.netease.cloudmusic.core.jsbridge.handler.MediaHandler;
import com.netease.cloudmusic.core.jsbridge.handler.MediaPlayHandler;
import com.netease.cloudmusic.core.jsbridge.handler.NavigatorHandler;
import com.netease.cloudmusic.core.jsbridge.handler.NetworkHandler;
import com.netease.cloudmusic.core.jsbridge.handler.PageInfoHandler;
import com.netease.cloudmusic.core.jsbridge.handler.PageVisibilityHandlers;
import com.netease.cloudmusic.core.jsbridge.handler.PermissionHandler;
import com.netease.cloudmusic.core.jsbridge.handler.RNStartupHandler;
import com.netease.cloudmusic.core.jsbridge.handler.ReportErrorHandlers;
import com.netease.cloudmusic.core.jsbridge.handler.ResourceFetchHandlers;
import com.netease.cloudmusic.core.jsbridge.handler.RnResourceHandlers;
import com.netease.cloudmusic.core.jsbridge.handler.SessionInfoHandler;
import com.netease.cloudmusic.core.jsbridge.handler.SignTokenHandlers;
import com.netease.cloudmusic.core.jsbridge.handler.StartActivityBridgeHandler;
import com.netease.cloudmusic.core.jsbridge.handler.StatisticContextHandler;
import com.netease.cloudmusic.core.jsbridge.handler.StatisticsHandler;
import com.netease.cloudmusic.core.jsbridge.handler.StorageHandlers;
import com.netease.cloudmusic.core.jsbridge.handler.SystemInfoHandler;
import com.netease.cloudmusic.core.jsbridge.handler.ToastHandler;
import com.netease.cloudmusic.core.jsbridge.handler.UserSessionHandler;
import com.netease.cloudmusic.core.jsbridge.handler.VideoPlayHandler;
import com.netease.cloudmusic.core.jsbridge.handler.ViewEventHandler;
import com.netease.cloudmusic.core.jsbridge.handler.WindowHandler;
import com.netease.cloudmusic.core.jsbridge.rpc.handler.impl.ABTestHandler;
import com.netease.cloudmusic.core.jsbridge.rpc.handler.impl.EventHandler;
import com.netease.cloudmusic.core.jsbridge.rpc.handler.impl.NeLifeCycleHandler;
import com.netease.cloudmusic.core.jsbridge.rpc.handler.impl.NetworkChangeHandler;
import com.netease.cloudmusic.core.jsbridge.rpc.handler.impl.RpcRequestHandler;
import com.netease.cloudmusic.core.jsbridge.rpc.handler.impl.SupportedHandler;
import com.netease.cloudmusic.core.jsbridge.rpc.handler.impl.ZoomHandler;
import com.netease.cloudmusic.core.router.IRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJSBridge extends AbstractJSBridge implements JSBridgeCallback {
    /*
     * Bridge basic data
     */
    private boolean closed = false;
    /**
     * Set from the fragment or through setActivity; handlers read it through getActivity.
     */
    private Activity activity;
    private Fragment fragment;
    private WebView webView;
    /*
     * Bridge attached data
     */
    private HashMap<String, TransferTask> trapResolvers;

    /**
     * The superclass constructor has already registered the handlers by now. The activity is read
     * from the fragment only once, so an unattached fragment leaves it null until setActivity is
     * called.
     */
    public WebViewJSBridge(Fragment fragment, WebView webView) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.webView = webView;
        webHost = new JsCallbackBridge(webView);
    }

    /**
     * Host-only form: activity, fragment and webView stay null, and only the first two have
     * setters.
     */
    public WebViewJSBridge(@NonNull WebBridgeCallback host) {
        this.webHost = host;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void sendNotFound(NativeRpcMessage msg) {
        // Answers with a 404 config error through action 1, the same path that callbackResponse
        // uses.
        callbackResponse(NativeRpcResult.configError(msg, 404));
    }

    /**
     * Indexes the task under each of its data ids, then pushes each id's JSON to the page by
     * calling window.MNBTrapResolve.
     */
    public void registerTrapResolver(TransferTask task) {
        // The map is created lazily; getTrapResolver and removeTrapResolver treat a null map as
        // empty.
        if (trapResolvers == null) {
            trapResolvers = new HashMap<>();
        }
        for (Map.Entry<String, DataInfo> infoEntry : task.getDataInfos().entrySet()) {
            DataInfo info = infoEntry.getValue();
            String cId = info.getId();
            TransferTask previousTask = trapResolvers.put(cId, task);
            // A reused id passes ownership to the new task. For example, if task B registers id
            // "a" while task A holds it, A's storage for "a" is closed.
            if (previousTask != null) {
                previousTask.closeStorage(cId);
            }
            // Locale.US keeps the formatting independent of the device locale; the JSON is
            // inserted unquoted as the JavaScript argument.
            this.webView.loadUrl(String.format(Locale.US, "javascript:window.MNBTrapResolve(%s)", info.getJson()));
        }
    }

    /**
     * Null stays null, an empty string becomes the two-character literal "" so that it reads as an
     * empty JSON string, and any other text passes through unchanged.
     */
    private String quoteEmpty(String text) {
        if (text == null) {
            return null;
        }
        return TextUtils.equals("", text) ? "\"\"" : text;
    }

    private String errorJson(int code) {
        // For example, code 400 gives {"code":400}.
        return toJson("code", code);
    }

    /**
     * @param id     回调id
     * @param result 结果
     */
    @Deprecated
    private void callbackWithCode(long id, String error, String result, boolean finished, String data) {
        traceCallback(result);
        // Legacy format sent through action 1: the id, error, result and data, each run through
        // quoteEmpty, plus the finished flag.
        webHost.callbackWithAction(1, NativeRpcResult.compatConfigCallback(id, quoteEmpty(error), quoteEmpty(result), finished, quoteEmpty(data)));
    }

    /**
     * Puts {"code":n} in the error slot and leaves the result null.
     */
    @Deprecated
    public void callbackErrorCode(int code, long id, String data) {
        callbackWithCode(id, errorJson(code), null, true, data);
    }

    /**
     * Unlike callbackErrorCode, this puts {"code":n} in the result slot with no error.
     */
    @Deprecated
    public void callbackErrorWithId(int code, long id, String data) {
        String result = errorJson(code);
        callbackJsonError(result, id, data);
    }

    /**
     * @param data 回来的数据内容
     */
    @Deprecated
    public void callbackWithParams(long id, String data, Object... objects) {
        // objects alternate key and value; for example ("ok", true) gives {"ok":true} in the
        // result slot.
        String result = toJson(objects);
        callbackJsonError(result, id, data);
    }

    /**
     * Sends result in the result slot with a null error and finished set to true.
     */
    @Deprecated
    public void callbackJsonError(String result, long id, String data) {
        callbackWithCode(id, null, result, true, data);
    }

    public void callbackResponse(NativeRpcResult result) {
        // A null result is still passed to the host; only the trace is skipped.
        if (result != null) {
            traceCallback(result.getMethod());
        }
        webHost.callbackWithAction(1, result);
    }

    /**
     * Differs from callbackResponse only in passing action 2 to the host.
     */
    public void callbackResponseAsync(NativeRpcResult result) {
        if (result != null) {
            traceCallback(result.getMethod());
        }
        webHost.callbackWithAction(2, result);
    }

    /**
     * Callers must pass an even number of arguments, each key a String. A JSONException, for
     * example from a null key or a non-finite number, is printed, and the pairs put so far are
     * kept.
     */
    private String toJson(Object... objects) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < objects.length; i += 2) {
                object.put((String) objects[i], objects[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private void traceCallback(String info) {
    }

    /**
     * Used for provider-supplied handlers: a duplicate name throws in a debuggable build and
     * otherwise replaces the earlier class without notice.
     */
    private void registerHandler(@NonNull String name, @NonNull Class<? extends JsHandler> handlerClass) {
        if (handlerClasses.containsKey(name)) {
            if (AppUtils.isDebuggable()) {
                throw new RuntimeException("rpc has same key " + name + " " + handlerClass.getSimpleName());
            }
        }
        handlerClasses.put(name, handlerClass);
    }

    @Deprecated
    public void evaluateJs(String script) {
        // Runs the script by loading it as a javascript: URL in the WebView.
        webView.loadUrl("javascript:" + script);
    }

    public Activity getActivity() {
        return this.activity;
    }

    public TransferTask getTrapResolver(String cId) {
        // Returns null when no task is registered under that id.
        if (trapResolvers != null) {
            return trapResolvers.get(cId);
        }
        return null;
    }

    public Fragment getFragment() {
        return this.fragment;
    }

    public WebView getWebView() {
        return this.webView;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * 解析请求
     */
    public JsBridgeRequest parseRequest(String json) {
        // Stays null if the JSON cannot be parsed, and the check below turns that into a 400 reply
        // with seq 0.
        JsBridgeRequest request = null;
        try {
            JSONObject jsonObject = new JSONObject(json);

            // Keys that are absent or JSON null become Java null.
            String event = jsonObject.isNull("event") ? null : jsonObject.getString("event");
            String classz = jsonObject.isNull("class") ? null : jsonObject.getString("class");

            // Without a class, the dotted method name is split by parseMethodName; a missing seq
            // defaults to 0.
            if (TextUtils.isEmpty(classz)) {
                Pair<String, String> method = jsonObject.isNull("method") ? null : parseMethodName(jsonObject.getString("method"));
                request = new JsBridgeRequest(method, jsonObject.optJSONObject("params"), jsonObject.optJSONArray("traps"), jsonObject.optLong("seq"),
                        null, event);
            } else {
                // With a class, the pair is (class, method) and needs both method and objectId. A
                // missing objectId also makes getString throw on the next line, so the request
                // stays null.
                Pair<String, String> method = (jsonObject.isNull("method") || jsonObject.isNull("objectId")) ? null : new Pair<>(classz, jsonObject.getString("method"));
                request = new JsBridgeRequest(method, jsonObject.optJSONObject("params"), jsonObject.optJSONArray("traps"), jsonObject.optLong("seq"), jsonObject.getString("objectId"), event);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (request == null || request.isInvalid()) {
            // Answers with 400, echoing seq and objectId when a request object exists; callers
            // then receive null.
            callbackErrorCode(400, request == null ? 0 : request.seq, request == null ? null : request.objectId);
            return null;
        } else {
            return request;
        }
    }

    public void dispatchRaw(String request) {
        // Bad input has already been answered by parseRequest, so the null it returns is simply
        // ignored.
        dispatchParsedRequest(parseRequest(request));
    }

    public void removeTrapResolver(String cId) {
        if (trapResolvers != null) {
            // Unlike a replacement in registerTrapResolver, removal does not close the task's
            // storage.
            trapResolvers.remove(cId);
        }
    }

    public void dispatchParsedRequest(JsBridgeRequest request) {
        // A null request does nothing; otherwise it goes through the same platform check as
        // dispatchRequest.
        if (request != null) {
            NativeRpcMessage msg = NativeRpcMessage.convertMessage(request);
            dispatchRequestByName(msg, msg.getModule());
        }
    }

    /**
     * The first dotted part is the module, the last is the method, and any middle parts form a
     * sub-path; the route name is module.sub. For module "mp", an unregistered mp.sub falls back
     * to sub alone. Examples: "mp.page.open" gives ("mp.page","open"); "mp.foo.bar.go" gives
     * ("foo.bar","go") when mp.foo.bar is unregistered; "html.video.play" gives
     * ("html.video","play"); "toast.show" gives ("toast","show"); a name with no dot gives null.
     */
    private Pair<String, String> parseMethodName(String methodName) {
        // split drops trailing empty strings, so "toast." yields one part and returns null.
        String[] parts = methodName.split("\\.");
        if (parts.length >= 2) {
            String module = parts[0];
            String method = parts[parts.length - 1];
            String mps = null;
            if (parts.length > 2) {
                StringBuilder sb = new StringBuilder(parts[1]);
                for (int i = 2; i < parts.length - 1; i++) {
                    sb.append(".").append(parts[i]);
                }
                mps = sb.toString();
            }
            String rpcName = module;
            if (mps != null) {
                rpcName = module + "." + mps;
            }
            if ("mp".equals(module) && mps != null && !handlerClasses.containsKey(rpcName)) {
                rpcName = mps;
            }
            return new Pair<>(rpcName, method);
        }
        return null;
    }

    @Override
    public WebViewJSBridge getJSBridgeDispatcher() {
        // Handlers are constructed with this bridge as their WebViewJSBridge argument.
        return this;
    }

    @Override
    protected void registerHandlers() {
        // Runs from the superclass constructor. Built-in entries use put directly, so they skip
        // the duplicate check in registerHandler.
        handlerClasses.put("color", ImageColorHandlers.class);
        handlerClasses.put("statistic", StatisticContextHandler.class);
        handlerClasses.put("eventTracing", StatisticsHandler.class);
        handlerClasses.put("customConfig", CustomConfigHandler.class);
        handlerClasses.put("router", ComponentPathHandlers.class);
        handlerClasses.put("log", LogHandler.class);
        handlerClasses.put("network", NetworkHandler.class);

        handlerClasses.put("notification", BroadcastHandler.class);
        handlerClasses.put("event", EventHandler.class);

        handlerClasses.put("user", UserSessionHandler.class);
        handlerClasses.put("authorize", PermissionHandler.class);

        handlerClasses.put("location", LocationHandler.class);
        handlerClasses.put("html.video", VideoPlayHandler.class);
        handlerClasses.put("html.audio", MediaPlayHandler.class);
        handlerClasses.put("h5Video", MediaHandler.class);

        handlerClasses.put("device", DeviceHandler.class);
        handlerClasses.put("app", AppHandler.class);
        handlerClasses.put("clipboard", ClipboardHandler.class);
        handlerClasses.put("toast", ToastHandler.class);

        handlerClasses.put("cache", LocalKvHandler.class);
        handlerClasses.put("persistence", StorageHandlers.class);

        handlerClasses.put("page", SystemInfoHandler.class);
        handlerClasses.put("prompt", AlertHandler.class);

        handlerClasses.put("performance", BridgeInfoHandlers.class);
        handlerClasses.put("mp.app", PageInfoHandler.class);
        handlerClasses.put("mp.navigator", NavigatorHandler.class);
        handlerClasses.put("mp.page", WindowHandler.class);
        handlerClasses.put("mp.view", PageVisibilityHandlers.class);
        handlerClasses.put("reachability", NetworkChangeHandler.class);
        handlerClasses.put("net", RpcRequestHandler.class);

        handlerClasses.put("record", RecordBridge.class);
        handlerClasses.put("payment", AliAuthHandler.class);
        handlerClasses.put("font", ZoomHandler.class);

        handlerClasses.put("_.trap", ResolveHandler.class);
        handlerClasses.put("_module", SupportedHandler.class);
        handlerClasses.put("file", ImageHandler.class);

        handlerClasses.put("share", AppLaunchHandler.class);

        handlerClasses.put("security", SignTokenHandlers.class);

        handlerClasses.put("rnView", ViewEventHandler.class);
        handlerClasses.put("baseUser", SessionInfoHandler.class);
        handlerClasses.put("bundle", RnResourceHandlers.class);
        handlerClasses.put("rnStartup", RNStartupHandler.class);
        handlerClasses.put("abtest", ABTestHandler.class);
        handlerClasses.put("neLifeCycle", NeLifeCycleHandler.class);

        handlerClasses.put("webCache", ResourceFetchHandlers.class);

        handlerClasses.put("intent", StartActivityBridgeHandler.class);
        handlerClasses.put("falcon", ReportErrorHandlers.class);
        handlerClasses.put("networkDiagnose", DiagnoseEnvHandlers.class);

        // Adds one module for each JsHandlerProvider service found through IRouter, using the name
        // and class from the provider's pair. These go through registerHandler, so a clash with a
        // built-in name throws in debuggable builds.
        List providers = ServiceFacade.getService(IRouter.class).getAllServices(JsHandlerProvider.class);
        if (providers != null) {
            for (JsHandlerProvider provider : (List<JsHandlerProvider>) providers) {
                kotlin.Pair pair = provider.getHandler();
                registerHandler((String) pair.getFirst(), (Class) pair.getSecond());
            }
        }
    }

    @Override
    protected boolean isEventHandler(JsHandler handler) {
        // True if the class appears under any event name; for example, ImageHandler is listed for
        // onFileImageResult, so a created ImageHandler joins eventHandlers.
        Class clazz = handler.getClass();
        for (Map.Entry<String, Class[]> handlerEntry : eventHandlerTypes.entrySet()) {
            if (matchesAny(clazz, handlerEntry.getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void registerEventHandlers() {
        super.registerEventHandlers();
        // A listed class receives events only after its module, registered in registerHandlers,
        // has been requested and created. WindowHandler and PageVisibilityHandlers share the
        // resume and pause events.
        eventHandlerTypes.put("onResume", new Class[]{WindowHandler.class, PageVisibilityHandlers.class});
        eventHandlerTypes.put("onPause", new Class[]{WindowHandler.class, PageVisibilityHandlers.class});
        eventHandlerTypes.put("onQueryChange", new Class[]{PageVisibilityHandlers.class});
        eventHandlerTypes.put("onPayAuthFinished", new Class[]{AliAuthHandler.class});
        eventHandlerTypes.put("onFileImageResult", new Class[]{ImageHandler.class});

        eventHandlerTypes.put("uploadCallback", new Class[]{RecordBridge.class});
        eventHandlerTypes.put("playStartCallback", new Class[]{RecordBridge.class});
        eventHandlerTypes.put("playEndCallback", new Class[]{RecordBridge.class});
        eventHandlerTypes.put("startRecordCallback", new Class[]{RecordBridge.class});
    }

}
