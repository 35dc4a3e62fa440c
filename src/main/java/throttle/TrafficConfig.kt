package throttle

/**
 * The traffic limits a network config applies, per time window (TimeWindowController). A config
 * without limits has none (AbsNetworkConfig.getTrafficConfig returns null).
 */
class TrafficConfig(val windows: List<TimeWindowController.WindowConfig>)
