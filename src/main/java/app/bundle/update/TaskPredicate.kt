/*
 * A single-method check that decides whether a given bundle update task is accepted.
 */
package app.bundle.update

fun interface TaskPredicate<T> {
    fun accept(priorityTask: BundleUpdateTask<T>): Boolean
}
