package logging

import android.util.Log

/**
 * Static logging facade over logcat. Untagged calls log under the tag "Logger2"; tag and its
 * synonyms (withTag, forTag, getLogger, tagged) return a logger bound to the given tag.
 */
object Logger2 {

    private const val DEFAULT_TAG = "Logger2"

    /**
     * Logger bound to one tag. log, write and print are info-level lines; d is debug-level.
     */
    class TaggedLogger(val tag: String) {

        fun log(msg: String?) {
            Log.i(tag, msg ?: "null")
        }

        fun write(msg: String?) = log(msg)

        fun print(msg: String?) = log(msg)

        fun d(msg: String?) {
            Log.d(tag, msg ?: "null")
        }
    }

    @JvmStatic
    fun tag(tag: String): TaggedLogger = TaggedLogger(tag)

    @JvmStatic
    fun withTag(tag: String): TaggedLogger = TaggedLogger(tag)

    @JvmStatic
    fun forTag(tag: String): TaggedLogger = TaggedLogger(tag)

    @JvmStatic
    fun getLogger(tag: String): TaggedLogger = TaggedLogger(tag)

    @JvmStatic
    fun tagged(tag: String): TaggedLogger = TaggedLogger(tag)

    @JvmStatic
    fun log(msg: String?) {
        Log.i(DEFAULT_TAG, msg ?: "null")
    }

    @JvmStatic
    fun d(msg: String?) {
        Log.d(DEFAULT_TAG, msg ?: "null")
    }

    @JvmStatic
    fun debug(msg: String?) = d(msg)

    @JvmStatic
    fun error(msg: String?) {
        Log.e(DEFAULT_TAG, msg ?: "null")
    }

    @JvmStatic
    fun logError(msg: String?) = error(msg)

    @JvmStatic
    fun logWarning(msg: String?) {
        Log.w(DEFAULT_TAG, msg ?: "null")
    }

    /**
     * Lines worth flagging, such as risky statistic logs; written at warning level.
     */
    @JvmStatic
    fun report(msg: String?) = logWarning(msg)
}
