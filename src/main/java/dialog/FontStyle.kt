/*
 * Bold selects a bold typeface in DialogButton.bind, and FakeBold sets paint fake-bold.
 */
package dialog

enum class FontStyle {
    Default,
    Bold,
    FakeBold
}
