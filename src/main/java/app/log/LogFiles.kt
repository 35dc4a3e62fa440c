/*
 * Finds log files whose names carry a tag and a time span, and filters them by tag and time
 * window. findLogFile lists files in subdirectories of a log directory and runs each name through
 * validateLog, whose LogInfo.hit decides whether the file is kept. fileSuffix writes the time part
 * of a name that validateLog later reads back.
 */
package app.log

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern
import diagnose.DiagnoseConfig

/**
 * 日志文件处理
 */
class LogFiles {
    companion object {
        private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA)
        /**
         * Names have five underscore-joined parts: group 3 is the tag inside square brackets,
         * group 4 is a start time in digits, and group 5 is a finish time or the text now.
         */
        private val logNamePattern: Pattern = Pattern.compile("^(\\S+)_(\\S+)_\\[(\\S+)\\]_(\\d+)_(\\S+).log\$")

        data class LogInfo(val hit: Boolean = false, val name: String = "", val tag: String = "")

        /**
         * Returns hit only for an allowed tag whose time span overlaps the window, and an empty
         * tags list allows every tag. For a_b_[net]_100_200.log with tags [net], start 150 and
         * finish 300, 100 ≤ 300 and 200 ≥ 150, so it hits.
         */
        internal fun validateLog(name: String, tags: List<String>, start: Long, finish: Long): LogInfo {
            val matcher = logNamePattern.matcher(name)
            if (!matcher.matches()) {
                return LogInfo()
            }
            val tag = matcher.group(3) ?: ""
            if (tag.isBlank()) {
                return LogInfo(name = name)
            }
            val startText = matcher.group(4)
            val finishText = matcher.group(5)
            if (tags.isNotEmpty() && !tags.contains(tag)) {
                return LogInfo(name = name, tag = tag)
            }
            // 没有时间限制
            if (start <= 0 || finish <= 0 || finish <= start) {
                return LogInfo(true, name, tag)
            }
            // 开始时间
            val startLong = try {
                startText?.toLong() ?: 0
            } catch (e: NumberFormatException) {
                0
            }
            // 结束时间
            val finishLong = if (finishText == "now") {
                System.currentTimeMillis()
            } else {
                try {
                    finishText?.toLong() ?: 0
                } catch (e: NumberFormatException) {
                    0
                }
            }

            // 时间无效
            if (startLong <= 0 || finishLong <= 0 || finishLong <= startLong) {
                return LogInfo(tag = tag, name = name)
            }
            // The file's span must overlap [start, finish], and spans that touch at one end still
            // count.
            val ret = startLong <= finish && finishLong >= start
            return LogInfo(hit = ret, tag = tag, name = name)
        }

        fun fixTag(item: DiagnoseConfig): String {
            throw NullPointerException()
        }

        /**
         * Searches only files one level down, inside the immediate subdirectories of logDir. A
         * missing logDir gives an empty list, null or blank tags mean no tag filter, and the
         * default zero times mean no time limit.
         */
        fun findLogFile(
            logDir: File,
            tags: List<String>? = null,
            start: Long = 0,
            finish: Long = 0
        ): List<LogFile> {
            if (!logDir.exists() || !logDir.isDirectory) {
                return emptyList()
            }
            val filterTags = tags?.filter { it.isNotBlank() } ?: emptyList()
            return logDir.listFiles()
                ?.asSequence()
                ?.filter {
                    it.exists() && it.isDirectory
                }?.flatMap { dir ->
                    dir.list()
                        ?.asSequence()
                        ?.filterNot { it.isNullOrBlank() }
                        ?.map { validateLog(it, filterTags, start, finish) }
                        ?.filter { it.hit }
                        ?.map { LogFile(it.tag, it.name, File(dir, it.name)) }
                        ?.filter { it.file.exists() && it.file.isFile }
                        ?.toList()
                        ?.asSequence()
                        ?: emptySequence()
                }
                ?.toList()
                ?: emptyList()

        }

        fun fileSuffix(timestamp: Long = 0): String {
            // Zero or a negative value gives _now.log, and 5000 gives _5000.log.
            return "_" + (if (timestamp <= 0) "now" else "$timestamp") + ".log"
        }

        fun priorityText(priority: Int): String {
            return when (priority) {
                Log.VERBOSE -> "V"
                Log.DEBUG -> "D"
                Log.INFO -> "I"
                Log.WARN -> "W"
                Log.ERROR -> "E"
                Log.ASSERT -> "A"
                else -> "-"
            }
        }
    }
}
