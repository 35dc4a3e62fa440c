/*
 * Fills a profile header from a PersonUserBase: portrait animation, identity fields, live-room
 * footer, online or offline text, and the real-person certification area. render starts the
 * portrait load first, then sets views from userBase. The certification block reads the container
 * visibility set earlier in the same pass, so that order matters. Items of any other type get only
 * the portrait. offlineText turns elapsed milliseconds into a relative time string.
 */
package com.netease.cheers.profile.person.viewholder

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.adapter2.ItemClickListener
import app.databinding.ProfileHeaderBinding3
import app.dimen.SolidColor
import app.login4.LoginManager
import app.media.TimeUtils
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.profile.person.meta.PersonUserBase
import com.netease.cheers.user.i.meta.RealPeopleStatus
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import com.sankuai.waimai.router.core.UriRequest
import res.ColorRes2
import res.DrawableIds
import res.StringRes2
import profile.person.PersonProfileViewModel
import android.graphics.drawable.Drawable
import image.ImageLoader
import image.ImageRequest2
import image.ImageRequestListener
import webshare.UrlResolver

class PersonBaseItemViewHolder(val binding: ProfileHeaderBinding3) : TypeBindingViewHolder<Any, ProfileHeaderBinding3>(binding) {

    /**
     * Durations in milliseconds for offlineText; ONE_HOUR is 10 × 6 min = 3,600,000 ms and ONE_DAY
     * is 86,400,000 ms.
     */
    private val ONE_SEC = 1000L
    private val ONE_MIN = 60 * ONE_SEC
    private val SIX_MIN = 6 * ONE_MIN
    private val TWENTY_MIN = 20 * ONE_MIN
    private val ONE_HOUR = 10 * SIX_MIN
    private val ONE_DAY = 24 * ONE_HOUR
    private val EIGHT_DAY = 8 * ONE_DAY
    private val SEVEN_DAY = 7 * ONE_DAY
    private val ONE_MONTH = 30 * ONE_DAY

    @SuppressLint("SetTextI18n")
    override fun render(item: Any?, position: Int, clickListener: ItemClickListener<Any>?) {
        super.render(item, position, clickListener)
        // The portrait animation resource is loaded on every render, whatever the item type.
        val imageRequest = ImageRequest2.create(7)
            .setResource(DrawableIds.portraitAnim)
        val animatedListener = AnimatedImageListener(binding.root.context)
        ImageLoader.getInstance().load(imageRequest.setListener(object : ImageRequestListener(binding.root.context) {
            override fun onLoadSuccess(request: ImageRequest2?, drawable: Drawable?) {
                // The loaded drawable goes into the portrait view, then its animation starts.
                binding.portraitView.setImageDrawable(drawable)
                // Delegates to AnimatedImageListener, which calls start() only when the drawable
                // is Animatable; any other drawable stays static.
                animatedListener.onLoadSuccess(request, drawable)
            }
        }))
        if (item is PersonUserBase) {
            // With no userBase only the badge is set, to male; name, id, signature and
            // certification views are not touched and keep whatever they showed before.
            if (item.userBase != null) {
                binding.nameText.text = item.userBase!!.nickname
                // Icon and container are exclusive: the icon shows only when realMan equals
                // Success, and the container shows in every other case.
                binding.certificationIcon.visibility =
                    if (item.userBase!!.realMan != RealPeopleStatus.Success.value) View.GONE else View.VISIBLE
                binding.certificationContainer.visibility =
                    if (item.userBase!!.realMan == RealPeopleStatus.Success.value) View.GONE else View.VISIBLE
                // gender 1 gives the male icon; any other value gives the female one.
                binding.badgeImage.setImageResource(if (item.userBase!!.gender == 1) DrawableIds.icMale else DrawableIds.icFemale)
                binding.tvId.visibility = View.VISIBLE
                binding.tvId.text =
                    String.format(context.getString(StringRes2.profile_userno), item.userBase!!.userNo.toString())
                // A null signature makes isEmpty() yield null, and null != false is true, so both
                // null and empty hide the view.
                binding.signature.visibility = if (item.userBase!!.signature?.isEmpty() != false) View.GONE else View.VISIBLE
                binding.signature.text = item.userBase!!.signature
                binding.titleText.text = "${TimeUtils.getAgeByBirthday(item.userBase!!.birthday)}\u5c81"
            } else {
                binding.badgeImage.setImageResource(DrawableIds.icMale)
            }
            // A room number of 0 hides the footer, but the click listener below is still attached.
            binding.footerLayout.visibility = if (item.userOnlineRoomNo != 0L) View.VISIBLE else View.GONE
            binding.footerLayout.setOnClickListener {
                val uri = RouterLinks.getUri(arrayListOf("live/room"))
                // For room 123 this is the resolved live/room uri followed by ?liveRoomNo=123.
                val urlRoom = "$uri?liveRoomNo=${item.userOnlineRoomNo}"
                KRouter.route(UriRequest(context, urlRoom))
            }
            if (item.loginStatus?.online == true) {
                binding.followText.text = context.getString(StringRes2.online)
            } else {
                // A null loginStatus leaves the text null; otherwise the milliseconds since
                // lastOfflineTime go to offlineText.
                binding.followText.text = item.loginStatus?.run {
                    offlineText(System.currentTimeMillis() - this.lastOfflineTime)
                }
            }
            // Reads the visibility set above, so it must stay after that step; with a null
            // userBase the visibility is whatever the view already had.
            if (binding.certificationContainer.visibility == View.VISIBLE) {
                binding.actionButton.setOnClickListener {
                    // Own account already in the Doing state: taps do nothing.
                    if (item.userBase?.realMan == RealPeopleStatus.Doing.value && item.userBase?.isMe == true) {

                        return@setOnClickListener
                    }
                    if (item.userBase?.isMe == true) {

                        if (item.userBase?.realMan == RealPeopleStatus.Fail.value ||
                            item.userBase?.realMan == RealPeopleStatus.Not.value
                        ) {
                        }
                        // Own account in any other state routes to the URL that UrlResolver gives
                        // for rn_faceAuth.
                        KRouter.route(
                            UriRequest(
                                context,
                                UrlResolver.resolveUrl("rn_faceAuth")
                            )
                        )
                    } else {
                        val activity = itemView.context as? FragmentActivity
                        if (activity != null) {
                            // On another user's profile, asks the activity-scoped
                            // PersonProfileViewModel to run setProfileCenterFlow.
                            val vm = ViewModelProvider(activity).get(PersonProfileViewModel::class.java)
                            vm?.setProfileCenterFlow()
                        }
                    }
                }

                val isMe = item.userBase?.isMe == true
                val realMan = item.userBase?.realMan
                // Button wording depends on status and on whether the profile is the viewer's own.
                // Success never reaches here, because the container is then hidden.
                if (realMan == RealPeopleStatus.Not.value) {
                    binding.actionButton.text =
                        resources.getString(if (isMe) StringRes2.goCertify else StringRes2.notCertified)
                    binding.actionButton.setTextColor(Color.WHITE)

                } else if (realMan == RealPeopleStatus.Doing.value) {
                    binding.actionButton.text =
                        resources.getString(if (isMe) StringRes2.certifying else StringRes2.notCertified)
                } else if (realMan == RealPeopleStatus.Fail.value) {

                    // A failed check on the own account hides the action button and shows the
                    // cover plus a retry button that routes to the same rn_faceAuth URL.
                    if (isMe) {
                        binding.actionButton.visibility = View.GONE
                        binding.coverImage.visibility = View.VISIBLE
                        binding.retryButton.visibility = View.VISIBLE
                        binding.retryButton.setOnClickListener {
                            KRouter.route(
                                UriRequest(
                                    context,
                                    UrlResolver.resolveUrl("rn_faceAuth")
                                )
                            )
                        }
                    } else {
                        // Other users' failed accounts show a transparent button in the accent
                        // colour; both branches set all three visibilities, so either layout fully
                        // replaces the other.
                        binding.actionButton.visibility = View.VISIBLE
                        binding.coverImage.visibility = View.GONE
                        binding.retryButton.visibility = View.GONE

                        binding.actionButton.background = SolidColor.of(Color.TRANSPARENT).build()
                        binding.actionButton.text = resources.getString(StringRes2.notCertified)
                        binding.actionButton.setTextColor(resources.getColor(ColorRes2.accent))
                    }
                }
                // These checks only pass when userBase is non-null, which the !! below relies on.
                if (item.userBase?.realMan == RealPeopleStatus.Not.value
                    || item.userBase?.realMan == RealPeopleStatus.Doing.value
                    || item.userBase?.realMan == RealPeopleStatus.Fail.value
                ) {
                    // This compares against the logged-in user id directly instead of calling
                    // isMe.
                    if (item.userBase!!.userId == LoginManager.getUserId()) {
                        // isMale picks the male tip and anyone else gets the female tip; other
                        // users' profiles get certifyTipOther.
                        if (item.userBase!!.isMale) {
                            binding.shareText.text = itemView.resources.getString(StringRes2.certifyTipMale)
                        } else {
                            binding.shareText.text = itemView.resources.getString(StringRes2.certifyTipFemale)
                        }
                    } else {
                        binding.shareText.text = itemView.resources.getString(StringRes2.certifyTipOther)
                    }
                }
            }
        }
    }

    /**
     * Describes how long ago the user went offline, given the elapsed time in milliseconds.
     */
    private fun offlineText(time: Long): String {
        // Ranges are half-open and checked in order, and integer division rounds down: 150,000 ms
        // gives 2 minutes, 7,200,000 ms gives 2 hours, and 259,200,000 ms gives 3 days.
        return when {
            // 0 to 59,999 ms reads as just now.
            0L <= time && time < ONE_MIN -> binding.container.context.getString(StringRes2.justNow)
            ONE_MIN <= time && time < ONE_HOUR -> binding.container.context.getString(
                StringRes2.minutesAgo,
                (time / ONE_MIN).toString()
            )
            ONE_HOUR <= time && time < ONE_DAY -> binding.container.context.getString(
                StringRes2.hoursAgo,
                (time / ONE_HOUR).toString()
            )
            // Covers up to six whole days; seven days or more, or a negative time, falls to the
            // fixed seven-days text below.
            ONE_DAY <= time && time < SEVEN_DAY -> String.format(
                binding.container.context.getString(StringRes2.common_daysAgo),
                (time / ONE_DAY).toString()
            )
            else -> binding.container.context.getString(StringRes2.common_daysAgo, "7")
        }
    }

}
