/*
 * Decides whether a bundle update task is accepted. Immediate tasks, tasks named in the
 * pre-download config, and silent or user-triggered tasks always pass. Other tasks pass only for
 * bundles BundleUpdater.isUserHighPvBundle accepts, or for a BundleUpdateTask whose isLowPriority
 * holds.
 */
package app.reactnative.update

import app.bundle.update.BundleUpdateTask as PriorityTask
import app.bundle.update.TaskPredicate
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo

class BundlePriorityPolicy : TaskPredicate<BundleMetaInfo> {

    override fun accept(priorityTask: PriorityTask<BundleMetaInfo>): Boolean {
        val config = priorityTask.config
        return when {
            config.immediate -> true
            BundleUpdateCache.getPreDownloadConfig()?.contains(config.name) == true -> true
            !config.isSilentUpdateTask && !config.userTriggered -> {
                when {
                    BundleUpdater.isUserHighPvBundle(config.name) -> true
                    else -> {
                        // Tasks of any other subclass are rejected here.
                        val task = priorityTask as? BundleUpdateTask ?: return false
                        task.isLowPriority()
                    }
                }
            }
            else -> true
        }
    }
}
