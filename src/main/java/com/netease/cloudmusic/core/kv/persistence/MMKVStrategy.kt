/*
 * Stores typed key-value pairs in MMKV files. Each value is saved under its key with a
 * three-character type tag, and reads go back through the same tag. Every write goes through a
 * typed put method, which encodes into an MMKV instance picked by file name, multi-process flag
 * and strategy number, then calls notifyChanged. notifyChanged calls the listeners registered for
 * that file in this process. When another process has recorded the file in a shared ashmem MMKV,
 * it also sends a package-scoped broadcast, which that process's receiver turns back into
 * notifyChanged. Listener state lives in the companion, is shared by every instance, and is
 * changed only under lock.
 */
package com.netease.cloudmusic.core.kv.persistence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Build
import android.text.TextUtils
import android.util.LruCache

import androidx.annotation.GuardedBy
import androidx.annotation.WorkerThread

import app.kv.PersistenceProvider
import app.log2.DebugLog
import app.prefs.PersistenceFacade
import app.prefs.PrefsImpl
import app.util4.AppUtils

import com.netease.appcommon.RegisterReceiverUtils
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.kv.meta.PersistenceException
import com.netease.cloudmusic.core.kv.meta.PersistenceResult
import com.tencent.mmkv.MMKV

import persistence.DataValidator
import app.AppContext

/**
 * innerUseStrategy 2 makes getMmkv open files under basePath, and any other value uses MMKV's own
 * root. It is also part of the instance cache key, so instances with different strategies never
 * share a cached MMKV object.
 */
internal class MMKVStrategy(private val innerUseStrategy: Int) : PersistenceProvider {

    /**
     * One registration: the listener, the prefs object passed back as the callback's first
     * argument, whether it also wants changes from other processes, and an optional key filter in
     * which null or empty means every key.
     */
    internal data class SpChangeListenerWrapper(var listener: OnSharedPreferenceChangeListener, var preference: PrefsImpl, var isMultiProcess: Boolean, var keys: List<String>?) : INoProguard {
    }

    companion object {

        /**
         * Guards listenerMap and the double-checked creation of mmkvInstance.
         */
        private val lock = Object()
        /**
         * Shared multi-process registry that maps each process id, as a string, to the set of file
         * names that process has multi-process listeners for. Volatile so the unlocked null check
         * in ensureAshmemMMKVInit sees a fully published instance.
         */
        @Volatile
        private var mmkvInstance: MMKV? = null

        /**
         * File name to its registrations. It lives in the companion, so every MMKVStrategy
         * instance in the process reads and writes the same map.
         */
        @GuardedBy("sLock")
        private val listenerMap = HashMap<String, MutableList<SpChangeListenerWrapper>>()

        /**
         * Holds at most 32 entries. After an entry is evicted, the next getMmkv for that key opens
         * the file through MMKV again and re-caches it.
         */
        private val instanceCache = LruCache<String, MMKV>(32)  // 使用 instanceCache 缓存 key -> mmkv 的映射关系，避免频繁创建 mmkv 对象

        /**
         * Returns true only if some process other than this one has recorded filename in the
         * registry. Example: registry {"100": {"a"}, "200": {"b"}} with own pid 100 gives false
         * for "a", because the own entry is skipped, and true for "b". If the registry could not
         * be created it returns false, so no broadcast is sent. It does not check whether a
         * recorded process is still alive.
         */
        private fun checkNeedSendDataChangeBroadCast(filename: String): Boolean {
            val ownProcessId: String = android.os.Process.myPid().toString()

            ensureAshmemMMKVInit()

            val processIds = mmkvInstance?.allKeys()
            if (processIds == null) {
                return false
            } else {
                for (processId in processIds) {
                    if (processId != ownProcessId) {
                        val fileNames = mmkvInstance?.decodeStringSet(processId)
                        if (fileNames != null && fileNames.contains(filename)) {
                            return true
                        }
                    }
                }
                return false
            }
        }

        /**
         * Lazily creates the 300 KiB ashmem registry with a double check around lock. A failure is
         * printed and swallowed, which leaves mmkvInstance null, so callers' ?. calls do nothing
         * and the next call tries again.
         */
        private fun ensureAshmemMMKVInit() {
            try {
                if (mmkvInstance == null) {
                    synchronized(lock) {
                        if (mmkvInstance == null) {
                            mmkvInstance = MMKV.mmkvWithAshmemID(AppContext.getApplication(), "register_listener_file_name_mmkv_id", 300 * 1024, MMKV.MULTI_PROCESS_MODE, null)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Example: ("settings", true, 2) gives "settings_mp_2" and ("settings", false, 2) gives
         * "settings_2".
         */
        private fun generateInstanceKey(fileName: String, isMultiProcess: Boolean, innerUseStrategy: Int): String {
            return if (isMultiProcess) {
                "${fileName}_mp_${innerUseStrategy}"
            } else {
                "${fileName}_${innerUseStrategy}"
            }
        }

        /**
         * Rewrites this process's registry entry with each file that has at least one
         * multi-process wrapper. Files with only single-process wrappers are left out, so other
         * processes do not broadcast for them. The whole set is written every time, so a file
         * whose wrappers were all removed drops out. It iterates listenerMap, so it must run while
         * holding lock, as both callers do.
         */
        private fun updateRegisterInfo() {
            val fileNames = LinkedHashSet<String>()
            for (entry in listenerMap) {
                val wrapperList = entry.value
                for (wrapper in wrapperList) {
                    if (wrapper.isMultiProcess) {
                        fileNames.add(entry.key)
                        break
                    }
                }
            }
            ensureAshmemMMKVInit()
            mmkvInstance?.encode(android.os.Process.myPid().toString(), fileNames)
        }
    }


    /**
     * Storage root, used only when innerUseStrategy is 2.
     */
    private val basePath: String = AppContext.getApplication().filesDir.absolutePath + "/mmkv_example"

    private var receiver: BroadcastReceiver? = null

    /**
     * MMKV ID used under basePath with strategy 2 when the caller's file name is empty.
     */
    private val defaultFileName = "example_file_name"

    /**
     * Defaults to always enabled. This class only stores and returns it.
     */
    private var enabledCheck: (PersistenceProvider) -> Boolean = { true }

    override fun getEnabledCheck(): (PersistenceProvider) -> Boolean = enabledCheck

    override fun setEnabledCheck(check: (PersistenceProvider) -> Boolean) {
        enabledCheck = check
    }

    /**
     * MMKV keys carry their three-character type tag, e.g. "in_vol".
     */
    override fun usesTypedKeys(): Boolean = true

    /**
     * Builds the stored key from a tag supplied by the caller. Used by the typed read and write
     * paths and by containsTypedKey.
     */
    private fun buildTypedKey(key: String, typeTag: String): String =
        PersistenceProvider.Keys.buildTagKey(this, key, typeTag)

    /**
     * Lets the shared helper choose the tag from data's runtime type. Used by putValue and
     * containsEntry.
     */
    private fun <T> buildKey(key: String, data: T): String =
        PersistenceProvider.Keys.buildKey(this, key, data)


    /**
     * If defaultValue is not of the tag's type, the tag's zero value (false, 0, 0.0) is used as the
     * default, and null for bytes, strings and sets. An unknown tag throws.
     */
    private fun <T : Any?> readValue(defaultValue: T, origKey: String, typeTag: String, fileName: String, isMultiProcess: Boolean): T {
        // The casts above mean a default of the wrong type is replaced by the zero value. For
        // example, tag "in_" with default "7" reads with default 0.
        val typedKey = buildTypedKey(origKey, typeTag)
        val result = when (typeTag) {
            "bo_" -> getBoolean(typedKey, fileName, isMultiProcess, (defaultValue as? Boolean) ?: false)
            "ba_" -> getBytes(typedKey, fileName, isMultiProcess, defaultValue as? ByteArray)
            "do_" -> getDouble(typedKey, fileName, isMultiProcess, (defaultValue as? Double) ?: 0.0)
            "fl_" -> getFloat(typedKey, fileName, isMultiProcess, (defaultValue as? Float) ?: 0.0F)
            "in_" -> getInt(typedKey, fileName, isMultiProcess, (defaultValue as? Int) ?: 0)
            "lo_" -> getLong(typedKey, fileName, isMultiProcess, (defaultValue as? Long) ?: 0L)
            "st_" -> getString(typedKey, fileName, isMultiProcess, (defaultValue as? String))
            "ss_" -> getStringSet(typedKey, fileName, isMultiProcess, (defaultValue as? Set<String>))
            else -> throw PersistenceException(MMKVStrategy::class.java.name + "-putInner: key:$$origKey$ map of type: not support!")

        }
        // Unchecked cast: the returned value's class follows typeTag, not T, so a caller must pass
        // a tag that matches T.
        return result as T
    }

    /**
     * changeBySelf is true for writes made in this process and false when called from the
     * broadcast receiver. It decides both which wrappers are called and whether a broadcast is
     * sent.
     */
    private fun notifyChanged(fileName: String, saveKey: String?, changeBySelf: Boolean) {
        try {
            // An empty file name notifies nobody and sends nothing, so writes to the default file
            // are never announced.
            if (TextUtils.isEmpty(fileName)) {
                return
            }
            // 去掉 3 位类型前缀
            val key: String? = saveKey?.substring(3)
            // Copies the list under lock and calls listeners outside it, so a callback can
            // register or unregister without changing the list being iterated.
            val wrappers = ArrayList<SpChangeListenerWrapper>()
            synchronized(lock) {
                listenerMap[fileName]?.let {
                    wrappers.addAll(it)
                }
            }
            // Single-process wrappers hear only changes made in this process, while multi-process
            // wrappers hear both local and broadcast changes.
            wrappers.forEach { wrapper ->
                if (changeBySelf || wrapper.isMultiProcess) {
                    // A wrapper with no key filter, or a change with no key (clear), is always
                    // called. Otherwise it is called only when the stripped key is in its list.
                    if (wrapper.keys.isNullOrEmpty() || key.isNullOrEmpty()) {
                        wrapper.listener.onSharedPreferenceChanged(wrapper.preference, key)
                    } else {
                        if (wrapper.keys?.contains(key) == true) {
                            wrapper.listener.onSharedPreferenceChanged(wrapper.preference, key)
                        }
                    }
                } else {
                    // Skips only this wrapper; the loop continues with the next one.
                    return@forEach
                }
            }
            // 发送跨进程广播
            if (changeBySelf) {
                // Only local changes are broadcast, so a change received from another process is
                // never sent on again. The tagged key is sent, and the receiving side strips it
                // again.
                if (checkNeedSendDataChangeBroadCast(fileName)) {
                    val intent = Intent("com.netease.cloudmusic.persistence.PREFERENCES_CHANGE")
                    // Restricts delivery to this app's own package.
                    intent.setPackage(AppContext.getApplication().packageName)
                    intent.putExtra("name", fileName)
                    intent.putExtra("key", saveKey)
                    intent.putExtra("process_id", android.os.Process.myPid().toString())
                    try {
                        AppContext.getApplication().sendBroadcast(intent)
                    } catch (e: RuntimeException) {
                        DebugLog.logDebug("MMKVStrategy", "send notifyFileDataChanged broadcast failed, e = ${e.message}")
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, including one thrown by a listener, stops the remaining listeners and
            // the broadcast but never reaches the caller that wrote the value.
            e.printStackTrace()
        }

    }


    /**
     * The tag, not data's type, chooses the put method, and data of another type is coerced. For
     * example, tag "in_" with data "5" stores 0. Null data under "ba_", "st_" or "ss_" is passed
     * to encode as null.
     */
    private fun <T> writeValue(origKey: String, fileName: String, isMultiProcess: Boolean, data: T?, sync: Boolean, typeTag: String): Boolean {
        val typedKey = buildTypedKey(origKey, typeTag)
        val result = when (typeTag) {
            "bo_" -> putBoolean(typedKey, fileName, isMultiProcess, (data as? Boolean) ?: false, sync)
            "ba_" -> putBytes(typedKey, fileName, isMultiProcess, data as? ByteArray, sync)
            "do_" -> putDouble(typedKey, fileName, isMultiProcess, (data as? Double) ?: 0.0, sync)
            "fl_" -> putFloat(typedKey, fileName, isMultiProcess, (data as? Float) ?: 0.0F, sync)
            "in_" -> putInt(typedKey, fileName, isMultiProcess, (data as? Int) ?: 0, sync)
            "lo_" -> putLong(typedKey, fileName, isMultiProcess, (data as? Long) ?: 0L, sync)
            "st_" -> putString(typedKey, fileName, isMultiProcess, (data as? String), sync)
            "ss_" -> putStringSet(typedKey, fileName, isMultiProcess, data as? Set<String>, sync)
            else -> throw PersistenceException(MMKVStrategy::class.java.name + "-putInner: key:$$origKey$ map of type: not support!")

        }
        return result
    }

    /**
     * Returns false without writing for an empty key or null data. Sets are passed through
     * DataValidator.checkAndFilterSet before storing. Used only by putAll.
     */
    private fun <T> putValue(origKey: String, fileName: String, isMultiProcess: Boolean, sync: Boolean, data: T?): Boolean {
        if (origKey.isEmpty() || data == null) {
            return false
        }

        val result = when (data) {
            is Boolean -> putBoolean(buildKey(origKey, data), fileName, isMultiProcess, data, sync)
            is Int -> putInt(buildKey(origKey, data), fileName, isMultiProcess, data, sync)
            is Float -> putFloat(buildKey(origKey, data), fileName, isMultiProcess, data, sync)
            is Double -> putDouble(buildKey(origKey, data), fileName, isMultiProcess, data, sync)
            is Long -> putLong(buildKey(origKey, data), fileName, isMultiProcess, data, sync)
            is ByteArray -> putBytes(buildKey(origKey, data), fileName, isMultiProcess, data, sync)
            is String -> putString(buildKey(origKey, data), fileName, isMultiProcess, data, sync)
            is Set<*> -> putStringSet(buildKey(origKey, data), fileName, isMultiProcess, DataValidator.checkAndFilterSet(data as Set<String>), sync)
            else -> throw PersistenceException(MMKVStrategy::class.java.name + "-putInner: key:$$origKey$ map of type: not support!")
        }
        return result
    }

    /**
     * The tag checked comes from data's runtime type, so a key stored under another type is
     * reported absent.
     */
    private fun <T> containsEntry(key: String, fileName: String, data: T?, isMultiProcess: Boolean): Boolean {
        val typedKey = buildKey(key, data)
        return getMmkv(fileName, isMultiProcess).containsKey(typedKey)
    }

    private fun containsTypedKey(key: String, fileName: String, typeTag: String, isMultiProcess: Boolean): Boolean {
        return getMmkv(fileName, isMultiProcess).containsKey(buildTypedKey(key, typeTag))
    }

    /**
     * Registers at most once per instance, because receiver is an instance field, and the receiver
     * is never unregistered here. From API 33 it is registered as not exported, and below that
     * through RegisterReceiverUtils.
     */
    private fun registerBroadcastReceiver() {
        if (receiver == null) {
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    val processId = intent?.getStringExtra("process_id")
                    // This process already notified its own listeners when it wrote the value, so
                    // its own broadcast is ignored to avoid calling them twice.
                    if (processId == android.os.Process.myPid().toString()) {
                        return// 不处理自己发的广播
                    }
                    val fileName = intent?.getStringExtra("name")
                    if (TextUtils.isEmpty(fileName)) {
                        return
                    }
                    val key: String? = intent?.getStringExtra("key")
                    // Passes false, so only multi-process wrappers are called and no broadcast is
                    // sent back.
                    notifyChanged(fileName!!, key, false)
                }
            }
            if (Build.VERSION.SDK_INT >= 33) {
                AppContext.getApplication().registerReceiver(receiver, IntentFilter("com.netease.cloudmusic.persistence.PREFERENCES_CHANGE"), Context.RECEIVER_NOT_EXPORTED)
            } else {
                RegisterReceiverUtils.registerReceiver(AppContext.getApplication(), receiver, IntentFilter("com.netease.cloudmusic.persistence.PREFERENCES_CHANGE"))
            }

        }
    }

    /**
     * Returns the cached instance for file, mode and strategy, or opens and caches one. With
     * strategy 2, files live under basePath, and an empty name maps to defaultFileName. Otherwise
     * an empty name maps to MMKV's default instance, and a non-empty name to mmkvWithID in the
     * matching mode.
     */
    private fun getMmkv(fileName: String, isMultiProcess: Boolean): MMKV {
        // 构造缓存 key，区分文件和多进程模式
        val cacheKey = generateInstanceKey(fileName, isMultiProcess, innerUseStrategy)

        // 尝试从缓存读取
        instanceCache.get(cacheKey)?.let {
            return it
        }
        val mmkv = when {
            innerUseStrategy == 2 -> {
                if (isMultiProcess && fileName.isNotEmpty()) {
                    MMKV.mmkvWithID(fileName, MMKV.MULTI_PROCESS_MODE, null, basePath)
                } else if (!isMultiProcess && fileName.isNotEmpty()) {
                    MMKV.mmkvWithID(fileName, basePath)
                } else if (isMultiProcess && fileName.isEmpty()) {
                    MMKV.mmkvWithID(defaultFileName, MMKV.MULTI_PROCESS_MODE, null, basePath)
                } else if (!isMultiProcess && fileName.isEmpty()) {
                    MMKV.mmkvWithID(defaultFileName, basePath)
                } else {
                    MMKV.mmkvWithID(defaultFileName, basePath)
                }
            }
            isMultiProcess && fileName.isNotEmpty() -> {
                MMKV.mmkvWithID(fileName, MMKV.MULTI_PROCESS_MODE)
            }
            !isMultiProcess && fileName.isNotEmpty() -> {
                MMKV.mmkvWithID(fileName)
            }
            isMultiProcess && fileName.isEmpty() -> {
                MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)
            }
            !isMultiProcess && fileName.isEmpty() -> {
                MMKV.defaultMMKV()
            }
            else -> {
                MMKV.defaultMMKV()
            }
        }
        instanceCache.put(cacheKey, mmkv)
        return mmkv
    }

    /**
     * Typed getters and putters take the already tagged key. readValue, writeValue, putValue and
     * getAll build or list that key before calling them.
     */
    fun getBoolean(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: Boolean): Boolean {
        return getMmkv(fileName, isMultiProcess).decodeBool(key, defaultValue)
    }

    fun getBytes(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: ByteArray?): ByteArray? {
        return getMmkv(fileName, isMultiProcess).decodeBytes(key, defaultValue)
    }

    fun getDouble(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: Double): Double {
        return getMmkv(fileName, isMultiProcess).decodeDouble(key, defaultValue)

    }

    fun getFloat(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: Float): Float {
        return getMmkv(fileName, isMultiProcess).decodeFloat(key, defaultValue)

    }

    fun getInt(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: Int): Int {
        return getMmkv(fileName, isMultiProcess).decodeInt(key, defaultValue)

    }

    fun getLong(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: Long): Long {
        return getMmkv(fileName, isMultiProcess).decodeLong(key, defaultValue)
    }

    fun getString(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: String?): String? {
        return getMmkv(fileName, isMultiProcess).decodeString(key, defaultValue)
    }

    fun getStringSet(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: Set<String>?): Set<String>? {
        val stringSet = getMmkv(fileName, isMultiProcess).decodeStringSet(key, defaultValue)
        // A null result from decodeStringSet falls back to the caller's default.
        return stringSet ?: defaultValue
    }

    /**
     * Each put encodes first and then notifies, whatever encode returned, so listeners run even
     * when the write reports false.
     */
    fun putBoolean(key: String, fileName: String, isMultiProcess: Boolean, data: Boolean, sync: Boolean): Boolean {
        val result = getMmkv(fileName, isMultiProcess).encode(key, data)
        notifyChanged(fileName, key, true)
        return result
    }

    fun putBytes(key: String, fileName: String, isMultiProcess: Boolean, data: ByteArray?, sync: Boolean): Boolean {
        val result = getMmkv(fileName, isMultiProcess).encode(key, data)
        notifyChanged(fileName, key, true)
        return result
    }

    fun putDouble(key: String, fileName: String, isMultiProcess: Boolean, data: Double, sync: Boolean): Boolean {
        val result = getMmkv(fileName, isMultiProcess).encode(key, data)
        notifyChanged(fileName, key, true)
        return result
    }

    fun putFloat(key: String, fileName: String, isMultiProcess: Boolean, data: Float, sync: Boolean): Boolean {
        val result = getMmkv(fileName, isMultiProcess).encode(key, data)
        notifyChanged(fileName, key, true)
        return result
    }

    fun putInt(key: String, fileName: String, isMultiProcess: Boolean, data: Int, sync: Boolean): Boolean {
        val result = getMmkv(fileName, isMultiProcess).encode(key, data)
        notifyChanged(fileName, key, true)
        return result
    }

    fun putLong(key: String, fileName: String, isMultiProcess: Boolean, data: Long, sync: Boolean): Boolean {
        val result = getMmkv(fileName, isMultiProcess).encode(key, data)
        notifyChanged(fileName, key, true)
        return result
    }

    fun putString(key: String, fileName: String, isMultiProcess: Boolean, data: String?, sync: Boolean): Boolean {
        val result = getMmkv(fileName, isMultiProcess).encode(key, data)
        notifyChanged(fileName, key, true)
        return result
    }

    fun putStringSet(key: String, fileName: String, isMultiProcess: Boolean, data: Set<String>?, sync: Boolean): Boolean {
        val result = getMmkv(fileName, isMultiProcess).encode(key, data)
        notifyChanged(fileName, key, true)
        return result
    }

    /**
     * In debuggable builds the exception propagates. Otherwise the result carries the caller's
     * default together with the exception.
     */
    override fun <T : Any?> get(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: T, typeTag: String): PersistenceResult<T?> {
        return try {
            val result = readValue(defaultValue, key, typeTag, fileName, isMultiProcess)
            PersistenceResult.create(result)
        } catch (e: Exception) {
            if (AppUtils.isDebuggable()) {
                throw e
            }
            PersistenceResult.create(defaultValue, e)
        }
    }

    /**
     * The broadcast receiver is set up only for multi-process registrations. Registrations are
     * appended without a duplicate check, so a listener registered twice is called twice. The
     * registry is updated under the same lock, so it matches the map. Failures are printed and
     * swallowed.
     */
    override fun registerKeyListener(persistencePref: PrefsImpl, isMultiProcess: Boolean, listener: OnSharedPreferenceChangeListener, keys: ArrayList<String>?) {
        try {
            if (isMultiProcess) {
                registerBroadcastReceiver()
            }
            synchronized(lock) {
                val wrappers = listenerMap[persistencePref.fileName] ?: ArrayList<SpChangeListenerWrapper>()
                wrappers.add(SpChangeListenerWrapper(listener, persistencePref, isMultiProcess, keys))
                listenerMap[persistencePref.fileName] = wrappers
                updateRegisterInfo()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun unregisterListener(persistencePref: PrefsImpl, isMultiProcess: Boolean, listener: OnSharedPreferenceChangeListener) {
        registerKeyListener(persistencePref, isMultiProcess, listener, null)
    }


    /**
     * Removes every registration for fileName whose listener equals the given one, whatever its
     * multi-process flag or keys. It drops the file's entry once its list is empty and republishes
     * this process's registry. A null listener changes nothing.
     */
    override fun registerFileListener(fileName: String, isMultiProcess: Boolean, listener: OnSharedPreferenceChangeListener?) {
        if (listener == null) {
            return
        }
        try {
            synchronized(lock) {
                val wrappers = listenerMap[fileName]
                if (wrappers != null) {
                    val iterator = wrappers.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().listener == listener) {
                            iterator.remove()
                        }
                    }
                }
                if (wrappers != null && wrappers.isEmpty()) {
                    listenerMap.remove(fileName)
                }
                updateRegisterInfo()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies entries into the file only when absent, so existing values are never overwritten, and
     * only for keys that enableAdd accepts. Each entry's error is recorded and the loop goes on.
     * An empty map writes nothing and returns false with an exception.
     */
    @WorkerThread
    override fun putAll(fileName: String, data: Map<String, Any?>, isMultiProcess: Boolean, enableAdd: (String) -> Boolean): PersistenceResult<Boolean> {

        if (data.isEmpty()) {
            val msg = "MMKVStrategy:setAll:transfer data is null or empty:fileName:$fileName,data:$data,isMultiProcess:$isMultiProcess"
            return PersistenceResult.create(false, PersistenceException(msg))
        }

        val sb = StringBuilder()
        DebugLog.logDebug(PersistenceFacade.tag, "MMKVStrategy:moveIn:fileName=$fileName,data=$data,isMultiProcess=$isMultiProcess")
        data.forEach { (key, value) ->
            try {
                if (!containsEntry(key, fileName, value, true)) {
                    if (enableAdd(key)) {
                        putValue(key, fileName, isMultiProcess, true, value)
                    }
                }
            } catch (e: Exception) {
                sb.append(e.message + "\n")
            }

        }
        // Any recorded error throws in debuggable builds and otherwise yields false with all
        // messages joined. Entries that succeeded stay written either way.
        return if (sb.isNotEmpty()) {
            val exception = PersistenceException(sb.toString())
            if (AppUtils.isDebuggable()) {
                throw exception
            }
            PersistenceResult.create(false, exception)
        } else {
            PersistenceResult.create(true)
        }
    }


    /**
     * Removes every stored name that is the key plus any three leading characters, so every typed
     * variant goes. Example: for "vol", both "in_vol" and "st_vol" are removed, and each removal
     * notifies with its tagged name. An empty key or file name does nothing.
     */
    override fun remove(fileName: String, key: String, isMultiProcess: Boolean) {
        if (key.isEmpty() || fileName.isEmpty()) {
            return
        }
        val mmkv = getMmkv(fileName, isMultiProcess)
        mmkv.allKeys()?.forEach {
            if (it.endsWith(key) && it.length == key.length + 3) {
                mmkv.removeValueForKey(it)
                notifyChanged(fileName, it, true)
            }
        }
    }

    /**
     * Behaves exactly like get.
     */
    override fun <T : Any?> getSafe(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: T, typeTag: String): PersistenceResult<T?> {
        return get(key, fileName, isMultiProcess, defaultValue, typeTag)
    }

    override fun contains(key: String, fileName: String, isMultiProcess: Boolean): Boolean {
        return if (key.isEmpty() || fileName.isEmpty()) {
            false
        } else {
            // The same tag-agnostic match as remove, so a value stored under any type counts.
            getMmkv(fileName, isMultiProcess).allKeys()?.any {
                it.endsWith(key) && it.length == key.length + 3
            } == true
        }
    }

    /**
     * An invalid file is only recorded as an error, and reading continues. Each value is returned
     * under its key without the tag, for example "in_vol" becomes "vol". If two types share a base
     * key, the one listed later by allKeys overwrites the other. Null values, and keys gone by the
     * time of the containsKey check, are left out.
     */
    override fun getAll(fileName: String, isMultiProcess: Boolean): PersistenceResult<Map<String, *>> {
        val result = HashMap<String, Any?>()
        val sb = StringBuilder()
        if (!MMKV.isFileValid(fileName)) {
            sb.append("MMKVStrategy:setAll: file is invalid:fileName:$fileName,isMultiProcess:$isMultiProcess")
        }
        val mmkv = getMmkv(fileName, isMultiProcess)
        mmkv.allKeys()?.forEach { key ->
            try {
                val value = when {
                    key.startsWith("bo_") -> getBoolean(key, fileName, isMultiProcess, false)
                    key.startsWith("in_") -> getInt(key, fileName, isMultiProcess, 0)
                    key.startsWith("fl_") -> getFloat(key, fileName, isMultiProcess, 0F)
                    key.startsWith("do_") -> getDouble(key, fileName, isMultiProcess, 0.0)
                    key.startsWith("lo_") -> getLong(key, fileName, isMultiProcess, 0L)
                    key.startsWith("ba_") -> getBytes(key, fileName, isMultiProcess, byteArrayOf())
                    key.startsWith("st_") -> getString(key, fileName, isMultiProcess, "")
                    key.startsWith("ss_") -> getStringSet(key, fileName, isMultiProcess, setOf())
                    else -> throw PersistenceException(MMKVStrategy::class.java.toString() + "-moveOut key:$" + key + "$ of fileName:$" + fileName + "$ unknown prefix")
                }
                // The containsKey check keeps out a key removed after allKeys listed it, whose
                // read would otherwise return the default given above.
                if (value != null && mmkv.containsKey(key)) {
                    val finalKey = key.substring(3, key.length)
                    result[finalKey] = value
                }
            } catch (e: Exception) {
                sb.append(e.message + "\n")
            }
        }
        return if (sb.isNotEmpty()) {
            val exception = PersistenceException(sb.toString())
            if (AppUtils.isDebuggable()) {
                throw exception
            }
            PersistenceResult.create(result, exception)
        } else {
            PersistenceResult.create(result)
        }

    }

    /**
     * Same as put except that it passes false for sync.
     */
    override fun <T : Any?> putSafe(key: String, fileName: String, isMultiProcess: Boolean, data: T, typeTag: String): PersistenceResult<Boolean?> {
        return try {
            val result = writeValue(key, fileName, isMultiProcess, data, false, typeTag)
            PersistenceResult.create(result)
        } catch (e: Exception) {
            if (AppUtils.isDebuggable()) {
                throw e
            }
            PersistenceResult.create(false, e)
        }
    }

    override fun removeWithTag(key: String, fileName: String, typeTag: String, isMultiProcess: Boolean): PersistenceResult<Boolean?> {
        return try {
            val result = containsTypedKey(key, fileName, typeTag, isMultiProcess);
            PersistenceResult.create(result)
        } catch (e: Exception) {
            if (AppUtils.isDebuggable()) {
                throw e
            }
            PersistenceResult.create(false, e)
        }
    }

    /**
     * Errors throw in debuggable builds. Otherwise the result is false with the exception.
     */
    override fun <T : Any?> put(key: String, fileName: String, isMultiProcess: Boolean, data: T, typeTag: String): PersistenceResult<Boolean?> {
        return try {
            val result = writeValue(key, fileName, isMultiProcess, data, true, typeTag)
            PersistenceResult.create(result)
        } catch (e: Exception) {
            if (AppUtils.isDebuggable()) {
                throw e
            }
            PersistenceResult.create(false, e)
        }

    }

    /**
     * Notifies with a null key, so every wrapper for the file is called whatever its key filter.
     * An empty file name clears the default file and notifies nobody.
     */
    override fun clear(fileName: String, isMultiProcess: Boolean) {
        getMmkv(fileName, isMultiProcess).clearAll()
        notifyChanged(fileName, null, true)
    }
}
