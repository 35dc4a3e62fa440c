/*
 * Bundles the inputs for setting up one supplier, including its callback, type and match mode.
 */
package anticheat

import android.content.Context

data class CheatModel(
        val supplier: Int,
        val context: Context,
        val param: Map<String, Any>,
        val callback: AntiCheatCallback,
        val type: Int,
        val matchMode: Int
)
