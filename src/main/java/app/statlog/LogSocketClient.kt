/*
 * Streams debug log lines to a viewer over a WebSocket whose URL arrives by an app-internal
 * broadcast. sendLog either writes to the current socket, opens a new one first, or parks the
 * message in a bounded queue. The queue is flushed when onOpen fires. All state changes go through
 * one reentrant lock, so connect can be called from inside updateViewerUrl and sendLog, which
 * already hold it. Listener callbacks compare their socket with the current one, so events from a
 * replaced socket are ignored.
 */
package app.statlog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import app.AppContext
import app.util4.AppUtils
import app.util4.DeviceInfoUtils
import com.netease.appcommon.RegisterReceiverUtils
import com.netease.cloudmusic.core.statistic.ActionConstants
import com.netease.cloudmusic.core.statistic.UserIdUtils
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class LogSocketClient {

    /**
     * The socket most recently created by connect; an older socket is closed after this field
     * points at its replacement.
     */
    @Volatile
    private var socket: WebSocket? = null

    @Volatile
    private var viewerUrl = ""

    /**
     * Holds one of the companion constants and is only changed while holding lock.
     */
    @Volatile
    private var connectionState = DISCONNECTED

    private val lock = ReentrantLock()
    private val client by lazy {
        OkHttpClient.Builder().build()
    }

    /**
     * Messages held while offline or while a socket is still opening; guarded by lock.
     */
    private val pendingMessages: MutableList<String> = mutableListOf()
    private val maxPendingSize = 500

    /**
     * The receiver is registered in init and never unregistered, so it lives as long as this
     * client.
     */
    private val viewerUrlReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            updateViewerUrl(intent?.getStringExtra("viewer_url"))
        }
    }

    init {
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContext.context.registerReceiver(
                viewerUrlReceiver,
                IntentFilter(ActionConstants.viewerUrlAction),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            RegisterReceiverUtils.registerReceiver(
                AppContext.context, 
                viewerUrlReceiver,
                IntentFilter(ActionConstants.viewerUrlAction)
            )
        }
    }

    /**
     * The oldest entries are dropped first once the list grows past maxPendingSize.
     */
    private fun enqueue(msg: String) {
        lock.withLock {
            while (pendingMessages.size > maxPendingSize) {
                pendingMessages.removeAt(0)
            }
            pendingMessages.add(msg)
        }
    }

    private fun closeSocket(oldWebSocket: WebSocket?, code: Int) {
        oldWebSocket?.close(code, null)
    }

    // 正在创建或已连接时直接发送
    private fun canSendDirectly(): Boolean {
        return connectionState == CREATING_NEW_SOCKET || connectionState == CONNECTED
    }

    /**
     * Called from onOpen under the same reentrant lock, so messages are sent in arrival order.
     */
    private fun sendPendingTo(socket: WebSocket) {
        lock.withLock {
            for (message in pendingMessages) {
                socket.send(message)
            }
            pendingMessages.clear()
        }
    }

    /**
     * The user id is appended as a last path segment, so a viewer URL ending in /logs connects to
     * /logs/<user id>.
     */
    private fun connect(url: String) {
        val oldSocket = socket
        // 在连接URL后添加用户ID
        val connectUrl = Uri.parse(url)
            .buildUpon()
            .appendPath(UserIdUtils.getUserId())
            .build()
            .toString()
        val request = Request.Builder().url(connectUrl).build()

        lock.withLock {
            // Returns early while a handshake is pending, so repeated calls don't open parallel
            // sockets.
            if (connectionState == CONNECTING)
                return
            connectionState = CREATING_NEW_SOCKET

            // CREATING_NEW_SOCKET stays set only until newWebSocket returns, then becomes
            // CONNECTING.
            socket = client.newWebSocket(
                request, object : WebSocketListener() {
                    override fun onOpen(webSocket: WebSocket, response: Response) {
                        lock.withLock {
                            // A callback from a replaced socket must not change the state of the
                            // current one.
                            if (webSocket != socket)
                                return
                            connectionState = CONNECTED
                            sendPendingTo(webSocket)
                        }
                    }

                    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                        lock.withLock {
                            if (webSocket != socket)
                                return
                            connectionState = FAILED
                        }
                    }

                    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                        lock.withLock {
                            if (webSocket != socket)
                                return
                            connectionState = DISCONNECTED
                        }
                    }
                })

            connectionState = CONNECTING
        }

        // The old socket is closed with the normal-closure code outside the lock; because socket
        // already points elsewhere, its onClosed leaves the state alone.
        closeSocket(oldSocket, 1000)
    }

    /**
     * Ignores null, empty or unchanged URLs, so a repeated broadcast doesn't reconnect.
     */
    private fun updateViewerUrl(url: String?) {
        if (url == null || url.isEmpty() || viewerUrl == url)
            return;

        viewerUrl = url
        lock.withLock {
            // Clearing CONNECTING lets connect replace a socket that is still handshaking with one
            // for the new URL.
            if (connectionState == CONNECTING)
                connectionState = DISCONNECTED
            connect(url)
        }
    }

    /**
     * Does nothing unless AppUtils.isDebug() is true.
     */
    fun sendLog(msg: String) {
        if (AppUtils.isDebug() == false) {
            return;
        }
        if (DeviceInfoUtils.isNetworkConnected() == false) {
            enqueue(msg)
            return
        }
        // A failed socket, or a disconnected one with a known URL, is reconnected before sending.
        // Messages during CONNECTING, or before any URL is known, wait in the queue.
        lock.withLock {
            if (canSendDirectly()) {
                socket?.send(msg)
            } else if (connectionState == FAILED || (connectionState == DISCONNECTED && viewerUrl.isNotEmpty())) {
                connect(viewerUrl)
                socket?.send(msg)
            } else {
                enqueue(msg)
            }
        }
    }

    /**
     * The numeric values only need to be distinct; no code compares their order.
     */
    companion object {
        // 已断开连接
        private const val DISCONNECTED = 3

        // 已连接
        private const val CONNECTED = 2

        // 等待连接建立
        private const val CONNECTING = 1

        // 正在创建新的WebSocket
        private const val CREATING_NEW_SOCKET = 0

        // 连接失败
        private const val FAILED = 4
    }
}
