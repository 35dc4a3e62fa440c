package ui.drawable

/**
 * Where a DrawableHost draws on its canvas view: layer orders the hosts (lower values are painted
 * on top), offsetX/offsetY move the canvas before the host draws.
 */
class DrawableConfig(
    var layer: Int = 0,
    var offsetX: Int = 0,
    var offsetY: Int = 0
)
