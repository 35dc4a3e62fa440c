/*
 * Shows a network diagnosis screen. onCreate reads how the screen was opened from the "refer"
 * extra, builds a Diagnoser with four checks added in order, and starts it with a listener that
 * swaps the loading layout for the result layout. The refer value decides whether the diagnosis
 * message is shown, while the analysis text is always filled. The diagnoser is kept in a field so
 * onDestroy can release it. The companion builds launch intents for two entry paths and holds a
 * process-wide flag recording that a diagnosis was shown.
 */
package com.netease.cloudmusic.network.deteck

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util4.AppUtils
import res.Ids
import res.LayoutIds
import com.netease.cloudmusic.common.framework2.base.BiPageActivity
import com.netease.cloudmusic.network.deteck.diagnose.DnsDiagnose
import diagnose.Diagnoser
import diagnose.ConnectivityDiagnose
import diagnose.HttpDiagnose
import diagnose.LocalInfoDiagnose

class DiagnoseActivity : BiPageActivity() {

    private var mDiagnoser: Diagnoser? = null

    /**
     * Stays REFER_UNKNOWN when the intent has no refer extra; only REFER_DIAGNOSE makes the
     * message text visible.
     */
    private var mRefer: String = REFER_UNKNOWN

    private fun bindBackClick() {
        findViewById<ImageView>(Ids.backButton)!!.setOnClickListener { onBackPressed() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityDiagnose)
        bindBackClick()
        val refer = intent.getStringExtra(REFER)
        // A missing extra returns null, so the default is kept rather than overwritten.
        if (refer != null) {
            mRefer = refer
        }

        Diagnoser().apply {
            add(LocalInfoDiagnose())
            add(DnsDiagnose())
            add(ConnectivityDiagnose())
            add(HttpDiagnose())

            diagnose(object : Diagnoser.Listener {
                override fun onDiagnoseFinished(diagnoseMessage: String, analysis: String?) {
                    findViewById<LinearLayout>(Ids.loadingLayout)!!.visibility = View.GONE
                    findViewById<LinearLayout>(Ids.resultLayout)!!.visibility = View.VISIBLE
                    // Only start() sets REFER_DIAGNOSE, so screens opened through getPendingIntent
                    // (REFER_DETECT) or with no refer hide the raw message and show only the
                    // analysis.
                    findViewById<TextView>(Ids.diagnoseMessageText)!!.visibility = if (mRefer == REFER_DIAGNOSE) View.VISIBLE else View.GONE
                    findViewById<TextView>(Ids.diagnoseMessageText)!!.text = diagnoseMessage
                    findViewById<TextView>(Ids.analysisInfoText)!!.text = analysis
                }
            }, mRefer)
        }.also {
            // Kept so onDestroy can release the same instance that was started here.
            mDiagnoser = it
        }

        // Only release builds remember that a diagnosis has been shown
        if (!AppUtils.isDebuggable()) {
            sHasDiagnose = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call skips the release when onCreate never assigned a diagnoser.
        mDiagnoser?.release()
    }

    companion object {
        private const val REFER = "refer"
        private const val REFER_DETECT = "refer_detect"
        private const val REFER_DIAGNOSE = "refer_diagnose"
        private const val REFER_UNKNOWN = "refer_unknown"

        /**
         * Public accessor over the volatile backing field, so a value written on one thread is
         * seen by reads on others.
         */
        var hasDiagnose: Boolean
            get() = sHasDiagnose
            set(value) {
                sHasDiagnose = value
            }

        @Volatile
        private var sHasDiagnose: Boolean = false

        @JvmStatic
        fun getPendingIntent(context: Context): Intent {
            val intent = Intent(context, DiagnoseActivity::class.java)
            // Adds NEW_TASK without checking the context type, unlike start().
            intent.flags =intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(REFER, REFER_DETECT)
            return intent
        }

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, DiagnoseActivity::class.java)
            // Android needs NEW_TASK to start an activity from a non-Activity context, such as an
            // application or service context.
            if (context !is Activity) {
                intent.flags =intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra(REFER, REFER_DIAGNOSE)
            context.startActivity(intent)
        }
    }
}
