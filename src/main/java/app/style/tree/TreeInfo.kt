package app.style.tree

/**
 * What [StyleDispatcher] hands to each [StyleListener]: a node, a node relation or a value
 * (id, name, tag) of the view tree.
 */
interface TreeInfo
