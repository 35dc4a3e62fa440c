/*
 * Builds a dot-separated tracking string with seven fields (page, subpage, module, module
 * position, id, global position, inner position) for pages and views. For a view, traceBackForView
 * walks up the parent chain and collects a CellExtra for each ListView or RecyclerView row that
 * holds it, and it notes the first fragment root view it meets. genViewDataImp then turns the two
 * innermost cells, plus the page found through the context, into SpmData fields. SpmData keeps its
 * values in params under the shared keys array, and build joins them in that order. The per-view
 * SpmData is kept in a view tag and refilled on every call.
 */
package app.bi

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.HeaderViewListAdapter
import android.widget.ListAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.viewtree2.ViewPathBuilder
import content.ContentItemProvider
import autotrack.PageLogging

class SpmTracker {

  companion object SpmBuilder {

    /**
     * The result has only the page field set, so the other six parts come out as "0".
     */
    fun genPageSPM(context: Context): String {
      val page = getPageForSPM(context)
      return SpmData().withPage(page).build()
    }

    /**
     * The defaults "0" and -1 mean "not given": an argument left at its default keeps the value
     * derived from the view hierarchy.
     */
    @JvmOverloads
    fun genViewSPM(
      view: View,
      page: String = "0",
      subPage: String = "0",
      module: String = "0",
      modulePosition: Int = -1,
      id: String = "0",
      globalPosition: Int = -1,
      moduleInnerPosition: Int = -1
    ): String {
      return genViewSPMViewData(view, page, subPage, module, modulePosition, id, globalPosition, moduleInnerPosition).build()
    }

    fun genViewSPMViewData(
      view: View,
      page: String = "0",
      subPage: String = "0",
      module: String = "0",
      modulePosition: Int = -1,
      id: String = "0",
      globalPosition: Int = -1,
      moduleInnerPosition: Int = -1
    ): SpmData {
      // Every field is first derived from the view, then each non-default argument overrides it,
      // so passing "0" or -1 cannot clear a derived value.
      val data = genViewData(view)
      if (page != "0") data.withPage(page)
      if (subPage != "0") data.withSubPage(subPage)
      if (module != "0") data.withModule(module)
      if (modulePosition != -1) data.withModulePosition(modulePosition)
      if (id != "0") data.withId(id)
      if (globalPosition != -1) data.withGlobalPosition(globalPosition)
      if (moduleInnerPosition != -1) data.withInnerPosition(moduleInnerPosition)
      return data
    }

    private fun genViewData(view: View): SpmData {
      // The SpmData cached on the view is reused and refilled, so repeated calls on the same view
      // mutate and return the same object.
      var dataCache = view.getTag(ContentLayoutIds.DIALOG_LAYOUT) as? SpmData
      dataCache = traceBackForView(view, dataCache)
      view.setTag(ContentLayoutIds.DIALOG_LAYOUT, dataCache)
      return genViewDataImp(view, dataCache)
    }

    /**
     * Positions are written 1-based, so 0 means no enclosing list. The first cell is the nearest
     * list row above the view, and the second cell is the next one out, which is treated as the
     * module. Example: a view at RecyclerView position 2 inside ListView row 4 gives global and
     * inner position 3, module position 5, and the ListView cell description as the module.
     */
    fun genViewDataImp(view: View, data: SpmData): SpmData {
      val context = view.context
      val realContext = getRealContext(context)
      var resName: String?

      val page = getPageForSPM(realContext)
      val subPage = data.subPage

      val firstCell = data.firstCell
      val secondCell = data.secondCell
      var globalPosition = 0
      var moduleInnerPosition = 0
      var modulePosition = 0
      var module: String? = null
      resName = null
      if (firstCell != null) {
        // the cell's description only names the view the cell was built for
        resName = if (firstCell.view === view) firstCell.cellDesc else null
        // Without a second cell, the inner and module positions stay 0 and the module stays null.
        globalPosition = 1 + firstCell.position

        if (secondCell != null) {
          moduleInnerPosition = 1 + firstCell.position
          modulePosition = 1 + secondCell.position
          module = secondCell.cellDesc
        }
      }

      // The id falls back first to the view's resource name and then to its class simple name.
      if (TextUtils.isEmpty(resName)) {
        resName = ViewPathBuilder.getViewResourceName(realContext, view)
      }

      if (TextUtils.isEmpty(resName)) {
        if (BiEvent.factory.needLog) {
          val info = String.format("In %s, no resName found for %s.", page, ViewPathBuilder.buildViewPath(view))
          Log.d("_AutoLogProcessor", info)
        }
        resName = view.javaClass.simpleName
      }

      // A null subPage or module is stored as null and written as "0" by build.
      data.withPage(page).withSubPage(subPage).withModule(module).withModulePosition(modulePosition).withId(resName).withGlobalPosition(globalPosition).withInnerPosition(moduleInnerPosition)
      return data
    }

    /**
     * cellData is looked up only when the adapter is a ContentItemProvider. cellDesc is the
     * ViewHolder class name, or null when no holder is found at that position.
     */
    private fun buildCellExtraForRecyclerView(adapter: RecyclerView.Adapter<*>?, position: Int, viewHolder: RecyclerView.ViewHolder?): CellExtra {
      val cellData = if (adapter is ContentItemProvider<*>) (adapter as ContentItemProvider<*>).getContentItem(position) else null
      val cellDesc = viewHolder?.javaClass?.simpleName
      return CellExtra(cellData, cellDesc, position)
    }

    /**
     * With a HeaderViewListAdapter, the position is shifted past the headers (2 headers and
     * position 5 give 3), and the description names the wrapped adapter. Positions inside the
     * header range are kept as they are. The view type is still read from the outer adapter at the
     * unshifted position.
     */
    private fun buildCellExtraForListView(adapter: ListAdapter, position: Int): CellExtra {
      val cellExtra = CellExtra()
      // The range check keeps an invalid position, such as ListView's INVALID_POSITION of -1, from
      // reaching getItem.
      cellExtra.setCellData(if (position >= 0 && position < adapter.count) adapter.getItem(position) else null)
      var realAdapter = adapter
      var verifiedLVPosition = position
      if (adapter is HeaderViewListAdapter) {
        val count = adapter.headersCount
        if (verifiedLVPosition >= count) verifiedLVPosition = verifiedLVPosition - count
        realAdapter = adapter.wrappedAdapter
      }
      cellExtra.cellDesc = realAdapter.javaClass.simpleName + "_" + adapter.getItemViewType(position)
      cellExtra.position = verifiedLVPosition
      return cellExtra
    }

    /**
     * Walks from the view up to the android.R.id.content view, or until a parent is not a
     * ViewGroup. It records a CellExtra for each ListView or RecyclerView parent in inner-to-outer
     * order, each tied to the direct child that list holds.
     */
    fun traceBackForView(view: View, dataCache: SpmData?): SpmData {
      var currentView = view
      val context = currentView.context
      val realContext = getRealContext(context)

      // Maps the root view of each added top-level fragment, and the root views of its child
      // fragments, to the fragment, so the walk can spot fragment boundaries by view identity.
      val hashMap = HashMap<View?, Fragment>()
      if (realContext is FragmentActivity) {
        val manager = realContext.supportFragmentManager
        if (manager != null) {
          val frags = manager.fragments
          for (f in frags) {
            if (f.isAdded) {
              hashMap.put(f.view, f)
              val childManager = f.childFragmentManager
              if (childManager != null) {
                val childFrags = childManager.fragments
                for (nf in childFrags) {
                  hashMap.put(nf.view, nf)
                }
              }
            }
          }
        }
      }

      var p = currentView.parent
      var subPage: String? = null
      var fragment: Fragment? = hashMap[currentView]
      if (hashMap.containsKey(currentView) && fragment != null) subPage = getSubPage(fragment)

      // A fresh SpmData is made only when the view had none cached.
      val data = dataCache ?: SpmData()

      var items: ArrayList<CellExtra>? = null

      var item: CellExtra?
      while (p is ViewGroup) {
        if (p is ListView) {
          val lv = p
          val position = lv.getPositionForView(currentView)
          item = buildCellExtraForListView(lv.adapter, position)
        } else if (p is RecyclerView) {
          val rv = p
          val position = rv.getChildAdapterPosition(currentView)
          item = buildCellExtraForRecyclerView(rv.adapter, position, rv.findViewHolderForAdapterPosition(position))
        } else {
          item = null
        }

        if (item != null) {
          if (items == null) {
            items = ArrayList()
          }

          // item.view is the list's direct child, which is the tracked view only when that view is
          // itself the row.
          item.view = currentView
          items.add(item)
        }

        // Only the innermost fragment found sets subPage and the fragment; once subPage is
        // non-empty, outer fragments are ignored.
        if (TextUtils.isEmpty(subPage) && hashMap.containsKey(currentView)) {
          fragment = hashMap[currentView]
          if (fragment != null) {
            data.setFragment(fragment)
            subPage = getSubPage(fragment)
          } else {
            subPage = null
          }
        }

        // The content view is still checked as a list child and fragment root before the walk
        // stops.
        if (android.R.id.content == currentView.id) break

        currentView = p as View
        p = (p as ViewGroup).parent
      }

      // Cell sources are replaced on every call, with null when no list parent was found.
      return data.setCellSources(items).withSubPage(subPage)
    }

    /**
     * Every argument is written as given, so defaults appear in the result as "0" for strings and
     * "-1" for positions.
     */
    @JvmOverloads
    fun genCustomSPM(
      page: String,
      subPage: String = "0",
      module: String = "0",
      modulePosition: Int = -1,
      id: String,
      globalPosition: Int = -1,
      moduleInnerPosition: Int = -1
    ): String {
      val data = SpmData().withPage(page).withSubPage(subPage).withModule(module).withModulePosition(modulePosition).withId(id).withGlobalPosition(globalPosition).withInnerPosition(moduleInnerPosition)

      return data.build()
    }

    /**
     * Prefers the pageForLog of the first PageLogging in the context wrapper chain, then the
     * Activity's simple class name, then the top running activity of this app.
     */
    fun getPageForSPM(context: Context): String {
      var page: String? = null
      // 1. page from PageLogging
      val page4SPM = getAutoTrackPage(context)
      if (page4SPM != null) {
        page = page4SPM.pageForLog
      }
      // 2. activity name
      if (page == null) {
        page = if (context is Activity) context.javaClass.simpleName else getTopActivityName(context)
      }

      return page!!
    }

    /**
     * Unwraps ContextWrapper layers until one implements PageLogging; reaching a non-wrapper
     * context ends the search with null.
     */
    private fun getAutoTrackPage(contextInput: Context): PageLogging? {
      var context = contextInput
      while (context is ContextWrapper) {
        if (context is PageLogging) {
          return context
        }
        context = context.getBaseContext()
      }

      return null
    }

    /**
     * Stops at the first Activity in the wrapper chain; otherwise returns the innermost
     * non-wrapper context.
     */
    private fun getRealContext(context: Context): Context {
      var context = context
      while (context is ContextWrapper) {
        if (context is Activity) {
          return context
        }

        context = context.baseContext
      }
      return context
    }

    /**
     * A PageLogging fragment supplies its pageForLog, and any other fragment supplies its class
     * simple name.
     */
    private fun getSubPage(fragment: Fragment): String? {
      var subPage: String? = null
      var frag: PageLogging? = null
      if (fragment is PageLogging) {
        frag = fragment as PageLogging?
      }

      if (frag != null) {
        subPage = frag!!.pageForLog
      }

      if (frag == null) subPage = fragment.javaClass.simpleName

      return subPage
    }

    @SuppressLint("NewApi")
    private fun getTopActivityName(contextInput: Context): String {
      val am = contextInput.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
      for (runningTaskInfo in am.getRunningTasks(Int.MAX_VALUE)) {
        val top = runningTaskInfo.topActivity
        if (top != null && top.packageName == contextInput.packageName) {
          val topName = top.className
          val index = topName.lastIndexOf('.') + 1
          return topName.substring(index)
        }
      }
      return ""
    }
  }

  /**
   * Holds the seven SPM field values and the list cells found for one view.
   */
  class SpmData {

    /**
     * Keyed by entries of keys; a missing key reads as null and builds as "0".
     */
    val params: HashMap<String, String?> = LinkedHashMap()

    /**
     * Reused by every build call, which clears it first.
     */
    private val builder = StringBuilder()

    private var fragment: Fragment? = null

    private var cellSources: List<CellExtra>? = null

    val firstCell: CellExtra?
      get() {
        if (cellSources != null && !cellSources!!.isEmpty()) return cellSources!![0]
        return null
      }

    val secondCell: CellExtra?
      get() {
        if (cellSources != null && cellSources!!.size > 1) return cellSources!![1]
        return null
      }

    private var spm: String = ""

    val subPage: String?
      get() = params["_subpage"]

    fun setFragment(fragment: Fragment?) {
      this.fragment = fragment
    }

    fun setCellSources(cellSources: List<CellExtra>?): SpmData {
      this.cellSources = cellSources
      return this
    }

    /** Joins the values of [keys] with '.', writing "0" for empty values. */
    fun build(): String {
      builder.setLength(0)
      for (key in keys) {
        var value: String? = params[key]
        if (TextUtils.isEmpty(value)) {
          value = "0"
        }
        builder.append(value).append(".")
      }
      // Drops the trailing separator, so a page of "Home" with nothing else set builds
      // "Home.0.0.0.0.0.0".
      if (builder.length > 0) {
        builder.deleteCharAt(builder.length - 1)
      }

      // The last built string is kept in spm.
      spm = builder.toString()
      return spm
    }

    fun withGlobalPosition(position: Int): SpmData {
      params[keys[5]] = "" + position
      return this
    }

    fun withId(id: String?): SpmData {
      params[keys[4]] = id
      return this
    }

    fun withInnerPosition(position: Int): SpmData {
      params[keys[6]] = "" + position
      return this
    }

    fun withModule(module: String?): SpmData {
      params[keys[2]] = module
      return this
    }

    fun withModulePosition(position: Int): SpmData {
      params[keys[3]] = "" + position
      return this
    }

    fun withPage(page: String): SpmData {
      params[keys[0]] = page
      return this
    }

    fun withSubPage(subPage: String?): SpmData {
      params[keys[1]] = subPage
      return this
    }

    companion object SpmDataParser {
      /**
       * Accepts only strings with exactly as many dot-separated parts as keys, so a field that
       * itself contains a dot makes parsing return null. Parts are stored verbatim, including "0".
       */
      fun parse(spmText: String?): SpmData? {
        if (spmText != null) {
          val ids = spmText.split(".")
          if (ids.size == keys.size) {
            val data = SpmData()
            var index = 0
            for (id in ids) {
              data.params[keys[index]] = id
              index++
            }
            return data
          }
        }
        return null
      }
    }
  }

  /**
   * Describes one list row found while walking up from a view: the adapter item, a description of
   * the adapter or holder type, and the row position.
   */
  class CellExtra {
    private var cellData: Any? = null
    var cellDesc: String? = null
    /**
     * Adapter position; for ListView, header rows are already subtracted.
     */
    var position: Int = 0
    var view: View? = null

    constructor()

    constructor(cellData: Any?, cellDesc: String?, verifiedPosition: Int) {
      this.cellData = cellData
      this.cellDesc = cellDesc
      this.position = verifiedPosition
    }

    fun setCellData(cellData: Any?) {
      this.cellData = cellData
    }
  }
}
