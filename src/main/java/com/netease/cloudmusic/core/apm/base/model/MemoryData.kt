/*
 * Takes snapshots of memory and thread state: JVM heap from Runtime, a PSS breakdown from Debug or
 * ActivityManager, device memory from ActivityManager, and thread counts from /proc. Getters fill
 * fresh model objects, except getMoreThreadInfo, which fills the one passed in. Only getJavaHeap
 * also stores its result in lastJavaHeap. The /proc readers swallow read failures and leave
 * defaults instead of throwing.
 */
package com.netease.cloudmusic.core.apm.base.model

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import android.os.Process
import apm.ApmHelper
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import kotlin.io.forEachLine
import kotlin.text.Charsets

val sThreadRegex = Regex("Threads:\\s*(\\d+)\\s*")

/**
 * Replaced by each getJavaHeap call, so it holds the latest heap snapshot.
 */
@JvmField
var lastJavaHeap: JavaHeap = JavaHeap()

/**
 * Errors from opening or reading the file, or thrown by action, are printed and logged rather than
 * propagated.
 */
fun forEachLineQuietly(file: File, charset: Charset = Charsets.UTF_8, action: (String) -> Unit) {
    runCatching {
        BufferedReader(InputStreamReader(FileInputStream(file), charset)).forEachLine(action)
    }.onFailure {
        it.printStackTrace()
        ApmHelper.log("MemoryTracker forEachLineQuietly：onFailure $it")
    }
}

fun getJavaHeap(): JavaHeap {
    val javaHeap = JavaHeap()
    javaHeap.run {
        max = Runtime.getRuntime().maxMemory()
        total = Runtime.getRuntime().totalMemory()
        free = Runtime.getRuntime().freeMemory()
        // Values are bytes; rate is a percent of max, e.g. 64 MiB used of a 256 MiB max gives 25.
        used = total - free
        rate = (used * 100 / max).toInt()
    }

    lastJavaHeap = javaHeap
    return javaHeap
}

fun getMoreThreadInfo(threadInfo: ThreadInfo): ThreadInfo {
    // Each task entry is one thread; an unreadable comm still counts under a placeholder name, and
    // a failed listing gives a count of 0.
    val taskDir = File("/proc/self/task")
    val list = runCatching {
        taskDir.listFiles()
    }.getOrElse {
        emptyArray()
    }?.map { file ->
        runCatching {
            File(file, "comm").readText()
        }.getOrElse {
            "failed to read " + file + "/comm"
        }
    }?.map {
        // Drops the single trailing newline that comm content ends with.
        if (it.endsWith("\n")) {
            it.substring(0, it.length - 1)
        } else {
            it
        }
    } ?: emptyList()

    ApmHelper.log("MemoryTracker threadCount:${list.size}  ")
    threadInfo.threadCount = list.size
    threadInfo.threadList = list
    return threadInfo
}

fun getPssInfo(): PssInfo {
    val pssInfo = PssInfo()
    val memoryInfo =
        (if (Build.VERSION.SDK_INT > 28) {
            Debug.MemoryInfo().apply {
                Debug.getMemoryInfo(this)
            }
        } else {
            (ApmHelper.getApplication()!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                    .getProcessMemoryInfo(intArrayOf(Process.myPid()))
                    .firstOrNull()
        })!!
    pssInfo.apply {
        totalPssK = memoryInfo.totalPss
        val map = memoryInfo.memoryStats
        // Stats hold kilobyte strings; an absent key becomes -1, which is PssInfo's unset default.
        val parseMem: (String?) -> Int = {
            if (it != null) Integer.parseInt(it) else -1
        }
        pssJavaK = parseMem(map.get("summary.java-heap"))
        pssNativeK = parseMem(map.get("summary.native-heap"))
        pssCodeK = parseMem(map.get("summary.code"))
        pssStackK = parseMem(map.get("summary.stack"))
        pssGraphicK = parseMem(map.get("summary.graphics"))
        pssPrivateOtherK = parseMem(map.get("summary.private-other"))
        pssSystemK = parseMem(map.get("summary.system"))
    }
    return pssInfo
}

fun getSysMemInfo(): SysMemInfo {
    val sysMemInfo = SysMemInfo()
    sysMemInfo.run {
        val info = ActivityManager.MemoryInfo()
        ApmHelper.let {
            (it.getApplication()!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
            // Bytes become KB; availableRate is a percent, e.g. 2 GiB available of 8 GiB total
            // gives 25.
            totalMemInKb = (info.totalMem / 1024).toInt()
            availableMemInKb = (info.availMem / 1024).toInt()
            availableRate = (info.availMem * 100 / info.totalMem).toInt()
            threshold = (info.threshold / 1024).toInt()
            lowMemory = info.lowMemory
            it.log("MemoryTracker sysMemInfo ActivityManager ：totalInKb：${info.totalMem / 1024} availableInKb： ${info.availMem / 1024} threshold:${info.threshold / 1024} rate:${(100 * info.availMem / info.totalMem).toInt()} lowMemory:${info.lowMemory}")
        }
    }
    return sysMemInfo
}

/**
 * Returns group 1 of a full match on the trimmed string, e.g. "Threads:\t42" gives 42, or 0 when
 * there is no match.
 */
fun Regex.matchValue(s: String): Int {
    return matchEntire(s.trim())?.groupValues?.getOrNull(1)?.toInt() ?: 0
}

fun getThreadInfo(): ThreadInfo {
    val threadInfo = ThreadInfo()
    runCatching {
        forEachLineQuietly(File("/proc/self/status")) {
            // If no line starts with Threads, threadCount keeps its default.
            if (it.startsWith("Threads")) {
                threadInfo.threadCount = sThreadRegex.matchValue(it)
            }
        }
    }

    return threadInfo
}
