package nl

/**
 * The report state a view-tree node carries along (kept when the node is cloned).
 */
class SpmNode
