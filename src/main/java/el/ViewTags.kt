package el

import analytics.ResourceIds
import android.view.View

/**
 * Reads the report data a view carries in its [DataEntity] tag (ResourceIds.thirdId), the same
 * tag the view tree builder reads.
 */
object ViewTags {

    private fun entityOf(view: Any?): DataEntity? = (view as? View)?.getTag(ResourceIds.thirdId) as? DataEntity

    /** The oid set on the view itself; null for anything that is not a view. */
    @JvmStatic
    fun getTagOid(view: Any?): String? = entityOf(view)?.oid

    /** The oid the view reports under when it has none of its own (its parent's). */
    @JvmStatic
    fun getDataOid(view: View?): String? = entityOf(view)?.parentOid

    /** A flag or setting of the view (view_alert_priority, view_enable_layout_observer, ...). */
    @JvmStatic
    fun getTagValue(view: View?, key: String): Any? = entityOf(view)?.innerParams?.get(key)
}
