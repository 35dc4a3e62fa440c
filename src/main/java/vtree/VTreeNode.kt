/*
 * Holds one node of a reporting view tree: a weakly held View, parent and child links, visibility,
 * a bound oid, page flag and DataEntity, and a params map. Paths are rebuilt on demand by walking
 * parent links up to, but not including, the root. equals and hashCode depend on the oid, the
 * re-exposure flag and that path. getDynamicParams blocks a caller off the main thread until the
 * main thread copies the entity's params. copyNode and cloneWithView build new nodes through
 * DataEntityUtils.obtainNode that share this DataEntity.
 */
package vtree

import android.graphics.Rect
import android.view.View

import el.DataEntity
import el.DataEntityUtils

import app.spm.MainDispatcher

import hl.DataReportInner

import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch

import app.datareport.DynamicParamsProvider

import nl.SpmNode

import rl.ViewUtils

/**
 * A node of the view tree.
 * @param view The view of this node, held through a [WeakReference].
 */
class VTreeNode(
    view: View?,
    private var parentNode: VTreeNode? = null,
    private var isVisible: Boolean = false,
    private val  visibleRect: Rect=Rect(),
    private val childrenList: MutableList<VTreeNode> = mutableListOf(),
    private var virtual: Boolean = false
) {
    constructor(view: View?, isVisible: Boolean, virtual: Boolean) :
        this(view, null, isVisible, virtual = virtual)

    /**
     * Weak so the node does not keep the View alive; getView returns null once the View is
     * collected.
     */
    private var viewRef: WeakReference<View?>? = null

    private var oid: String = ""
    private var isPage: Boolean = false
    private var dataEntity: DataEntity? = null
    private var reportState: SpmNode?=null

    private val params: HashMap<String, Any> = hashMapOf()

    /**
     * Runs after viewRef's null initializer because it is declared below it; placed above, that
     * initializer would overwrite what setView stored.
     */
    init {
        setView(view)
    }

    /**
     * Builds the path from this node up to the root, joining each node's
     * view identifier (or, if absent, its spm) with ":".
     */
    private fun buildSpmPath(): StringBuilder {
        // Example: a node with view_identifier "a" whose parent has no identifier but spm "s",
        // then the root, gives "a:s:". The root adds nothing, the trailing colon stays, and a node
        // with neither value appends "null".
        var vtm: VTreeNode? = this
        val strPath = StringBuilder()
        while (vtm?.parentNode != null) {
            val vi =
                (vtm.getViewIdentifier()) ?: vtm.getDataEntity()?.spm
            strPath.append(vi).append(":")
            vtm = vtm.parentNode
        }
        return strPath
    }

    private fun getViewReExposureFlag(): Int {
        return (this.params["view_re_exposure_flag"] as? Int) ?: 0
    }

    private fun setView(view: View?) {
        viewRef = WeakReference(view)
    }

    fun isVisible(): Boolean {
        return isVisible
    }

    fun isPage(): Boolean {
        return isPage
    }

    fun isVirtual(): Boolean {
        return virtual
    }

    fun bindData(oid: String, isPage: Boolean, dataEntity: DataEntity?) {
        this.oid = oid
        this.isPage = isPage
        this.dataEntity = dataEntity
    }

    fun putParams(params: Map<String, Any>?) {
        params?.let {
            this.params.putAll(it)
        }
    }

    fun getParam(key: String): Any? {
        return this.params.get(key)
    }

    fun getView(): View? {
        return viewRef?.get()
    }

    /**
     * Only this link is set; the parent's children list is not updated.
     */
    fun setParent(parent: VTreeNode?) {
        this.parentNode = parent
    }

    fun setVisible(visible: Boolean) {
        this.isVisible = visible
    }

    fun getOid(): String {

        return oid
    }

    fun syncDynamicParams(){
        // Runs only while the weakly held provider is alive; null keys and values are stored as
        // empty strings.
        dataEntity?.dynamicParamsRef?.get()?.let {
            it.getViewDynamicParams()?.let{
                it.entries?.forEach {
                    dataEntity?.dataParams?.put (it.key ?: "",it.value ?:"")
                }
            }
        }

    }

    /**
     * Puts the given params into the data params of the bound data entity.
     */
    fun putDataParams(params: Map<String, Any>) {
       dataEntity?.dataParams?.also {
           it.putAll(params)
       }
    }

    fun copyNode():VTreeNode{
        // The copy has no view, is visible and virtual, and shares this DataEntity; it gets its
        // own params map but no parent, children, rect or report state.
        val vn=DataEntityUtils.obtainNode(null, true, true)
        vn.bindData(oid,isPage,dataEntity)
       vn.params.putAll(params)
        return  vn
    }

    fun getChildrenList(): MutableList<VTreeNode> {
        return childrenList
    }

    fun getParent(): VTreeNode? {
        return parentNode
    }

    fun getViewIdentifier(): String? {
        return params.get("view_identifier") as? String
    }

    fun getViewPosition(): Int? {
        return params.get("view_position") as? Int
    }

    /**
     * Off the main thread, returns a copy of the data params taken on the main thread.
     */
    fun getDynamicParams(): Map<String, Any>? {
        var m:Map<String, Any>?=null
        //main thread
        if (ViewUtils.isMainThread()) {
            // On the main thread the live map is returned, so a caller's changes reach the entity.
            m=dataEntity?.dataParams?:null
        } else {
            // The runnable copies the map on the main thread, and the latch blocks this thread,
            // with no timeout, until that runnable has run.
            val countDownLatch = CountDownLatch(1)
            MainDispatcher.instance.post(Runnable {
                m=dataEntity?.dataParams?.let {
                     HashMap<String, Any>(it)
                }
                countDownLatch.countDown()
            })
            countDownLatch.await()
        }
        return m
    }

    fun getSpmAndFlag(): Pair<String, Boolean> {
        val path = StringBuilder()
        if (parentNode == null) {
            // For a root node the builder is still empty, so the result is an empty string paired
            // with false.
            val str = if (path.isEmpty()) "" else path.substring(0, path.length - 1)
            return Pair(str, false)
        } else {
            val conf = DataReportInner
                .getInstance()
                .configuration

            val fb = conf.fallback
            this.getDynamicParams()
            throw NullPointerException()
        }
    }

    /**
     * Example: leaf oid "btn" with view_position 2, then parent oid "list" without a position,
     * then the root, gives "btn:2|list"; the root is skipped and the last "|" is trimmed.
     */
    fun buildSpmChain(): String {

        var vtree: VTreeNode = this
        val path = StringBuilder()
        while (vtree.parentNode !== null) {
            val oid = vtree.getOid()
            val vp = vtree.getViewPosition()
            path.append(oid)
            if (vp != null) path.append(":").append("$vp")
            path.append("|")
            vtree = vtree.parentNode!!

        }
        return if (path.isEmpty()) "" else path.substring(0, path.length - 1)

    }

    override fun equals(other: Any?): Boolean {
        // The View is ignored, the path is rebuilt from each node's parents, and an object that is
        // not a VTreeNode falls back to Any.equals.
        return if (other is VTreeNode) {
            this.getOid() == other.getOid() &&
                    this.getViewReExposureFlag() == other.getViewReExposureFlag() &&
                    this.buildSpmPath().toString() == other.buildSpmPath().toString()
        } else super.equals(other)
    }


    /**
     * Like hashCode, but uses only this node's view identifier, empty when absent, instead of the
     * parent path.
     */
    fun identifierHash(): Int {
        return arrayOf(oid, getViewReExposureFlag(), getViewIdentifier() ?: "").contentHashCode()
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, so changing params or the parent while the node sits in
        // a hash-based collection changes its hash.
        return arrayOf(oid, getViewReExposureFlag(), buildSpmPath().toString())
            .contentHashCode()
    }


    fun getDataEntity(): DataEntity? {
        return this.dataEntity
    }

    fun getDynamicParamsRef(): WeakReference<DynamicParamsProvider>? {
        return this.dataEntity?.dynamicParamsRef
    }

    /**
     * Returns a description in the format:
     * <pre>oid:viewReExposureFlag:viewIdentifier:spm:spmPath</pre>
     */
    fun describe(): String {
        val oid = getOid()
        val flag = getViewReExposureFlag()
        val viewIdentifier = getViewIdentifier()
        val spm = getDataEntity()?.spm
        val spmPath = buildSpmPath()

        return "$oid:$flag:$viewIdentifier:$spm:$spmPath"
    }

    fun cloneWithView(): VTreeNode {
        // Unlike copyNode, this keeps the view, visibility, virtual flag, a copy of the visible
        // rect and a non-null report state; parent and children are not copied.
        val n = DataEntityUtils.obtainNode(getView(), this.isVisible, this.virtual)
        n.visibleRect.set(this.visibleRect)
        n.bindData(this.oid, this.isPage, this.dataEntity)
        n.params.putAll(this.params)
        reportState?.run {
            n.reportState=reportState
        }
        return n
    }

    fun getEventHandler(eventCode: String): DynamicParamsProvider? {
        return getDataEntity()?.eventHandlers?.get(eventCode)
    }

    fun getVisibleRect(): Rect {
        return visibleRect
    }

    fun getReportState(): SpmNode? {
        return reportState
    }
}
