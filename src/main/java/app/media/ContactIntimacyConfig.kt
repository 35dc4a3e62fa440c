/*
 * Holds process-wide thresholds for contact intimacy display and session deletion. They start as
 * defaults and are overridden once from ConfigStore when the companion is first used. The
 * global#intimacy JSON supplies the counts and the deleteWhenFirst flag. Properties let callers
 * read or replace the values at runtime, and needShow, getShowCount and canDelete check or format
 * a count against the current values.
 */
package app.media

import com.alibaba.fastjson.JSONObject
import com.netease.live.im.contact.list.SessionLog
import config.ConfigStore
import kotlin.math.min

class ContactIntimacyConfig {
    companion object {
        private var minShowCount: Int = 30
        private var maxCount: Int = 5000
        private var deleteEmptySession: Boolean = true
        private var minDeleteCount: Int = 30
        private var contactLimitCount: Int = 5000
        private var middleLimitCount: Int = 100
        private var deleteWhenFirstEnabled: Boolean = true

        init {
            val store = ConfigStore
            // This read sits outside runCatching, so an exception from it is not caught here.
            deleteEmptySession = store.get("global#deleteEmptySession", true)
            // A missing key makes getInteger return null, which keeps the default. An exception
            // skips the remaining reads in this block but keeps any values already assigned.
            runCatching {
                val json = store.get("global#intimacy", JSONObject())
                minShowCount = json.getInteger("minShow") ?: minShowCount
                maxCount = json.getInteger("max") ?: maxCount
                minDeleteCount = json.getInteger("minDelete") ?: minDeleteCount

                // Nested so a failure on these keys leaves the earlier counts in place and still
                // lets deleteWhenFirst be read.
                runCatching {
                    contactLimitCount = json.getInteger("contactLimit") ?: contactLimitCount
                    middleLimitCount = json.getInteger("middleLimit") ?: middleLimitCount
                }
                runCatching {
                    deleteWhenFirstEnabled = json.getBoolean("deleteWhenFirst") ?: deleteWhenFirstEnabled
                }
            }

            SessionLog.log("config: deleteEmpty=$deleteEmptySession, max=$maxCount, limit=$minShowCount, delete=$minDeleteCount," +
                    " contactLimit=$contactLimitCount, middleLimit=$middleLimitCount, deleteWhenFirst=$deleteWhenFirstEnabled")
        }

        var limit: Int
            get() = this.minShowCount
            set(value) {
                this.minShowCount = value
            }

        var max: Int
            get() = this.maxCount
            set(value) {
                this.maxCount = value
            }

        var deleteEmpty: Boolean
            get() = this.deleteEmptySession
            set(value) {
                this.deleteEmptySession = value
            }

        var delete: Int
            get() = this.minDeleteCount
            set(value) {
                this.minDeleteCount = value
            }

        var contactLimit: Int
            get() = this.contactLimitCount
            set(value) {
                this.contactLimitCount = value
            }

        var middleLimit: Int
            get() = this.middleLimitCount
            set(value) {
                this.middleLimitCount = value
            }

        var deleteWhenFirst: Boolean
            get() = this.deleteWhenFirstEnabled
            set(value) {
                this.deleteWhenFirstEnabled = value
            }

        @JvmStatic
        fun needShow(input: Long): Boolean {
            // With the default limit of 30, a count of 30 shows and 29 does not.
            return input >= limit
        }

        @JvmStatic
        fun getShowCount(input: Long): String {
            // Counts are capped for display, so 12345678 becomes "9999999".
            val count = min(9999999L, input)
            return count.toString()
        }

        @JvmStatic
        fun canDelete(input: Long): Boolean {
            // The test is strictly below the threshold: with the default 30, 29 is deletable and
            // 30 is not.
            return input < delete
        }
    }
}
