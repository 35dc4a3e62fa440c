package app.prefs

import android.content.SharedPreferences
import app.persistence3.PersistenceConfig
import ui.context.ObservablePreferences
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicLong

/**
 * Preferences facade for one named file; every read and write goes through PersistenceFacade with
 * this file's name, process mode and switch config.
 */
class PrefsImpl(
    val fileName: String,
    val multiProcess: Boolean,
    val config: PersistenceConfig?
) : ObservablePreferences {
    companion object {
        /**
         * Guarded by synchronizing on the map itself; keyed by name only.
         */
        private val instances = HashMap<String, PrefsImpl>()

        @JvmStatic
        fun getInstance(
            name: String,
            multiProcess: Boolean,
            config: PersistenceConfig? = null
        ): PrefsImpl {
            var instance: PrefsImpl? = null
            // A later call with the same name returns the first instance, ignoring its
            // multiProcess and config arguments.
            synchronized(instances) {
                instance = instances[name]
                if (instance == null) {
                    instance = PrefsImpl(name, multiProcess, config)
                    instances[name] = instance!!
                }
            }
            return instance!!
        }
    }

    override fun registerListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener,
        keys: ArrayList<String>
    ) = PersistenceFacade.registerKeyListener(
        this, config?.switchConfig, multiProcess, listener, keys
    )

    override fun contains(key: String?): Boolean {
        if (key.isNullOrEmpty()) {
            return false
        }

        return PersistenceFacade.containKey(key, fileName, config?.switchConfig, multiProcess)
    }

    override fun edit(): SharedPreferences.Editor = EditorImpl()
    override fun getAll(): MutableMap<String, *> = PersistenceFacade.getAll(fileName, multiProcess, config?.switchConfig).toMutableMap()
    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        if (key.isNullOrEmpty()) {
            return defValue
        }

        // A null from the facade yields false here, not defValue; the other numeric getters
        // likewise fall back to zero.
        return PersistenceFacade.getValue<Boolean>(
            key, fileName, defValue,
            multiProcess, true, config?.switchConfig,
            "bo_"
        ) ?: false
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        if (key.isNullOrEmpty()) {
            return defValue
        }

        return PersistenceFacade.getValue<Float>(
            key, fileName, defValue,
            multiProcess, true, config?.switchConfig,
            "fl_"
        ) ?: 0F
    }

    override fun getInt(key: String?, defValue: Int): Int {
        if (key.isNullOrEmpty()) {
            return defValue
        }

        return PersistenceFacade.getValue<Int>(
            key, fileName, defValue,
            multiProcess, true, config?.switchConfig,
            "in_"
        ) ?: 0
    }

    override fun getLong(key: String?, defValue: Long): Long {
        if (key.isNullOrEmpty()) {
            return defValue
        }

        return PersistenceFacade.getValue<Long>(
            key, fileName, defValue,
            multiProcess, true, config?.switchConfig,
            "lo_"
        ) ?: 0L
    }

    override fun getString(key: String?, defValue: String?): String? {
        if (key.isNullOrEmpty()) {
            // An empty or null key never reaches the facade; a null default becomes "".
            return defValue ?: ""
        }

        return PersistenceFacade.getValue(
            key, fileName, defValue,
            multiProcess, true, config?.switchConfig,
            "st_"
        )
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        if (key.isNullOrEmpty()) {
            // The caller's defValues is not returned for an empty or null key, only a new empty
            // set.
            return mutableSetOf()
        }

        return PersistenceFacade.getValue(
            key, fileName, defValues,
            multiProcess, true, config?.switchConfig,
            "ss_"
        )
    }

    override fun registerOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener?
    ) = PersistenceFacade.registerListener(this, config?.switchConfig, multiProcess, listener)

    override fun unregisterOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener?
    ) = PersistenceFacade.unregisterListener(fileName, config?.switchConfig, multiProcess, listener)

    /**
     * Ordered by priority, then by creation order, so equal-priority tasks such as two puts run in
     * call order.
     */
    data class PriorityTask(
        private val priority: Int,
        val runnable: Runnable
    ) : Comparable<PriorityTask> {
        companion object {
            private val sequence = AtomicLong()
        }

        private val order: Long = sequence.getAndIncrement()

        override fun compareTo(other: PriorityTask): Int {
            val byPriority = priority.compareTo(other.priority)
            return if (byPriority != 0) byPriority else order.compareTo(other.order)
        }

        override fun toString(): String {
            return "RunnablePriorityWrap(priority=$priority, runnable=$runnable)"
        }
    }

    /**
     * Edits are queued and only take effect when apply() or commit() drains the queue.
     */
    inner class EditorImpl : SharedPreferences.Editor {
        private var applied: Boolean = false

        // Lower priority values run first: clear/remove (1) before puts (2).
        private val pendingTasks: PriorityBlockingQueue<PriorityTask> = PriorityBlockingQueue()

        override fun apply() {
            // Must be set before draining: each queued put reads applied when it runs, so apply()
            // passes false and commit() passes true to the facade.
            applied = true
            // Size is captured first, so tasks queued while draining wait for the next apply() or
            // commit().
            val size = pendingTasks.size
            for (index in 0 until size) {
                pendingTasks.poll()?.runnable?.run()
            }
        }

        override fun clear(): SharedPreferences.Editor {
            pendingTasks.add(PriorityTask(1) {
                PersistenceFacade.clear(fileName, multiProcess, config?.switchConfig)
            })
            return this
        }

        override fun commit(): Boolean {
            applied = false
            val size = pendingTasks.size
            for (index in 0 until size) {
                pendingTasks.poll()?.runnable?.run()
            }
            // Always reports success; a failure inside a task is not turned into false.
            return true
        }

        override fun putBoolean(key: String?, data: Boolean): SharedPreferences.Editor {
            if (key.isNullOrEmpty()) {
                return this
            }

            pendingTasks.add(PriorityTask(2) {
                PersistenceFacade.setValue(
                    key, fileName, data,
                    multiProcess, !applied, config?.switchConfig,
                    "bo_"
                )
            })
            return this
        }

        override fun putFloat(key: String?, data: Float): SharedPreferences.Editor {
            if (key.isNullOrEmpty()) {
                return this
            }

            pendingTasks.add(PriorityTask(2) {
                PersistenceFacade.setValue(
                    key, fileName, data,
                    multiProcess, !applied, config?.switchConfig,
                    "fl_"
                )
            })
            return this
        }

        override fun putInt(key: String?, data: Int): SharedPreferences.Editor {
            if (key.isNullOrEmpty()) {
                return this
            }

            pendingTasks.add(PriorityTask(2) {
                PersistenceFacade.setValue(
                    key, fileName, data,
                    multiProcess, !applied, config?.switchConfig,
                    "in_"
                )
            })
            return this
        }

        override fun putLong(key: String?, data: Long): SharedPreferences.Editor {
            if (key.isNullOrEmpty()) {
                return this
            }

            pendingTasks.add(PriorityTask(2) {
                PersistenceFacade.setValue(
                    key, fileName, data,
                    multiProcess, !applied, config?.switchConfig,
                    "lo_"
                )
            })
            return this
        }

        override fun putString(key: String?, data: String?): SharedPreferences.Editor {
            if (key.isNullOrEmpty()) {
                return this
            }

            pendingTasks.add(PriorityTask(2) {
                PersistenceFacade.setValue(
                    key, fileName, data ?: "",
                    multiProcess, !applied, config?.switchConfig,
                    "st_"
                )
            })
            return this
        }

        override fun putStringSet(key: String?, data: MutableSet<String>?): SharedPreferences.Editor {
            if (key.isNullOrEmpty()) {
                return this
            }

            pendingTasks.add(PriorityTask(2) {
                PersistenceFacade.setValue(
                    key, fileName, data ?: emptySet(),
                    multiProcess, !applied, config?.switchConfig,
                    "ss_"
                )
            })
            return this
        }

        override fun remove(key: String?): SharedPreferences.Editor {
            if (key.isNullOrEmpty()) {
                return this
            }

            // Priority 1, so it runs before any put queued in the same edit, even one queued
            // earlier.
            pendingTasks.add(PriorityTask(1) {
                PersistenceFacade.removeValueByKey(fileName, key, multiProcess, config?.switchConfig)
            })
            return this
        }
    }
}
