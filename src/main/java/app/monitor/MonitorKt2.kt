/*
 * Attaches samplers to a Monitor on demand: ensureSampler registers one only when the name has
 * none, and createSampler builds it from the rate under config key monitor#<name>.
 */
package app.monitor

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.monitor.Monitor
import sampling.Sampler

fun Monitor.ensureSampler(name:String){
    if(getSampler(name)==null){
        setSampler(name,createSampler(name))
    }
}
@SuppressLint("IllegalNamingError")
fun createSampler(key:String):Sampler{
    val config = app.ServiceLocator.getService(ICustomConfig::class.java)
        ?: return sampling.RateSampler2()
    val json = config.getMainAppCustomConfig(JSONObject(),"monitor#$key")
    // A missing sampleRate becomes -1.0 before it reaches the sampler.
    val rate: Double = json.getDouble("sampleRate") ?: -1.0
    return sampling.RateSampler2(rate)
}
