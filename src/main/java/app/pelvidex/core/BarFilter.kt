/*
 * Annotation kept at runtime, so reflection can read its filter type strings.
 */
package app.pelvidex.core

@Retention(AnnotationRetention.RUNTIME)
annotation class BarFilter(
    val filterTypes: Array<String> = [],
)
