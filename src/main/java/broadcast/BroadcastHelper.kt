package broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.netease.appcommon.RegisterReceiverUtils

/**
 * A task chain message: [type] tells a chain's end ([TYPE_STATE]) from step progress
 * ([TYPE_PROGRESS]); [state] is the chain's state; [bundle] is the bundle of the step concerned.
 */
class ChainMessage(val type: Int, val state: Int, val bundle: Bundle?) {
    companion object {
        const val TYPE_STATE = 1
        const val TYPE_PROGRESS = 2

        const val STATE_RUNNING = 1
        const val STATE_SUCCESS = 2
        const val STATE_FAILURE = 3

        const val EXTRA_PROGRESS = "chain_progress"
        const val EXTRA_TOTAL = "chain_total"
    }
}

/**
 * Carries task chain messages (app.chain.TaskChainManager) to receivers inside this app.
 */
object BroadcastHelper {
    private const val ACTION_CHAIN_MESSAGE = "com.netease.cloudmusic.load.CHAIN_MESSAGE"
    private const val EXTRA_TYPE = "chain_type"
    private const val EXTRA_STATE = "chain_state"
    private const val EXTRA_BUNDLE = "chain_bundle"

    fun register(context: Context, receiver: BroadcastReceiver) {
        RegisterReceiverUtils.registerReceiver(context, receiver, IntentFilter(ACTION_CHAIN_MESSAGE))
    }

    fun send(context: Context, message: ChainMessage) {
        val intent = Intent(ACTION_CHAIN_MESSAGE)
        intent.putExtra(EXTRA_TYPE, message.type)
        intent.putExtra(EXTRA_STATE, message.state)
        intent.putExtra(EXTRA_BUNDLE, message.bundle)
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
    }

    fun parse(intent: Intent): ChainMessage {
        return ChainMessage(
            intent.getIntExtra(EXTRA_TYPE, 0),
            intent.getIntExtra(EXTRA_STATE, 0),
            intent.getBundleExtra(EXTRA_BUNDLE)
        )
    }
}
