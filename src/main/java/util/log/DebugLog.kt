@file:JvmName("DebugLog")

package util.log

// No-op.
fun log(msg: String) {
}
