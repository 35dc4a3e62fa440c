/*
 * BaseComponent leaves a side's margin as createLayoutParams set it when that field is null.
 */
package app.dialog.component

data class Margin(
    val marginStart: Int? = null,
    val marginTop: Int? = null,
    val marginEnd: Int? = null,
    val marginBottom: Int? = null,
)
