/*
 * Declares a generic ListPool class with no members of its own.
 */
package app.pool

class ListPool<T>
