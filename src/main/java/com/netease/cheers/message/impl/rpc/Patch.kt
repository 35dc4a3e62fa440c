/*
 * A change that is applied to a target through a pluggable applier, plus helpers for bit flags.
 */
package com.netease.cheers.message.impl.rpc

import com.netease.cloudmusic.INoProguard

interface Patch<Target> : INoProguard {
    var patcher: PatchApplier<Target, Patch<Target>>?

    fun patch(target: Target, another: PatchApplier<Target, Patch<Target>>? = null): Target {
        // An applier passed in overrides the patch's own; with neither, or with a null result, the
        // target is returned unchanged.
        val patcher = another ?: this.patcher
        if (patcher != null) {
            return patcher.apply(target, this) ?: target
        }
        return target
    }

    companion object {
        fun flag(index: Int): Int {
            return (1 shl index)
        }

        fun setFlag(flag: Int, mask: Int): Int {
            return flag or mask
        }

        fun checkAnyFlag(flag: Int, mask: Int): Boolean {
            // True when flag and mask share any bit: flag 0b101 with mask 0b100 gives true.
            return flag and mask != 0
        }

        fun checkAllFlag(flag: Int, mask: Int): Boolean {
            // True only when every mask bit is set: flag 0b110 with mask 0b101 gives false.
            return flag and mask == mask
        }
    }
}
