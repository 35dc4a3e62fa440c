/*
 * Base class for a single bridge method handler. It checks runtime permissions for each incoming
 * request, then either parks a request that carries traps as a TransferTask or calls handleRequest
 * directly, turning any thrown error into an error reply. The public final handle is the entry
 * point and leads to dispatch, then handleRequest, whose default unpacks the message into the
 * deprecated handle(params, seq, id); a subclass overrides one of those two. Parked TransferTasks
 * are kept by request seq and closed in release.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;
import com.netease.cloudmusic.monitor.Monitor;

import app.ServiceFacade;
import app.jsbridge.event.WebType;
import app.jsbridge.result.NativeRpcMessage;
import app.jsbridge.result.NativeRpcResult;
import app.permission3.PermissionRequester;
import app.transfer.TransferTask;
import app.util4.AppUtils;
import app.util4.ChannelUtils;
import app.util4.CrashLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

public abstract class BaseJsHandler implements JsHandler {
    protected WebViewJSBridge bridge;
    // 与 bridge 是同一个对象
    protected WebViewJSBridge mDispatcher;
    protected WebViewJSBridge dispatcher;
    // 以请求的 seq 为 key
    protected LongSparseArray<TransferTask> pendingRequests;

    public BaseJsHandler(WebViewJSBridge bridge) {
        this.bridge = bridge;
        this.mDispatcher = bridge;
        this.dispatcher = bridge;
    }

    /**
     * @param params   请求参数
     * @param callback 请求的 seq
     * @param id       多实例用的 ID
     * @deprecated 建议转为 handleRequest(NativeRpcMessage request)
     */
    @Deprecated
    public void handle(@Nullable JSONObject params, long callback, @Nullable String id) {
    }

    /**
     * 默认将数据拆解后发送给 handle 处理
     */
    public void handleRequest(@NonNull NativeRpcMessage request) {
        handle(request.getParams(), request.getSeq(), request.getObjectId());
    }

    public void onAck(String ack, TransferTask transferTask) {
        // do nothing here
    }

    public void onRequestStarted(TransferTask transferTask) {
        // do nothing here
    }

    @Override
    public boolean supports(WebType webType) {
        // Only H5 pages are supported by default; subclasses widen this, e.g. RnAwareAsyncHandler
        // also accepts RN.
        return webType == WebType.H5;
    }

    /**
     * 需要权限时先申请权限，再分发请求
     *
     * @param request 要处理的注入JS请求
     */
    @Override
    public final void handle(NativeRpcMessage request) {
        List<String> permissions = getPermissions();
        // The fragment is preferred as permission requester, then the activity; if neither
        // implements PermissionRequester the permission step is skipped and the request is
        // dispatched anyway.
        PermissionRequester permissionRequester = bridge.getFragment() instanceof PermissionRequester ?
                (PermissionRequester) bridge.getFragment() : bridge.getActivity() instanceof PermissionRequester ?
                (PermissionRequester) bridge.getActivity() : null;
        if (!permissions.isEmpty() && permissionRequester != null) {
            permissionRequester.requestPermissions(permissions, result -> {
                // A result of 2 dispatches the request and 3 replies with error 403; any other
                // value sends nothing, so the page gets no reply.
                if (result.intValue() == 2) {
                    dispatch(request);
                } else if (result.intValue() == 3) {
                    bridge.callbackResponse(NativeRpcResult.configError(request, 403));
                }
                return Unit.INSTANCE;
            });
        } else {
            dispatch(request);
        }
    }

    private void dispatch(final NativeRpcMessage request) {
        // 如果没有param3，callback，直接回包
        if (request.getTraps() != null && request.getTraps().length() != 0) {
            // With traps present the request is not handled here: the task is stored by seq,
            // handed to the bridge as a trap resolver and announced through onRequestStarted, and
            // handleRequest is never called on this path.
            TransferTask task = new TransferTask(this,
                    request.getParams(),
                    request.getSeq(),
                    request.getObjectId(),
                    request.getTraps());
            // The map is created on first use, so pendingRequests stays null for a handler that
            // never receives traps.
            if (pendingRequests == null) {
                pendingRequests = new LongSparseArray<>();
            }
            pendingRequests.put(request.getSeq(), task);
            bridge.registerTrapResolver(task);
            onRequestStarted(task);
        } else {
            try {
                handleRequest(request);
            } catch (Throwable error) {
                // In debuggable builds or on the "android" channel the error is rethrown to the
                // caller; otherwise the page gets error 510, and a monitor report keyed
                // "RpcException_" plus the method's full name is logged with the stack trace and
                // the message.
                if (AppUtils.isDebuggable() || ChannelUtils.isChannel("android")) {
                    throw error;
                }
                bridge.callbackResponse(NativeRpcResult.configError(request, 510));
                error.printStackTrace();
                String errorKey = "RpcException_" + request.getFullName();
                Monitor monitor = ServiceFacade.getService(Monitor.class);
                monitor.logActiveReport(errorKey, 1.0, "error",
                        "stacktrace", stackTraceOf(error),
                        "rpcMessage", request);
            }
        }
    }

    /**
     * Renders the full stack trace as a string by printing it into an in-memory stream.
     */
    private String stackTraceOf(Throwable error) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(buffer);
        try {
            error.printStackTrace(printStream);
            printStream.flush();
        } finally {
            CrashLogUtils.closeQuietly(printStream);
        }
        return buffer.toString();
    }

    /**
     * Returns a fresh empty list by default, so handle skips the permission step unless a subclass
     * returns permission names.
     */
    protected List<String> getPermissions() {
        return new ArrayList<>(); // default
    }

    @Override
    public void release() {
        if (pendingRequests != null) {
            // Closes every parked TransferTask; the map itself is not cleared here.
            for (int i = 0, n = pendingRequests.size(); i < n; i++) {
                final TransferTask request = pendingRequests.valueAt(i);
                request.closeAll();
            }
        }
    }

    public void removeRequest(long callback) {
        pendingRequests.remove(callback);
    }
}
