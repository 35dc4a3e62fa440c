/*
 * Engine kinds selectable through RtcConfig.withEngineType; the default there is AGORA.
 */
package mic.rtc

/**
 * 引擎类型
 */
enum class EngineType{
    AGORA,
    YUNXIN,
    ZEGO,
    ALI
}
