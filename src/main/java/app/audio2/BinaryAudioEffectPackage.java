/*
 * Wraps a byte array as an effect package; fromBytes stores the given array itself, and getData
 * returns that same array.
 */
package app.audio2;

import com.netease.play.player.effect.meta.IAudioEffectPackage;

public class BinaryAudioEffectPackage implements IAudioEffectPackage {

    private byte[] data;

    public static BinaryAudioEffectPackage fromBytes(byte[] dat) {
        BinaryAudioEffectPackage aep = new BinaryAudioEffectPackage();
        aep.data = dat;

        return aep;
    }

    public byte[] getData() {
        return data;
    }
}
