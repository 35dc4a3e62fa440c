/*
 * Weak-network cause values, None first, with no numeric codes.
 */
package app.diagnose

enum class WeakNetCause {

    None,
    P2PInvalidCDNNormal,
    CNDInvalidP2PNormal,
    PCDNFailure,
    P2PLowSpeed,
    CDNLowSpeed;
}
