package com.netease.play.player.effect.meta

/**
 * A voice effect package a live push engine applies: either parsed effect settings
 * (AudioEffectJsonPackage) or a raw FIR impulse (app.audio2.BinaryAudioEffectPackage).
 */
interface IAudioEffectPackage
