package traffic

/**
 * Registered with SpeedListeners to take part in traffic monitoring.
 */
interface TrafficListener
