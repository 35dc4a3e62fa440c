/*
 * A Runnable that carries a fixed Long id given at construction.
 */
package ui.binding

abstract class IdRunnable(val id: Long) : Runnable
