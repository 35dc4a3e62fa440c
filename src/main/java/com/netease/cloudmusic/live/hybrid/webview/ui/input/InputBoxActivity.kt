/*
 * Shows a single-field input page whose look and behaviour come from a JSON config held by an
 * InputServer, found by the string passed under KEY in the launching intent. onCreate checks that
 * key and server, inflates the binding, creates an InputBoxController and registers it as the
 * client for that key, sets the content view, calls bind, and later focuses the field and opens
 * the keyboard. The controller reports each edit to the server with update. It reports the final
 * text with finish (done button or IME action) or cancel (back or container tap). Closing
 * unregisters the client and finishes the activity.
 */
package com.netease.cloudmusic.live.hybrid.webview.ui.input

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import app.ThreadUtils
import com.netease.cloudmusic.common.framework2.base.BiPageActivity
import androidx.core.view.WindowInsetsCompat
import app.compat.WindowInsetsHelper
import app.constants.ColorIds
import app.binding2.ToggleBarBinding
import app.dimen.CornerRadii
import app.dimen.SolidColor
import app.inputbox.LiveInputHandler
import app.inputbox.LiveInputHandler.InputClient
import app.inputbox.LiveInputHandler.InputServer
import org.json.JSONObject
import app.systembar.ActivityToolbarBuilder
import app.systembar.ActivityToolbarDelegate
import app.systembar.ToolbarActionListener
import app.util4.DisplayUtils
import app.util4.KeyboardUtils

class InputBoxActivity : BiPageActivity(), ToolbarActionListener {
    companion object {
        const val KEY = "key"
    }

    /**
     * Toolbar setup for this page: no toolbar, fits system windows and uses a transparent window
     * background.
     */
    class InputBoxBarConfig(activity: InputBoxActivity) : ActivityToolbarBuilder<InputBoxActivity>(activity) {
        init {
            setShowToolbar(false)
            setFitSystemWindow(true)
            setWindowBackground(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private lateinit var binding: ToggleBarBinding
    private var controller: InputBoxController? = null

    /**
     * A new config is built on each call; setContentView(View) calls it once per content view.
     */
    fun createBarConfig() = InputBoxBarConfig(this)

    lateinit var page: ActivityToolbarDelegate<InputBoxActivity, InputBoxBarConfig>

    /**
     * The superclass runs first, then the current text is reported through cancel and the page
     * closes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        controller?.saveAndClose()
    }

    override fun onIconLongClick(view: View) {
    }

    override fun onToolbarClick(view: View) {
    }

    /**
     * Inflates with no parent and routes the view through the setContentView(View) override below.
     */
    override fun setContentView(layoutResID: Int) {
        val view = layoutInflater.inflate(layoutResID, null)
        setContentView(view)
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // On API 26 the requested orientation is silently ignored; on every other level it is
        // passed to the superclass.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    /**
     * Does not call the superclass; the view and a fresh bar config go to an
     * ActivityToolbarDelegate that is stored in page.
     */
    override fun setContentView(view: View?) {
        page =
            ActivityToolbarDelegate(
                createBarConfig(), view
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val key = intent?.getStringExtra(KEY)
        // A missing or empty key, or a key with no registered server, finishes the page before the
        // binding is created.
        if (key.isNullOrEmpty()) {
            LiveInputHandler.log("InputBoxActivity，null key")
            finish()
            return
        }
        val server = LiveInputHandler.getServer(key)
        if (server == null) {
            LiveInputHandler.log("InputBoxActivity，null server")
            finish()
            return
        }
        binding = ToggleBarBinding.inflate(layoutInflater)
        controller = InputBoxController(key, server, binding)
        // Registered before bind, so the server can reach this client once editing starts.
        LiveInputHandler.setClient(key, controller!!)
        setContentView(binding.root)
        controller!!.bind()
        // Focus and keyboard are deferred 100 ms on the main handler instead of being done inline
        // in onCreate.
        ThreadUtils.getMainHandler().postDelayed({
            binding.input.requestFocus()
            KeyboardUtils.showKeyboard(this, binding.input)
        }, 100)
    }

    inner class InputBoxController(
        private val key: String,
        private val server: InputServer,
        private val binding: ToggleBarBinding,
    ): InputClient, TextWatcher, TextView.OnEditorActionListener {
        /**
         * Stays -1 until applyConfig sets it; afterTextChanged truncates only while this is
         * positive.
         */
        private var maxLength = -1

        /**
         * isNull is true for a missing key and for JSON null, so both give null here instead of
         * optString's empty string or "null".
         */
        private fun JSONObject.optStringOrNull(key: String): String? = if (isNull(key)) null else optString(key)

        private fun applyConfig() {
            val config = server.json
            val graphMode = config.optInt("appearanceStyle")
            // appearanceStyle 1 forces light and 2 forces dark; a missing key reads as 0, which
            // follows the system night mode.
            val dark = when (graphMode) {
                1 -> false
                2 -> true
                else -> when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                    Configuration.UI_MODE_NIGHT_YES -> true
                    else -> false
                }
            }
            binding.setToggled(dark)
            // When closable is 1, a tap on the container reports the text through cancel and
            // closes; otherwise any earlier listener is cleared.
            when (config.optInt("closable")) {
                1 -> {
                    binding.container.setOnClickListener { saveAndClose() }
                }
                else -> {
                    binding.container.setOnClickListener(null)
                }
            }
            binding.input.apply {
                setTextColor(config.optStringOrNull("contentColor").let {
                    // An unparsable colour string makes parseColor throw; runCatching turns that
                    // into null, so the theme default is used.
                    val color = it?.run { runCatching { Color.parseColor(it) }.getOrNull() }
                    color ?: if (dark) Color.WHITE else Color.BLACK
                })
                setHintTextColor(config.optStringOrNull("placeholderColor").let {
                    val color = it?.run { runCatching { Color.parseColor(it) }.getOrNull() }
                    // The default hint colour is white or black at alpha 128, about half
                    // transparent.
                    return@let color ?: ColorUtils.setAlphaComponent(if (dark) Color.WHITE else Color.BLACK, 128)
                })
                // keyboardType 1 selects numeric input; enableNextLine 1 adds the multi-line flags
                // to whichever class was chosen.
                var type = if (config.optInt("keyboardType") == 1) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT
                if (config.optInt("enableNextLine") == 1) {
                    type = type or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                }
                setRawInputType(type)
                setInputType(type)
                // Defaults to 1000 only when limitLength is absent; an explicit value is used as
                // given.
                maxLength = config.optInt("limitLength", 1000)
                setHint(config.optStringOrNull("placeholder") ?: "请输入")
                config.optStringOrNull("content")?.let {
                    var content = it
                    // Initial content longer than the limit is cut, e.g. limit 5 and "abcdefg"
                    // give "abcde" with the caret at 5.
                    if (content.length > maxLength) {
                        content = content.substring(0, maxLength)
                    }
                    setText(content)
                    setSelection(content.length)
                }
            }
            binding.title.apply {
                // When showBtn is 1, the title view becomes a button with rounded 5f corners that
                // submits the text; any other value hides it and clears its listener.
                when (config.optInt("showBtn")) {
                    1 -> {
                        visibility = View.VISIBLE
                        val cs = config.optStringOrNull("btnColor")
                        // A btnColor that fails to parse falls back to the dark or light button
                        // colour resource.
                        val color = cs?.run { runCatching { Color.parseColor(cs) }.getOrNull() }
                            ?: resources.getColor(if (dark) { ColorIds.buttonDark } else { ColorIds.buttonLight })
                        background = SolidColor.of(color).withCorner(
                            CornerRadii.only(5.0f)
                        ).build()
                        text = config.optStringOrNull("btnText") ?: "完成"
                        setOnClickListener {
                            submitInput()
                        }
                    }
                    else -> {
                        visibility = View.GONE
                        setOnClickListener(null)
                    }
                }
            }
        }

        private fun submitInput() {
            server.finish("${binding.input.text}")
            close()
        }

        fun saveAndClose() {
            server.cancel("${binding.input.text}")
            close()
        }

        override fun afterTextChanged(s: Editable?) {
            if (s == null) {
                return
            }
            // Text over the limit is cut and written back. That setText triggers this method again
            // with the shorter text, so update sees only text within the limit.
            var newText: String = "$s"
            if (maxLength > 0 && newText.length > maxLength) {
                newText = newText.substring(0, maxLength)
                binding.input.setText(newText)
                binding.input.setSelection(maxLength)
                return
            }
            server.update(newText)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override val keyboardHeight: Int
            get() {
                val insets = WindowInsetsHelper.getRootInsets(window.decorView)
                // No root insets or no IME inset gives 0, so the result is then just the
                // background height.
                val keyboardHeight = insets?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0
                val screenHeight = DisplayUtils.getContextHeight(this@InputBoxActivity)
                val bar = binding.background.height
                // For example, an 800 px keyboard inset and a 120 px background give 920; the
                // keyboard/screen ratio is only logged.
                val total = keyboardHeight + bar
                LiveInputHandler.log("InputBoxActivity，keyboard=$keyboardHeight, screen=$screenHeight, keyboard/screen=${keyboardHeight * 1.0 / screenHeight}，background=${bar}, result=$total")
                return total
            }

        /**
         * Shared by submit and cancel: hides the keyboard, removes this key's client and finishes
         * the activity.
         */
        override fun close() {
            KeyboardUtils.hideKeyboard(this@InputBoxActivity, binding.input)
            LiveInputHandler.delClient(key)
            finish()
        }

        @SuppressLint("ClickableViewAccessibility")
        fun bind() {
            val act = this@InputBoxActivity
            binding.input.apply {
                // The IME action is Done, which onEditorAction turns into a submit.
                imeOptions = EditorInfo.IME_ACTION_DONE
                setImeActionLabel("完成", EditorInfo.IME_ACTION_DONE)
                addTextChangedListener(this@InputBoxController)
                setOnEditorActionListener(this@InputBoxController)
                // Each touch-down reopens the keyboard; returning false leaves normal touch
                // handling to the field.
                setOnTouchListener { _, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            KeyboardUtils.showKeyboard(act, this)
                        }
                        else -> {}
                    }
                    false
                }
            }
            // Runs after the text watcher is attached, so the initial content set in applyConfig
            // is passed to update.
            applyConfig()
        }

        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Done submits the text and returns true to consume the action; other actions return
            // false.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitInput()
                return true
            }
            return false
        }
    }
}
