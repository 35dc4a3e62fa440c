/*
 * A custom RelativeLayout that renders a voice clip control: a progress bar, an icon, a rotating
 * spinner and a text label. Its look depends on an integer `state` from 0 to 4 and on a size
 * style, where 1 is large and any other value is small. Each accepted change of `state` calls one
 * show method, which swaps the icon, progress drawable, text and spinner visibility. One shared
 * ValueAnimator turns the spinner while the state is 2, and in small style state 0 loads an
 * animated plus icon through ImageLoader. `resume` and `pause`, tied to window attach and detach,
 * restart or stop these animations.
 */
package com.netease.appcommon.voice

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import drawable.AnimatedCloseableDrawable as AnimatedDrawable
import appres.R
import app.util4.DisplayUtils
import image.ImageLoader
import image.ImageRequest2 as ImageRequest
import image.ImageRequestListener
import app.log2.DebugLog

class VoiceSignView : RelativeLayout {
  private var sizeStyle = 0
  private var progressBar: ProgressBar? = null
  private var iconView: ImageView? = null
  private var spinnerView: ImageView? = null
  private var container: LinearLayout? = null
  private var textView: AppCompatTextView? = null
  private var progress = 0
  private var duration: Long = 0
  private var animator: ValueAnimator? = null
  private var desc: String? = null
  private var animatedDrawable: AnimatedDrawable? = null
  /**
   * Starts at -1, so no show method runs until the first accepted change. A repeated value is
   * ignored, and any value other than 3 is dropped while `url` is null, so `url` must be set
   * first. Values outside 0 to 4 are stored but change nothing on screen.
   */
  var state = -1
    set(value) {
      if (field == value) {
        return
      }
      // every state except "ready" needs a voice url
      if (value != 3 && this.url == null) {
        return
      }
      field = value
      DebugLog.log("dev_user", state.toString())
      when (field) {
        0 -> showIdle()
        1 -> showDescription()
        2 -> showLoading()
        3 -> showReady()
        4 -> showError()
      }
    }
  /**
   * Only read as a null check by the `state` setter.
   */
  var url: String? = null

  constructor(context: Context?, sizeStyle: Int) : super(context) {
    this.sizeStyle = sizeStyle
    initViews()
  }

  /**
   * Used for XML inflation. The `sizeStyle` attribute falls back to the field's current value of
   * 0, which means small, and the typed array is recycled before the views are built.
   */
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    if (attrs != null) {
      val a = context.obtainStyledAttributes(
        attrs,
        R.styleable.VoiceSignView, 0, 0
      )
      sizeStyle = a.getInt(
        R.styleable.VoiceSignView_sizeStyle
        , sizeStyle
      )
      a.recycle()
    }
    initViews()
  }

  private fun initViews() {
    val v = LayoutInflater.from(context)
      .inflate(R.layout.view_voice_sign, this, true)
    progressBar = v.findViewById(R.id.progress)
    iconView = v.findViewById(R.id.icon)
    spinnerView = v.findViewById(R.id.spinner)
    container = v.findViewById(R.id.container)
    textView = v.findViewById(R.id.text)
    // The animation goes from 0 to 360 over 1000 ms, repeating forever with a linear interpolator,
    // which is one full turn per second. The update listener rotates the spinner only while
    // `state` is 2, so frames that arrive after a state change leave it still.
    animator = ValueAnimator.ofFloat(0f, 360f)
    animator!!.setDuration(1000)
    animator!!.setRepeatCount(ValueAnimator.INFINITE)
    animator!!.setRepeatMode(ValueAnimator.RESTART)
    animator!!.setInterpolator(LinearInterpolator())
    animator!!.addUpdateListener { valueAnimator: ValueAnimator ->
      val value = valueAnimator.animatedValue as Float
      if (state == 2) {
        spinnerView?.rotation = value
      }
    }
    setSizeStyle(sizeStyle)
  }

  /**
   * The large style keeps the progress bar visible, makes the icon and spinner 23 dp squares,
   * makes the container fill this view, and gives the label a 30 dp width with no end margin.
   */
  private fun applyLargeStyle() {
    setBackgroundResource(R.color.text_black)
    progressBar!!.visibility = VISIBLE
    run {
      // These casts require the icon and spinner to sit inside a ConstraintLayout in the inflated
      // layout; otherwise a ClassCastException is thrown.
      val lp =
        iconView!!.layoutParams as ConstraintLayout.LayoutParams
      lp.width = DisplayUtils.dpToPx(23f)
      lp.height = lp.width
      iconView!!.layoutParams = lp
    }
    run {
      val lp =
        spinnerView!!.layoutParams as ConstraintLayout.LayoutParams
      lp.width = DisplayUtils.dpToPx(23f)
      lp.height = lp.width
      spinnerView!!.layoutParams = lp
    }
    run {
      val lp =
        container!!.layoutParams as LayoutParams
      lp.width = LayoutParams.MATCH_PARENT
      lp.height = LayoutParams.MATCH_PARENT
      container!!.layoutParams = lp
    }
    run {
      val lp = textView!!.layoutParams as LinearLayout.LayoutParams
      lp.width = DisplayUtils.dpToPx(30f)
      lp.setMarginEnd(0)
      textView!!.layoutParams = lp
      textView!!.setTextSize(12f)
      textView!!.setTextColor(resources.getColor(R.color.text_white))
    }
  }

  /**
   * The small style uses a rounded border background with 2 dp padding, hides the progress bar and
   * keeps the icon and spinner at 23 dp.
   */
  private fun applySmallStyle() {
    setBackgroundResource(R.drawable.voice_sign_view_round_border)
    val padding = DisplayUtils.dpToPx(2f).toInt()
    setPadding(padding, padding, padding, padding)
    progressBar!!.visibility = GONE
    run {
      val lp =
        iconView!!.layoutParams as ConstraintLayout.LayoutParams
      lp.width = DisplayUtils.dpToPx(23f)
      lp.height = lp.width
      iconView!!.layoutParams = lp
    }
    run {
      val lp =
        spinnerView!!.layoutParams as ConstraintLayout.LayoutParams
      lp.width = DisplayUtils.dpToPx(23f)
      lp.height = lp.width
      spinnerView!!.layoutParams = lp
    }
    run {
      textView!!.setTextSize(12f)
      textView!!.setTextColor(resources.getColor(R.color.text_white))
    }
  }

  /**
   * Clears the bar but not the stored `progress` field. The large style shows a play icon with the
   * duration text filled with "0", and the small style shows an edit icon and edit text.
   */
  private fun showReady() {
    progressBar!!.progress = 0
    progressBar!!.progressDrawable = resources.getDrawable(R.drawable.voice_sign_progress)
    if (sizeStyle == 1) {
      iconView!!.setImageResource(R.drawable.voice_sign_view_play)
      textView!!.text = String.format(
        resources.getString(R.string.txt_add_voice_sign_duration),
        "0"
      )
      textView!!.typeface = Typeface.createFromAsset(
        textView!!.context.assets,
        "fonts/Montserrat-SemiBold.otf"
      )
    } else {
      iconView!!.setImageResource(R.drawable.voice_sign_view_edit)
      textView!!.text = resources.getString(R.string.txt_voice_sign_view_easy_edit)
      textView!!.typeface = Typeface.createFromAsset(
        textView!!.context.assets,
        "fonts/Montserrat-SemiBold.otf"
      )
    }
    spinnerView!!.visibility = INVISIBLE
    stopRotation()
    stopAnimatedDrawable()
  }

  /**
   * Restores the stored `progress`, so returning to loading shows the last value set.
   * `startRotation` passes its check because the setter assigns the field before calling this
   * method.
   */
  private fun showLoading() {
    progressBar!!.progressDrawable = resources.getDrawable(R.drawable.voice_sign_progress_ongoing)
    progressBar!!.progress = progress
    iconView!!.setImageResource(R.drawable.voice_sign_stop)
    spinnerView!!.visibility = VISIBLE
    startRotation()
    stopAnimatedDrawable()
  }

  private fun showError() {
    progressBar!!.progressDrawable = resources.getDrawable(R.drawable.voice_sign_progress_ongoing)
    iconView!!.setImageResource(R.drawable.voice_sign_view_replay)
    spinnerView!!.visibility = INVISIBLE
    stopRotation()
    stopAnimatedDrawable()
  }

  /**
   * Resets both the field and the bar to 0. The text is `desc` when one is set, and otherwise the
   * duration string.
   */
  private fun showDescription() {
    progressBar!!.progressDrawable = resources.getDrawable(R.drawable.voice_sign_progress_ongoing)
    progress = 0
    progressBar!!.progress = progress
    textView!!.text = desc ?: resources.getString(
      R.string.txt_add_voice_sign_duration,
      duration.toString()
    )
    textView!!.typeface = Typeface.createFromAsset(
      textView!!.context.assets,
      "fonts/Montserrat-SemiBold.otf"
    )
    iconView!!.setImageResource(R.drawable.voice_sign_view_replay)
    spinnerView!!.visibility = INVISIBLE
    stopRotation()
    stopAnimatedDrawable()
  }

  /**
   * The static plus icon shows at once and may then be replaced asynchronously by the animated
   * one.
   */
  private fun showIdle() {
    iconView!!.setImageResource(R.drawable.voice_sign_plus)
    spinnerView!!.visibility = INVISIBLE
    stopRotation()
    loadAnimatedDrawable()
  }

  private fun startRotation() {
    if (state == 2) {
      animator!!.start()
    }
  }

  private fun loadAnimatedDrawable() {
    // Only the small style in state 0 loads the animation.
    if (sizeStyle == 1 || state != 0) {
      return
    }
    ImageLoader.getInstance().load(ImageRequest.create(7).setResource(R.drawable.voice_sign_plus_anim)
      .setListener(object : ImageRequestListener(context) {
        override fun onLoadSuccess(request: ImageRequest, drawable: Drawable?) {
          // Only an AnimatedDrawable is used. It plays once and is kept so that
          // `stopAnimatedDrawable` can stop it later.
          if (drawable is AnimatedDrawable) {
            drawable.setRepeat(false)
            animatedDrawable = drawable
            iconView?.setImageDrawable(drawable)
            animatedDrawable?.start()
          }
        }

        override fun onLoadFailed(request: ImageRequest, throwable: Throwable?) {
          super.onLoadFailed(request, throwable)
        }
      }))
  }

  /**
   * Resetting the rotation to 0 makes the spinner start upright the next time it is shown.
   */
  private fun stopRotation() {
    animator!!.cancel()
    spinnerView!!.rotation = 0f
  }

  /**
   * The large style never loads the animated drawable, so there is nothing to stop.
   */
  private fun stopAnimatedDrawable() {
    if (sizeStyle == 1) {
      return
    }
    animatedDrawable?.stop()
  }

  /**
   * Can be called in any state, because each helper's own checks decide whether anything actually
   * starts.
   */
  fun resume() {
    startRotation()
    loadAnimatedDrawable()
  }

  fun pause() {
    stopRotation()
    stopAnimatedDrawable()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    resume()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    pause()
  }

  /**
   * Updates the label at once, whatever the state. A stored non-null `desc` takes precedence over
   * the duration text in `showDescription`.
   */
  fun setDesc(desc: String?) {
    this.desc = desc
    textView!!.text = desc
    textView!!.typeface = Typeface.createFromAsset(
      textView!!.context.assets,
      "fonts/Montserrat-SemiBold.otf"
    )
  }

  /**
   * For example, a duration of 15 formats the duration string with "15". This overwrites any
   * visible `desc` text until `showDescription` runs again.
   */
  fun setDuration(duration: Long) {
    this.duration = duration
    textView!!.text = resources.getString(
      R.string.txt_add_voice_sign_duration,
      duration.toString()
    )
    textView!!.typeface = Typeface.createFromAsset(
      textView!!.context.assets,
      "fonts/Montserrat-SemiBold.otf"
    )
  }

  /**
   * In small style this and `setOnClickPlayListener` target the same view, so whichever is called
   * last wins.
   */
  fun setOnClickEditListener(listener: OnClickListener?) {
    setOnClickListener(listener)
  }

  /**
   * In style 0 the whole view takes the click. Any other style attaches it only to the icon,
   * leaving the rest of the view to the edit listener.
   */
  fun setOnClickPlayListener(listener: OnClickListener?) {
    if (sizeStyle == 0) {
      setOnClickListener(listener)
    } else {
      iconView!!.setOnClickListener(listener)
    }
  }

  fun setProgress(progress: Int) {
    this.progress = progress
    progressBar!!.progress = progress
  }

  /**
   * A value of 1 selects the large style, and anything else selects the small one. This re-applies
   * layout only and does not re-run the current state's show method, so the icon and text chosen
   * for the old style stay until the state changes.
   */
  fun setSizeStyle(sizeStyle: Int) {
    this.sizeStyle = sizeStyle
    if (sizeStyle == 1) {
      applyLargeStyle()
    } else {
      applySmallStyle()
    }
  }

  companion object
}
