/*
 * Contract for a pool: clear it, test whether it is empty, take an item and queue a list.
 */
package app.pool

interface ObjectPool<T> {
  fun clear()
  fun isEmpty(): Boolean
  fun pool(): T
  fun queueList(list: List<T>)
}
