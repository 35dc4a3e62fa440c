// Stand-in for the NetEase video creator SDK's audio effect service (native, not served): it owns
// a native effect chain (loudness, sound effects) whose address the media player SDK applies. There
// is no native chain here: the address is 0 and the settings change nothing.
package com.netease.nmvideocreator.audio.effect.service;

public class NMCAudioEffectV2Service {

    public void init() {
    }

    /** Address of the native effect chain; 0, none. */
    public long getAudioEffectPoint() {
        return 0L;
    }

    public void setLoudnessParams(float loudnessLufs, int mode) {
    }

    public void setSoundEffectJson(String effectJson) {
    }

    public void setSoundEffect(String path, boolean fromAssets) {
    }
}
