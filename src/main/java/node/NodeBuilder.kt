package node

import analytics.ResourceIds
import android.view.View
import app.activity.ExposureConfig
import app.activity.ReportPolicy
import app.datareport.ExposureListener
import el.DataEntity
import el.DataEntityUtils
import vtree.VTreeNode
import java.lang.ref.WeakReference

/**
 * Writes a view's report settings into the [DataEntity] it carries as its ResourceIds.thirdId tag,
 * the tag the view tree builder and the exposure detector read. A page id makes the view a page
 * node, an element id an element node.
 */
class NodeBuilder private constructor(private val view: View, private val entity: DataEntity) {

    companion object {

        /** The builder of [view]; the view gets an empty [DataEntity] tag if it has none yet. */
        @JvmStatic
        fun getNodeBuilder(view: View): NodeBuilder {
            return NodeBuilder(view, entityOf(view))
        }

        private fun entityOf(view: View): DataEntity {
            return view.getTag(ResourceIds.thirdId) as? DataEntity
                ?: DataEntity().also { view.setTag(ResourceIds.thirdId, it) }
        }
    }

    /** The params reported with the view's events. */
    inner class Params internal constructor() {

        fun put(key: String, value: Any?): Params {
            val params = entity.dataParams ?: HashMap<String, Any>().also { entity.dataParams = it }
            if (value == null) params.remove(key) else params[key] = value
            return this
        }

        /** The view's position among its siblings, reported in the spm as "oid:position". */
        fun setPosition(position: Int): Params {
            entity.innerParams["view_position"] = position
            return this
        }
    }

    /** The view's params; with [clear] the params set before are dropped first. */
    fun newParams(clear: Boolean): Params {
        if (clear) entity.dataParams?.clear()
        return Params()
    }

    fun setElementId(elementId: String): NodeBuilder {
        entity.oid = elementId
        return this
    }

    fun setPageId(pageId: String?): NodeBuilder {
        entity.parentOid = pageId
        return this
    }

    fun setRootPage(rootPage: Boolean): NodeBuilder {
        entity.innerParams["view_as_root_page"] = rootPage
        return this
    }

    fun setToIds(vararg toIds: String): NodeBuilder {
        entity.innerParams["view_to_ids"] = toIds.toList()
        return this
    }

    fun setReportPolicy(policy: ReportPolicy): NodeBuilder {
        entity.innerParams["view_report_policy"] = policy
        return this
    }

    fun setAutoMount(autoMount: Boolean): NodeBuilder {
        entity.innerParams["view_auto_mount"] = autoMount
        return this
    }

    /** The share of the view (0..1) that must be on screen for it to count as exposed. */
    fun setImpressRatioThreshold(ratio: Float): NodeBuilder {
        extras()["view_exposure_min_rate"] = ratio
        return this
    }

    /** The time in milliseconds the view must stay exposed for it to count as exposed. */
    fun setImpressIntervalThreshold(interval: Int): NodeBuilder {
        extras()["view_exposure_min_time"] = interval
        return this
    }

    /** Whether the end of the view's exposure (_ed) is reported too. */
    fun setElementExposureEnd(enable: Boolean): NodeBuilder {
        entity.innerParams["view_element_exposure_end"] = enable
        return this
    }

    /** Puts the view under a virtual page node that stands for no view of its own. */
    fun setPageExposure(pageId: String, key: String, config: ExposureConfig?): NodeBuilder {
        return setVirtualParent(pageId, true, key, config)
    }

    /** Puts the view under a virtual element node that stands for no view of its own. */
    fun setElementExposure(elementId: String, key: String, config: ExposureConfig?): NodeBuilder {
        return setVirtualParent(elementId, false, key, config)
    }

    private fun setVirtualParent(oid: String, isPage: Boolean, key: String, config: ExposureConfig?): NodeBuilder {
        val parentEntity = DataEntity()
        if (isPage) parentEntity.parentOid = oid else parentEntity.oid = oid
        config?.params?.let { parentEntity.dataParams?.putAll(it) }
        // The key tells apart virtual nodes that share an oid.
        parentEntity.innerParams["view_identifier"] = key
        config?.position?.let { parentEntity.innerParams["view_position"] = it }
        config?.reportPolicy?.let { parentEntity.innerParams["view_report_policy"] = it }
        config?.exposureEndEnable?.let { parentEntity.innerParams["view_element_exposure_end"] = it }
        val node: VTreeNode = DataEntityUtils.createVirtualNode(view = null, isRoot = false, canTrack = true)
        node.bindData(oid, isPage, parentEntity)
        node.putParams(parentEntity.innerParams)
        entity.innerParams["view_virtual_parent_node"] = node
        return this
    }

    /** Told when the view's exposure starts and ends. */
    fun setExposureListener(listener: ExposureListener): NodeBuilder {
        entity.innerParams["view_exposure_listener"] = listener
        return this
    }

    /** A view logically hidden is not exposed even while it is on screen. */
    fun setLogicalVisible(visible: Boolean): NodeBuilder {
        extras()["view_logic_visible"] = visible
        return this
    }

    /** Reports the view under [parent] instead of under its parent in the view hierarchy. */
    fun setLogicParent(parent: View) {
        entity.innerParams["logic_parent"] = WeakReference(parent)
        val parentEntity = entityOf(parent)
        @Suppress("UNCHECKED_CAST")
        val children = parentEntity.innerParams["logic_children"] as? MutableList<WeakReference<View>?>
            ?: ArrayList<WeakReference<View>?>().also { parentEntity.innerParams["logic_children"] = it }
        children.removeAll { it?.get() == null || it.get() === view }
        children.add(WeakReference(view))
    }

    /** Reports the view under the node whose spm is [spm]. */
    fun setLogicParentSpm(spm: String) {
        entity.innerParams["logic_parent_spm"] = spm
    }

    private fun extras(): MutableMap<String, Any?> {
        return entity.extras ?: HashMap<String, Any?>().also { entity.extras = it }
    }
}
