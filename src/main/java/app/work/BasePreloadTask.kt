/*
 * Runs a preload pass that takes two lists of resource infos: previously cached entries and a
 * fresh list to act on. Each fresh entry's state decides whether it is downloaded, reported as a
 * result, or queued for removal. After the loop, the cache is updated with domain mappings and
 * removals. downloadResource builds a four-step task chain that downloads a diff or a full archive
 * to a temp path, turns it into a tar, runs DeleteWorker, and then untars into the output folder.
 * Subclasses supply the lists by overriding loadResInfos or replace run entirely.
 */
package app.work

import android.content.Context
import android.os.Bundle
import app.chain.TaskChainBuilder
import app.chain.TaskChainManager
import app.unpack.DownloadWorker
import app.unpack.UnpackWorker
import com.netease.cloudmusic.core.webcache.vo.WebResInfo
import java.io.File
import web.cache.WebResCache

abstract class BasePreloadTask(
    protected val context: Context,
    protected val cache: WebResCache
) : Runnable {

    /**
     * Returning null makes run exit at once. The first list holds earlier infos, searched by resID
     * for a diff base. The second list holds the infos to act on.
     */
    open fun loadResInfos(): Pair<List<WebResInfo>, List<WebResInfo>>? = null

    protected fun downloadResource(resInfo: WebResInfo, oldResInfo: WebResInfo?) {
        // A diff is used only when both hold: the old tar is still on disk and a diff URL exists.
        // Otherwise the full archive is fetched, even if diffUrl is set.
        val canDiff = cache.files.tarExists(oldResInfo) && resInfo.diffUrl != null
        val url = if (canDiff) resInfo.diffUrl else resInfo.fullUrl
        val md5 = if (canDiff) resInfo.diffMd5 else resInfo.fullMd5
        // The old tar is needed only by the diff step, so it stays null for full downloads.
        val oldTar = if (canDiff) cache.files.tarPath(oldResInfo) else null
        val tmp = cache.files.tmpPath(resInfo.resID)
        val tar = cache.files.tarPath(resInfo)
        // Resources with an appID extract into a per-app folder. Those without one fall back to
        // the common path for their resID.
        val folder = if (resInfo.appID != null) {
            cache.files.resourcePath(resInfo.appID, resInfo.resID)
        } else null
        val output = folder ?: cache.files.commonPath(resInfo.resID)
        // Every step carries resInfo in its bundle. withLoadStep gives each step its own copy,
        // labelled load, diff, unzip, delete or untar.
        val bundle = Bundle().apply {
            putSerializable("res_info", resInfo)
        }
        // The downloader is told whether a diff or a full archive is being fetched. The result is
        // written to tmp and checked against the matching md5.
        val loadTask = TaskChainBuilder(DownloadWorker(context, HttpDownloader(canDiff)))
            .withBundle(bundle.withLoadStep("load"))
            .withArguments(DownloadWorker.buildArguments(url, md5, 0, tmp))
            .build()
        // The chain is named after the resource ID. Its steps are joined with then, and nothing
        // runs until start is called.
        TaskChainManager.getInstance().begin("WebResLoad_" + resInfo.resID, loadTask).then(
                if (canDiff) {
                    TaskChainBuilder(DiffWorker(context))
                        .withArguments(DiffWorker.buildInputData(oldTar, tmp, tar))
                        .withBundle(bundle.withLoadStep("diff"))
                        .build()
                } else {
                    TaskChainBuilder(UnpackWorker(context))
                        .withArguments(UnpackWorker.createArgs(1, tmp, tar, true))
                        .withBundle(bundle.withLoadStep("unzip"))
                        .build()
                }
            ).then(
                TaskChainBuilder(DeleteWorker(context))
                    .withArguments(DeleteWorker.buildInputData(File(tar).parent, tar))
                    .withBundle(bundle.withLoadStep("delete"))
                    .build()
            ).then(
                TaskChainBuilder(UnTarWorker(context))
                    .withArguments(UnTarWorker.buildInputData(tar, output))
                    .withBundle(bundle.withLoadStep("untar"))
                    .build()
            ).start()
    }

    override fun run() {
        val loadInfoPair = loadResInfos()
        // The run stops when loadResInfos returns null or the second list is empty. An empty first
        // list just means no diffs can be found.
        if (null == loadInfoPair?.second || loadInfoPair.second.isEmpty()) {
            return
        }

        val oldResInfos = loadInfoPair.first
        // Maps each domain to a resID. If two entries share a domain, the later one in the list
        // wins.
        val prefs: MutableMap<String, String?> = hashMapOf()
        val removed: MutableList<Pair<String, String>> = mutableListOf()
        val removedFlows = mutableSetOf<String>()
        for (resInfo in loadInfoPair.second) {
            when (resInfo.state) {
                1 -> {
                    resInfo.domains?.forEach { prefs[it] = resInfo.resID }
                    // The old entry is matched only by resID, not by version.
                    val oldResInfo = oldResInfos.firstOrNull { it.resID == resInfo.resID }
                    downloadResource(resInfo, oldResInfo)
                }
                // Results are sent only when the runtime type is ResInfoLoadTask. Other subclasses
                // ignore state 0.
                0 -> if (this is ResInfoLoadTask) {
                    WebResLoader.sendLoadResult(context, resInfo, true)
                }
                else -> {
                    // Only state 2 queues a removal. Entries with an appID go to deleteResources
                    // as (appID, resID) pairs, and entries without one go to removeResIds.
                    if (resInfo.state == 2) {
                        if (resInfo.appID != null) {
                            removed.add(resInfo.appID to resInfo.resID)
                        } else {
                            removedFlows.add(resInfo.resID)
                        }
                    }
                    // every state other than 0 and 1 is reported as a failed fetch
                    if (this is ResInfoLoadTask) {
                        WebResLoader.sendLoadResult(context, resInfo, false, "fetch")
                    }
                }
            }
        }
        // savePrefs and removeResIds are called even when their collections are empty.
        // deleteResources is called only when there is something to delete.
        cache.savePrefs(prefs)
        if (removed.size > 0) {
            cache.deleteResources(removed)
        }
        cache.removeResIds(removedFlows)
    }

    private fun Bundle.withLoadStep(step: String): Bundle {
        return (clone() as Bundle).apply { putString("load_step", step) }
    }

}
