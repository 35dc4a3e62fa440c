/*
 * Enumerates carrier categories, each carrying the label reported as its type.
 */
package app.diagnose3

enum class CarrierType(var type: String) {
    MOBILE("中国移动"), UNICOM("中国联通"), TELECOM("中国电信"), UNKNOWN("未知")
}
