/*
 * Collects hardware facts on Android: the CPU core count from sysfs directory names, the highest
 * CPU max frequency from sysfs with /proc/cpuinfo as a fallback, a hardware name from the last
 * line of /proc/cpuinfo, and total RAM from ActivityManager. loadConfig runs these reads on the IO
 * dispatcher, builds a PhoneLevelInfo plus an optional PhoneLevelConfigMeta parsed from a custom
 * config, and then stores both through the internal setters once the coroutine resumes. The two
 * private fields are the shared state, and they stay null until that coroutine finishes. Each file
 * reader catches Throwable and returns a fallback value (-1, 1 or an empty string) instead of
 * throwing.
 */
package device

import android.app.ActivityManager
import android.content.Context
import app.ServiceFacade
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.phone.meta.PhoneLevelConfigMeta
import com.netease.cloudmusic.phone.meta.PhoneLevelInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.FilenameFilter
import kotlin.math.ceil

object DeviceInfo {

    /**
     * Matches names such as "cpu0" or "cpu12" and rejects ones such as "cpufreq". A bare "cpu"
     * also matches, because the digit loop never runs.
     */
    private val cpuDirFilter = FilenameFilter { _, name -> isCpuDir(name) }
    /**
     * Null until loadConfig's coroutine completes or a setter assigns it.
     */
    private var levelInfo : PhoneLevelInfo? = null
    private var configMeta : PhoneLevelConfigMeta? = null

    internal fun setConfigMeta(configMeta : PhoneLevelConfigMeta?){
        this@DeviceInfo.configMeta = configMeta
    }

    internal fun setLevelInfo(levelInfo : PhoneLevelInfo?){
        this@DeviceInfo.levelInfo = levelInfo
    }

    private fun isCpuDir(dir: String): Boolean {
        if (dir.startsWith("cpu")) {
            for (i in 3 until dir.length) {
                if (!dir[i].isDigit()) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Skips to the first digit on the current line and parses that digit run. For example, ":
     * 1800.000" gives 1800, since parsing stops at the '.'. Returns -1 if a newline or the buffer
     * end comes first.
     */
    private fun parseFirstInt(bytes : ByteArray, startIndex: Int) : Int {
        var i = startIndex
        while (i < bytes.size){
            val c = bytes[i].toInt().toChar()
            if (c == '\n'){
                break
            }
            if (c.isDigit()){
                val start = i
                while (++i < bytes.size){
                    val cc = bytes[i].toInt().toChar()
                    if (!cc.isDigit()){
                        break
                    }
                }
                return String(bytes, start, i - start).toInt()
            }

            i++
        }

        return -1
    }

    /**
     * Reads a single chunk of at most 1024 bytes, so a "cpu MHz" line past that point is not
     * found.
     */
    private fun readCpuMHz(inputStream: FileInputStream) : Int{
        val arr = ByteArray(1024)
        try {
            val len = inputStream.read(arr)
            var i = 0
            while (i < len){
                val c = arr[i].toInt().toChar()
                // A line start is index 0 or the byte just after '\n'. At each line start, the
                // bytes are compared to "cpu MHz" character by character.
                if (c == '\n' || i == 0){
                    if (c == '\n'){
                        i++
                    }
                    val str = "cpu MHz"
                    for (_i in i until len){
                        if (arr[_i].toInt().toChar() != str[_i - i]){
                            break
                        }
                        if (_i - i == str.length - 1){
                            // Parsing starts at the matched 'z'. parseFirstInt then skips the
                            // separator and reads the number.
                            return parseFirstInt(arr, _i)
                        }
                    }
                }
                i++
            }
        }catch (t : Throwable){
            t.printStackTrace()
        }

        return -1
    }

    fun getCpuCoreCount() : Int {
        try {
            // Falls back to 1 when the directory is missing or list returns null.
            return File("/sys/devices/system/cpu/").takeIf { it.exists() }?.list(cpuDirFilter)?.size ?: 1
        }catch (t : Throwable){
            t.printStackTrace()
        }

        return 1
    }

    fun getMaxCpuFreq() : Int{
        try {
            var result = -1
            val cpuCount = getCpuCoreCount()

            // Keeps the largest cpuinfo_max_freq across the cores, read as a leading digit run.
            for (i in 0 until cpuCount){
                var file = File("/sys/devices/system/cpu/cpu$i/cpufreq/cpuinfo_max_freq")
                if (file.exists() && file.canRead()){
                    val bytes = ByteArray(128)
                    FileInputStream(file).use {
                        it.read(bytes)
                        var index = 0
                        while (bytes[index].toInt().toChar().isDigit() && index < bytes.size){
                            index++
                        }
                        val freq = String(bytes, 0, index).toInt()
                        if (freq > result){
                            result = freq
                        }
                    }
                }
            }

            if (result == -1){
                //尝试读取proc/cpuinfo
                val file = File("/proc/cpuinfo")
                if (file.exists() && file.canRead()){
                    FileInputStream(file).use {
                        // Scales MHz by 1000 to match the kHz units of cpuinfo_max_freq, so 1800
                        // becomes 1800000. A -1 from readCpuMHz becomes -1000, which is not
                        // greater than -1, so the result stays -1.
                        val freq = readCpuMHz(it) * 1000
                        if (freq > result) result = freq
                    }
                }
            }

            return result
        }catch (t : Throwable){
            t.printStackTrace()
        }

        return -1
    }

    /**
     * 从/proc/cpuinfo最后一行的Hardware字段取cpu名字
     */
    fun getHardwareName() : String {
        var result = ""
        var reader : BufferedReader? = null
        try {
            var file = File("/proc/cpuinfo")
            if (file.exists() && file.canRead()){
                reader = BufferedReader(FileReader(file))
                var line : String? = null
                var s : String? = null
                // Reads every line but keeps only the last non-null one in s.
                while ((reader.readLine()?.also { line = it }) != null){
                    s = line
                }
                if (s != null && s!!.contains("Hardware")){
                    // A limit of 2 keeps any further colons in the value. Whitespace is not
                    // trimmed, so "Hardware\t: X" yields " X".
                    val array = s!!.split(":", limit = 2)
                    if (array.size > 1){
                        result = array[1]
                    }
                }
            }
        }catch (t : Throwable){
            t.printStackTrace()
        }finally {
            reader?.close()
        }

        return result
    }

    //返回的是byte数量
    fun getTotalMemory(context : Context) : Long{
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)?.getMemoryInfo(info) ?: return -1
        return info.totalMem
    }

    fun getTotalMemoryGb(context: Context) : Int {
        val bytes = getTotalMemory(context)
        val result = bytes * 1.0f / (1024 * 1024 * 1024)
        // Rounds up, so 5.6 GiB reports 6. An input of -1 gives a tiny negative value that ceil
        // turns into 0.
        return ceil(result).toInt()
    }

    fun loadConfig(context: Context, configName : String = "global#highDefinition"){
        MainScope().launch {
            val (levelInfo, configMeta) = withContext(Dispatchers.IO){
                var configMeta : PhoneLevelConfigMeta? = null
                val hardwareName = getHardwareName()
                val cpuMaxFreq = getMaxCpuFreq()
                val totalMem = getTotalMemoryGb(context)

                // Divides the frequency by 1000, which turns the kHz maximum into MHz; a -1
                // frequency becomes 0.
                val levelInfo = PhoneLevelInfo(hardwareName, cpuMaxFreq / 1000, totalMem)

                val service = ServiceFacade.getService(ICustomConfig::class.java)
                val config = service?.getMainAppCustomConfig(JSONObject(), configName)
                // configMeta stays null when the service or config is missing or the config is
                // empty.
                if (config != null && config.size > 0){
                    configMeta = PhoneLevelConfigMeta.fromJson(config.toJSONString())
                }

                levelInfo to configMeta
            }
            // These run after withContext returns, back on MainScope's main dispatcher, so the
            // fields are written on the main thread.
            setLevelInfo(levelInfo)
            setConfigMeta(configMeta)
        }
    }
}
