/*
 * Pushes audio effect settings onto an ICloudMusicLive engine. loadJson and loadBinary check their
 * input, build a package on the IO dispatcher while holding applyMutex, and hand it to
 * applyPackage, so only one package is applied at a time. applyPackage stores the engine in
 * cloudLive and picks a path by package type: a JSON package resets the engine and runs each
 * effect setter in turn, while a binary package only loads an FIR impulse. Every setter reaches
 * the engine through cloudLive with safe calls and returns this for chaining, so setters called
 * before any applyPackage do nothing.
 */
package app.audio2

import android.util.Log
import app.log2.DebugLog
import com.netease.play.player.effect.meta.AudioEffectJsonPackage
import com.netease.play.player.effect.meta.Compressor
import com.netease.play.player.effect.meta.Delay
import com.netease.play.player.effect.meta.GraphEQ
import com.netease.play.player.effect.meta.IAudioEffectPackage
import com.netease.play.player.effect.meta.ParametricEQ
import com.netease.play.player.effect.meta.Pitch
import com.netease.play.player.effect.meta.Reverb
import com.netease.play.player.effect.meta.Robot
import com.netease.play.player.push.ICloudMusicLive
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AudioEffectApplier(
    private val scope: CoroutineScope
) {

    /**
     * The engine target, written only by applyPackage; while it is null, every setter call is a
     * no-op.
     */
    private var cloudLive: ICloudMusicLive? = null
    /**
     * The last package given to applyPackage, null included, kept even when its type matches
     * neither branch.
     */
    private var effectPackage: IAudioEffectPackage? = null
    /**
     * Serializes the launched loads so two packages never interleave their setter calls on the
     * engine.
     */
    private val applyMutex = Mutex()

    fun reset(): AudioEffectApplier {
        cloudLive?.resetEffect()
        return this
    }

    fun setCompressor(compressor: Compressor?): AudioEffectApplier {
        // Null and disabled both switch the compressor off, unlike setGraphEq, where null changes
        // nothing.
        if (compressor == null || !compressor.enabled) {
            cloudLive?.setCompressorON(false)
            return this
        }
        cloudLive?.setCompressorON(true)
        cloudLive?.setCompressorParams(compressor.threshold, compressor.ratio, compressor.gain, compressor.attack, compressor.release, compressor.delay, compressor.dryLevel)
        return this
    }

    fun setDelay(delay: Delay?): AudioEffectApplier {
        if (delay == null || !delay.enabled) {
            cloudLive?.setDelayON(false)
            return this
        }
        cloudLive?.setDelayON(true)
        cloudLive?.setDelayParams(delay.delayTime, delay.decayRate, delay.wetMixLevel, delay.dryLevel)
        return this
    }

    fun setFirImpulse(data: ByteArray): AudioEffectApplier {
        // The impulse path has no off case: FIR is switched on before every upload.
        cloudLive?.setFIRON(true)
        cloudLive?.setFIRImpulse(data)
        return this
    }

    fun setGraphEq(eq: GraphEQ?): AudioEffectApplier {
        // Null leaves graph EQ untouched, so inside applyPackage it stays as reset() left it.
        if (eq == null) {
            return this
        }
        if (!eq.enabled) {
            cloudLive?.setGraphEQON(false)
            return this
        }
        cloudLive?.setGraphEQON(true)
        // One float gain per entry of eq.gains, in the same order. Three entries give a
        // three-element array.
        val mGains = FloatArray(eq.gains.size)
        for (i in eq.gains.indices) {
            mGains[i] = eq.gains[i].toFloat()
            Log.d("audiodev", "setGraphEQParams : ${mGains[i]}")
        }
        cloudLive?.setGraphEQGains(mGains)
        return this
    }

    fun setParametricEq(eq: ParametricEQ?): AudioEffectApplier {
        if (eq == null) {
            return this
        }
        if (!eq.enabled) {
            cloudLive?.setParametricEQON(false)
            return this
        }
        cloudLive?.setParametricEQON(true)
        // Records the indices sent from eq.filters, so the loop below can tell which slots from 0
        // through 8 still need parameters.
        val hasSettedFilterList = ArrayList<Int>()
        for (item in eq.filters) {
            cloudLive?.setParametricEQFilterParams(item.index, item.filterType, item.freq, item.gain, item.qValue, item.enabled)
            hasSettedFilterList += item.index
        }
        // 重置未设置的filter
        for (i in 0..<9) {
            // Example: filters with indices 1 and 4 leave slots 0, 2, 3, 5, 6, 7 and 8 to receive
            // the fixed disabled settings here; an index outside 0..8 is sent above but never
            // reset.
            if (!hasSettedFilterList.contains(i)) {
                cloudLive?.setParametricEQFilterParams(i, 9, 0F, 18000F, 0.5F, false)
            }
        }
        // The overall EQ gain is sent only after all nine filter slots have been set.
        cloudLive?.setParametricEQGain(eq.gain)
        return this
    }

    fun setPitch(data: Pitch?): AudioEffectApplier {
        if (data == null) {
            return this
        }
        if (!data.enabled) {
            cloudLive?.setPitchChangerON(false)
            return this
        }
        cloudLive?.setPitchChangerON(true)
        cloudLive?.setPitch(data.pitch)
        return this
    }

    fun setPostCompressor(postCompressor: Compressor?): AudioEffectApplier {
        if (postCompressor == null || !postCompressor.enabled) {
            cloudLive?.setPostCompressorON(false)
            return this
        }
        cloudLive?.setPostCompressorON(true)
        cloudLive?.setPostCompressorParams(postCompressor.threshold, postCompressor.ratio, postCompressor.gain, postCompressor.attack, postCompressor.release, postCompressor.delay, postCompressor.dryLevel)
        return this
    }

    fun setReverb(reverb: Reverb?): AudioEffectApplier {
        if (reverb == null) {
            return this
        }
        if (!reverb.enabled) {
            cloudLive?.setReverbON(false)
            return this
        }
        cloudLive?.setReverbON(true)
        // A disabled early reflection is still sent, as false with zeroed values, rather than
        // skipped; a null one is skipped.
        reverb.earlyReflection?.let { er ->
            if (er.enabled) {
                cloudLive?.setReverbERParams(true, er.mode, er.width, er.wet)
            } else {
                cloudLive?.setReverbERParams(false, 0, 0F, 0F)
            }
        }
        // Each optional reverb section below is sent only when present, so a missing section keeps
        // whatever the engine already had.
        reverb.params?.let { rvb ->
            cloudLive?.setReverbParams(rvb.preset, rvb.inputMode, rvb.hfDamp, rvb.decayTime, rvb.delay, rvb.mixLevel, rvb.earlyLevel, rvb.eqLevel)
        }
        reverb.toneControl?.let { tc ->
            val tcEnable = tc.enabled
            if (tcEnable) {
                // Filters are sent only when tone control is enabled, and null entries in the list
                // are skipped.
                for (it in tc.filters) {
                    it?.let { filter ->
                        cloudLive?.setReverbFilterParams(filter.type, filter.band, filter.factor, filter.freq, filter.gain, filter.qFactor)
                    }
                }
            }
            // The enable flag is sent after the filters, whether it is true or false.
            cloudLive?.setReverbTCEnable(tcEnable)
        }
        reverb.inputLevel?.let { il ->
            cloudLive?.setReverbInputLevelParams(il.lpfFreq, il.decayRate)
        }
        reverb.level?.let { rl ->
            cloudLive?.setReverbLevelParams(rl.wetLevel, rl.dryLevel, rl.apDelay, rl.gainLevel)
        }
        reverb.outputLevel?.let { ol ->
            cloudLive?.setReverbOutputLevelParams(ol.lpfFreq, ol.decayRate, ol.stWidth)
        }
        return this
    }

    fun setRobot(data: Robot?): AudioEffectApplier {
        if (data == null) {
            return this
        }
        if (!data.enabled) {
            cloudLive?.setRobotizationON(false)
            return this
        }
        cloudLive?.setRobotizationON(true)
        cloudLive?.setRobotParams(data.factor)
        return this
    }

    /**
     * The when has no else branch, so null or any other package type only updates the two fields
     * and changes no effect.
     */
    fun applyPackage(data: IAudioEffectPackage?, cloudLive: ICloudMusicLive) {
        effectPackage = data
        this.cloudLive = cloudLive
        when (data) {
            is AudioEffectJsonPackage -> {
                // Resetting first keeps effects that are absent or null in this package from
                // carrying over from the previous one; the setters then run in this fixed order.
                reset()
                setGraphEq(data.graphEq)
                setReverb(data.reverb)
                setParametricEq(data.parametricEq)
                setDelay(data.delay)
                setCompressor(data.compressor)
                setPostCompressor(data.postCompressor)
                setPitch(data.pitch)
                setRobot(data.robot)
                DebugLog.logMessage(TAG, "AudioEffectJsonPackage, set audioEffect success")
            }

            is BinaryAudioEffectPackage -> {
                // A binary package skips the reset, so a null or empty payload leaves every effect
                // as it was.
                data.getData()?.let {
                    if (it.isNotEmpty()) {
                        setFirImpulse(it)
                        DebugLog.logMessage(TAG, "AudioEffectBinaryPackage, set audioEffect success")
                    }
                }
            }
        }
    }

    fun loadJson(json: String?, cloudLive: ICloudMusicLive?) {
        // Null or empty json, or a missing engine, returns at once without launching anything.
        if (json.isNullOrEmpty() || cloudLive == null) {
            return
        }

        // Parsing and all engine calls run on the IO dispatcher, not on the caller's thread.
        scope.launch(Dispatchers.IO) {
            applyMutex.withLock {
                val effectPackage = AudioEffectJsonPackage.fromJson(json)
                applyPackage(effectPackage, cloudLive)
            }
        }
    }

    /**
     * Works the same way as loadJson, except that AudioEffectPackageLoader builds the package from
     * path.
     */
    fun loadBinary(path: String?, cloudLive: ICloudMusicLive?) {
        if (path.isNullOrEmpty() || cloudLive == null) {
            return
        }
        scope.launch(Dispatchers.IO) {
            applyMutex.withLock {
                val effectPackage = AudioEffectPackageLoader.loadPackage(path)
                applyPackage(effectPackage, cloudLive)
            }
        }
    }

    companion object {
        private const val TAG = "AudioEffectHelper"
    }
}
