/*
 * Lists the kinds of value a bundle entry can hold, plus UNKNOWN.
 */
package app.bundle2;

public enum BundleValueType {

    STRING,
    INTEGER,
    BOOLEAN,
    LONG,
    FLOAT,
    DOUBLE,
    PARCELABLE,
    SERIALIZABLE,
    BUNDLE,
    UNKNOWN,

}
