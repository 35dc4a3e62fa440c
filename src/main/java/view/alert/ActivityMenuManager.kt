/*
 * Keeps two maps per activity, one for menu entries and one for toolbar entries, each mapping a
 * menu id to a DataEntity. It also relays lifecycle callbacks to ActivityListener instances. A map
 * is created on the first lookup or put for an activity and dropped when that activity is
 * destroyed. The WeakHashMap keys also let a map go once its activity is otherwise unreachable. A
 * null activity makes every lookup return null and every put do nothing.
 */
package view.alert

import android.app.Activity
import el.DataEntity
import gl.EventBus
import java.util.WeakHashMap
import view.ActivityLifecycleListener

object ActivityMenuManager : ActivityLifecycleListener() {

    private val menuEntries = WeakHashMap<Activity, MutableMap<Int, DataEntity?>>()
    private val toolbarEntries = WeakHashMap<Activity, MutableMap<Int, DataEntity?>>()
    private val listeners = mutableListOf<ActivityListener>()

    init {
        // Runs once, when the object is first accessed, so the registration happens lazily.
        EventBus.getInstance().register(this)
    }

    private fun notifyListeners(block: (ActivityListener) -> Unit) {
        for (listener in listeners) block(listener)
    }

    override fun onActivityCreated(activity: Activity?) {
        // Listeners hear about creation before the superclass handles it. On destroy, the order is
        // reversed.
        notifyListeners { it.onActivityCreate(activity) }
        super.onActivityCreated(activity)
    }

    override fun onActivityDestroyed(activity: Activity?) {
        super.onActivityDestroyed(activity)
        // Removing both maps here means entries put for a destroyed activity never leak into a
        // later lookup.
        activity?.let {
            menuEntries.remove(it)
            toolbarEntries.remove(it)
        }
        notifyListeners { it.onActivityDestroyed(activity) }
    }

    private fun getMenuEntries(activity: Activity?): MutableMap<Int, DataEntity?>? {
        if (activity != null) {
            // Lookups also create an empty map, so findMenuEntry on a new activity leaves an empty
            // map stored until that activity is destroyed.
            var entry = menuEntries[activity]
            if (entry == null) {
                entry = mutableMapOf()
                menuEntries[activity] = entry
            }
            return entry
        }
        return null
    }

    private fun getToolbarEntries(activity: Activity?): MutableMap<Int, DataEntity?>? {
        if (activity != null) {
            var entry = toolbarEntries[activity]
            if (entry == null) {
                entry = mutableMapOf()
                toolbarEntries[activity] = entry
            }

            return entry
        }
        return null
    }

    fun findMenuEntry(activity: Activity?, menuId: Int): DataEntity? {
        return getMenuEntries(activity)?.get(menuId)
    }

    fun findToolbarEntry(activity: Activity?, menuId: Int): DataEntity? {
        return getToolbarEntries(activity)?.get(menuId)
    }

    fun putMenuEntry(activity: Activity?, menuId: Int, dataEntity: DataEntity) {
        getMenuEntries(activity)?.put(menuId, dataEntity)
    }

    fun putToolbarEntry(activity: Activity?, menuId: Int, dataEntity: DataEntity) {
        getToolbarEntries(activity)?.put(menuId, dataEntity)
    }
}
