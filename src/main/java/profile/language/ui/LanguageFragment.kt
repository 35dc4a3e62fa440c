/*
 * Shows the language list, checks the user's current language, and asks the server to switch when
 * an unchecked row is tapped. On binding, the list view model starts loading; once a load succeeds
 * with data, the row for the current language is checked. Taps go to the repository's
 * updateLanguage. LanguageSwitchCallback observes the results, and on success it updates the
 * profile, the global Language value and ZhHkLanguageProvider, then moves the check to the tapped
 * position.
 */
package profile.language.ui

import android.content.Context
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.listpage.BaseBindingHelper
import app.adapter2.ItemClickListener
import app.login4.LoginManager
import app.paging.ListState
import language.ZhHkLanguageProvider
import com.netease.appcommon.base.DelayedDialogTask
import com.netease.appservice.language.Language
import com.netease.cheers.profile.meta.LanguageRequest
import com.netease.cheers.profile.meta.ProfileLanguage
import com.netease.cheers.profile.setting.language.ProfileLanguageViewHolder
import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView
import com.netease.cloudmusic.common.framework2.base.StatusPagedAdapter
import com.netease.cloudmusic.common.nova.autobind.MultiTypeAdapter
import com.netease.cloudmusic.live.language.toLanguageId
import com.netease.cloudmusic.live.language.toLanguageTitle
import res.LayoutIds
import java.util.Locale

class LanguageFragment :
    BaseBindingHelper<ProfileLanguage>("main", LanguageListViewModel::class.java, LayoutIds.languageList) {

    override fun onViewBound(view: View?, dataBinding: ViewDataBinding?) {
        super.onViewBound(view, dataBinding)
        val vm = (viewModel as LanguageListViewModel)
        // A bare Any() is the initial param, and the listing source ignores it.
        vm.postParam(Any())

        // Checks are re-marked only after a successful load with non-null data, so they apply to
        // the fresh list.
        vm.completeDataLiveData.observe(fragment) {
            if (it.isSuccess()) {
                if (it.data != null) {
                    markCurrentLanguageChecked()
                }
            }
        }

        // Results of every updateLanguage call on this repository reach LanguageSwitchCallback,
        // tied to the fragment's lifecycle.
        vm.repository.observe(
            fragment, LanguageSwitchCallback(fragment.requireContext())
        )
    }

    private fun markCurrentLanguageChecked() {
        val nameToId = Language.map

        // With no profile or no profile language, the device locale's country code is used
        // instead.
        val currentLanguage = LoginManager.getProfile()?.language ?: Locale.getDefault().country

        val currentLanguageToLanguageName = nameToId.toLanguageId(currentLanguage)

        // The last row whose desc matches wins. A null list or no match gives -1, and the current
        // checks stay as they are.
        val currentLanguageIndex =
            adapter.currentList?.indexOfLast { (it as? ProfileLanguage)?.desc == currentLanguageToLanguageName }
                ?: -1
        if (currentLanguageIndex != -1) {
            // Every row is rewritten, so only the matched index ends up checked.
            adapter.currentList?.forEachIndexed { index, languageItem ->
                (languageItem as ProfileLanguage).checked = index == currentLanguageIndex
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun createAdapter(): StatusPagedAdapter<*, *> {
        return LanguageAdapter().apply {
            registerTypeSelector(ProfileLanguage::class.java) { ProfileLanguageViewHolder::class.java }
            // Tapping the already checked row does nothing. Otherwise the row's desc and position
            // are sent, and the callback uses that position to move the check on success.
            setClickListener(ItemClickListener<ProfileLanguage> { itemView, position, item ->
                if (item.checked) return@ItemClickListener
                (viewModel as LanguageListViewModel).repository.updateLanguage(
                    LanguageRequest(
                        item.desc,
                        position
                    )
                )
            })
        }
    }

    override fun setupRecyclerView(recyclerView: CommonRecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(fragment.requireContext())
        (recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        // With no animator at all, the full notifyDataSetChanged refreshes redraw without
        // animation.
        recyclerView.itemAnimator = null
    }

    class LanguageAdapter : MultiTypeAdapter<ProfileLanguage>() {
        /**
         * Status views are hidden for every list state.
         */
        override fun statusShouldShow(status: ListState?): Boolean {
            return false
        }
    }

    inner class LanguageSwitchCallback(context: Context) :
        DelayedDialogTask<LanguageRequest, Any>(context, false) {
        override fun onData(param: LanguageRequest, data: Any) {
            super.onData(param, data)
            // 用户更新语言成功，本地也要切换成相应语言
            LoginManager.getProfile()?.language = param.language
            // Sets the app-wide language, then gives the zh-HK provider the title mapped from the
            // same value.
            Language.language = param.language
            ZhHkLanguageProvider
                .setLanguage(Language.map.toLanguageTitle(param.language))
            (adapter.currentList)
                ?.forEachIndexed { index, languageItem ->
                    (languageItem as ProfileLanguage).checked = index == param.position
                }
            adapter.notifyDataSetChanged()
        }
    }
}
