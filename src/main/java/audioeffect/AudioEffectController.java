/*
 * Wraps an audio effect service, created and initialized on construction, and forwards effect
 * point, loudness and sound effect settings to it.
 */
package audioeffect;

import com.netease.nmvideocreator.audio.effect.service.NMCAudioEffectV2Service;

public class AudioEffectController {

    private NMCAudioEffectV2Service service = new NMCAudioEffectV2Service();

    public AudioEffectController() {
        service.init();
    }

    public long getEffectPoint() {
        return service.getAudioEffectPoint();
    }

    public void setLoudness(float loudnessLufs) {
        service.setLoudnessParams(loudnessLufs, 0);
    }

    public void setSoundEffectJson(String effectJson) {
        service.setSoundEffectJson(effectJson);
    }
    public void setSoundEffect(String soundEffect) {
        // Paths containing android_asset are passed with true, any other with false; a null
        // argument throws NullPointerException.
        if (soundEffect.contains("android_asset")) {
            service.setSoundEffect(soundEffect, true);
        } else {
            service.setSoundEffect(soundEffect, false);
        }
    }
}
