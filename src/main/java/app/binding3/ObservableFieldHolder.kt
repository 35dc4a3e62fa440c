/*
 * Holds one language field that drops unchanged or same-path updates.
 */
package app.binding3

class ObservableFieldHolder {
    val languageField = EncodedPathObservableField()
}
