package el

import app.datareport.DynamicParamsProvider
import java.lang.ref.WeakReference

/**
 * The report data bound to a view: its oid (or, for a view without one of its own, the oid of the
 * parent it reports under), the params reported with it and the flags read while the view tree is
 * built.
 */
class DataEntity {
    var oid: String? = null
    var parentOid: String? = null
    var spm: String? = null

    /** Params reported with the view's events. */
    var dataParams: MutableMap<String, Any>? = HashMap()

    /** Params the page's [DynamicParamsProvider] gave when the tree was last built. */
    val customParams: MutableMap<String, Any> = HashMap()

    /** Flags for the tree builder (logic parent/children, alert flag, report policy, ...). */
    val innerParams: MutableMap<String, Any> = HashMap()

    /** Exposure settings of the view (logic visibility, visible margin, minimum exposure rate). */
    var extras: MutableMap<String, Any?>? = HashMap()

    /** Held weakly so the entity never keeps the page alive. */
    var dynamicParamsRef: WeakReference<DynamicParamsProvider>? = null

    /** Per-event providers of params, by event code. */
    var eventHandlers: MutableMap<String, DynamicParamsProvider>? = null
}
