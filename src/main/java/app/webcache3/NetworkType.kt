/*
 * Enumerates connection kinds, each given a lowercase label at construction.
 */
package app.webcache3

enum class NetworkType(name: String) {
    CELLULAR("cellular"),
    WIFI("wifi"),
    OTHER("other"),
    NONE("none"),
    ETHERNET("ethernet"),
    UNKNOWN("unknown");
}
