/*
 * Carries one custom tracking action. The builder collects a view, an action name, params and two
 * flags through chained setters, and the ActionEvent constructor copies each of them into a
 * read-only property. Anything a caller never sets stays null or false.
 */
package app.spm

import android.view.View

/**
 * A custom action handed to the tracker (TrackerApi.setListener); built with [ActionEventBuilder].
 */
class ActionEvent(builder: ActionEventBuilder) {

    val view: View? = builder.view

    val action: String? = builder.action

    val params: Map<String, Any?>? = builder.params

    val increaseActseq: Boolean = builder.increaseActseq

    val useForRefer: Boolean = builder.useForRefer

    class ActionEventBuilder {
        /**
         * These fields are internal so that the ActionEvent constructor can read them. Callers set
         * them through the setters, each of which returns the builder so that calls chain.
         */
        internal var view: View? = null
        internal var action: String? = null
        internal var params: Map<String, Any?>? = null
        internal var increaseActseq = false
        internal var useForRefer = false

        fun setView(view: View): ActionEventBuilder {
            this.view = view
            return this
        }

        fun setAction(action: String): ActionEventBuilder {
            this.action = action
            return this
        }

        fun setParams(params: Map<String, Any?>): ActionEventBuilder {
            this.params = params
            return this
        }

        fun setIncreaseActseq(increaseActseq: Boolean): ActionEventBuilder {
            this.increaseActseq = increaseActseq
            return this
        }

        fun setUseForRefer(useForRefer: Boolean): ActionEventBuilder {
            this.useForRefer = useForRefer
            return this
        }
    }
}
