/*
 * Holds an effect source as either a file path or JSON text.
 */
package app.audio2

class EffectSource(val path: String? = null, val json: String? = null)
