/*
 * Empty generic marker interface, deprecated in favour of KtxRecycleView.
 */
package ui.recycler

@Deprecated("use KtxRecycleView")
interface LegacyRecyclerView<T>
