/*
 * Builds a textual path for a view by walking up through its ViewGroup ancestors. It prepends one
 * segment per level, shaped like /ClassName[position]#entryName. Positions come from the adapter
 * for AdapterView and RecyclerView parents. For any other parent, the position is the child's
 * index among siblings that share its class and resource entry name. A path whose walk ends on a
 * parent that is not a ViewGroup, such as a view root, gets a /MainWindow prefix.
 */
package app.viewtree2

import android.content.Context
import android.content.res.Resources
import android.util.LruCache
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.AdapterView
import android.widget.ExpandableListView
import androidx.recyclerview.widget.RecyclerView

internal object ViewPathBuilder {

    /**
     * Holds up to 255 entries that map a class to its canonical name, filled lazily by
     * ClassNameCache.create.
     */
    private val classNameCache = ClassNameCache(255)

    internal fun getViewResourceName(context: Context, view: View): String? {
        val id = view.id

        // View.NO_ID is -1, so a view without an id gets no #name part.
        return if (-1 == id) null else getResourceEntryName(context, id)
    }

    internal fun buildViewPath(view: View): String {
        var currentView = view
        val builder = StringBuilder()
        var parent: ViewParent? = currentView.parent
        // Each pass describes currentView relative to its parent and then moves up one level;
        // insert(0) puts the outermost segment first.
        while (parent is ViewGroup) {
            val group = parent
            val suffix = when (group) {
                is AdapterView<*> -> describeAdapterPosition(currentView, group)
                is RecyclerView -> describeRecyclerPosition(currentView, group)
                else -> {
                    // For example, the second of two same-class, same-name siblings gets [1]; an
                    // unmatched child (-1) prints as [-].
                    val index = findSiblingIndex(group, currentView)
                    "[" + (if (index == -1) "-" else index.toString()) + "]"
                }
            }

            val temp = StringBuilder()
            temp.append("/").append(currentView.javaClass.simpleName).append(suffix)

            val resourceEntryName = getViewResourceName(group.context.applicationContext, currentView)
            if (resourceEntryName != null) {
                temp.append("#").append(resourceEntryName)
            }
            builder.insert(0, temp.toString())
            // Stop building the path once the content view is reached.
            if ("android:content" == resourceEntryName) {
                break
            }
            parent = group.parent
            currentView = group
        }
        // parent is null only when the topmost view has no parent at all; a break or a view-root
        // parent both keep a non-null parent and get the prefix.
        return if (parent != null) getMainWindowPath() + builder.toString() else builder.toString()
    }

    private fun describeAdapterPosition(view: View, adapterView: AdapterView<*>): String {
        // AdapterView returns -1 (INVALID_POSITION) when the view is not one of its items.
        val position = adapterView.getPositionForView(view)
        if (adapterView is ExpandableListView) {
            val listView = adapterView
            val packedPositionType = ExpandableListView.getPackedPositionType(listView.getExpandableListPosition(position))
            // Type 2 is PACKED_POSITION_TYPE_NULL, used for header and footer rows. Footers count
            // from the first footer: with count 12 and 2 footers, position 11 becomes footer:1.
            val description: String = if (packedPositionType == 2) {
                if (position < listView.headerViewsCount) {
                    "[header:$position]"
                } else {
                    "[footer:" + (position - (listView.count - listView.footerViewsCount)) + "]"
                }
            } else {
                val flatListPositionGroup = ExpandableListView.getPackedPositionGroup(
                    listView.getExpandableListPosition(position)
                )
                // A child index of -1 marks a group row, so only the group number is printed.
                val flatListPositionChild = ExpandableListView.getPackedPositionChild(
                    listView.getExpandableListPosition(position)
                )
                // children
                if (flatListPositionChild != -1) {
                    "[group:$flatListPositionGroup,child:$flatListPositionChild]"
                } else {
                    "[group:$flatListPositionGroup]"
                }
            }
            return description
        }
        return "[$position]"
    }

    private fun describeRecyclerPosition(view: View, adapterView: RecyclerView): String {
        // This is -1 (NO_POSITION) when the view has no adapter position, for example while the
        // adapter is changing.
        return "[" + adapterView.getChildAdapterPosition(view) + "]"
    }

    private fun getMainWindowPath(): String {
        return "/MainWindow"
    }

    private fun findSiblingIndex(parent: ViewGroup?, child: View): Int {
        if (parent == null) {
            return -1
        }

        val resourceEntryName = getViewResourceName(parent.context.applicationContext, child)
        // This may be null for classes without a canonical name, such as anonymous classes; then
        // no sibling matches and the result is -1.
        val className: String? = classNameCache.get(child.javaClass)
        var siblingIndex = 0
        for (i in 0 until parent.childCount) {
            val sibling = parent.getChildAt(i)

            /*
             * To match this child view to its sibling in the parent, examine 2 properties:
             * 1. View resource ID
             * 2. View class
             *
             * If both these properties are the same then they're considered to be either the same or
             * close enough to match that it doesn't matter for the purposes of matching paths.
             *
             * If even one of these properties differs, then the two views are considered to be distinct.
             */
            if (className != null && isInstanceOfClassName(sibling, className)) {
                val idResourceEntryName = getViewResourceName(parent.context.applicationContext, sibling)
                // When the child has no entry name, every sibling of the same class counts,
                // whatever its id.
                if (null == resourceEntryName || resourceEntryName == idResourceEntryName) {
                    // siblingIndex counts only matching siblings before the child, not all
                    // preceding children.
                    if (sibling === child) {
                        return siblingIndex
                    }
                    ++siblingIndex
                }
            }
        }

        return -1
    }

    private fun getResourceEntryName(context: Context, resId: Int): String? {
        try {
            return context.resources.getResourceEntryName(resId)
        } catch (ignored: Resources.NotFoundException) {
        }

        return null
    }

    private fun isInstanceOfClassName(o: Any, className: String): Boolean {
        // Walks up the superclass chain, so a sibling whose class extends the child's class also
        // matches.
        var clazz: Class<*>? = o.javaClass
        while (true) {
            if (clazz == null) {
                throw NullPointerException()
            } else if (clazz.canonicalName == null) {
                return false
            } else if (clazz.canonicalName == className) {
                return true
            } else if (clazz == Any::class.java) {
                return false
            }
            clazz = clazz.superclass
        }
    }

    /**
     * Caches the canonical name of each class, keyed by its Class object.
     */
    class ClassNameCache(size: Int) : LruCache<Class<*>, String>(size) {
        /**
         * LruCache calls this on a miss; a null result is not stored, so such classes are looked
         * up again every time.
         */
        override fun create(klass: Class<*>): String? {
            return klass.canonicalName
        }
    }

}
