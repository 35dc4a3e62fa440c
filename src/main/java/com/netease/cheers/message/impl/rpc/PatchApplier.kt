/*
 * Contract for applying a typed patch to a target, returning the result.
 */
package com.netease.cheers.message.impl.rpc

interface PatchApplier<Target, Mod : Patch<Target>> {
    fun apply(target: Target, patch: Mod): Target
}
