/*
 * Sealed root, so when expressions in Shapes.combine need no else.
 */
package app.dimen

sealed class DrawableBuilder : Buildable
