/*
 * Lets the user pick a country calling code. The view model is built from two country lists
 * carried in the intent. Its showDialog flag switches a search mode that shows a query fragment
 * and the keyboard, and hides both when turned off. Touches and text changes on the search box
 * drive that flag, the search and a clear icon. When the view model emits a selected country, the
 * screen returns it under "extra_select_calling_code" with RESULT_FIRST_USER and finishes.
 */
package com.netease.cheers.user.page

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.netease.appcommon.base.BaseActivity
import com.netease.appcommon.widget.SectionSource
import com.netease.cheers.user.page.fragment.LoginSelectCountryQueryFragment
import com.netease.cheers.user.page.widget.countrycode.CountryCalling
import app.databinding.CountryCodePickerBinding
import app.profile.holder.hideFragment
import app.profile.holder.showFragment
import res.DrawableIds
import res.StringRes2
import res.ViewIds
import ui.toolbar.ToolbarStyle
import app.util4.DisplayUtils
import app.util4.KeyboardUtils
import app.viewmodel2.CountryCallingViewModel

/**
 * 选择国家号段页
 */
class LoginSelectCountryActivity: BaseActivity() {

    companion object

    /**
     * A custom factory is needed because the view model takes both lists as constructor arguments.
     * It looks up a public constructor taking two ArrayLists by reflection, so creation throws if
     * there is none. Missing extras become empty lists. The factory runs only when no instance
     * exists yet for this activity.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            object :
                ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val countryCallings = intent?.getParcelableArrayListExtra<CountryCalling>("extra_country_callings") ?: arrayListOf()
                    val hotCountryCallings = intent?.getParcelableArrayListExtra<CountryCalling>(
                        "extra_hot_country_callings"
                    ) ?: arrayListOf()
                    return modelClass.getConstructor(
                        ArrayList::class.java,
                        ArrayList::class.java
                    )
                        .newInstance(countryCallings, hotCountryCallings)
                }
            }
        )
            .get(CountryCallingViewModel::class.java)
    }
    /**
     * Set in onCreate before observeViewModel runs; while it is null, the listeners and the letter
     * index are not set up.
     */
    private var binding: CountryCodePickerBinding? = null
    /**
     * Created on the first open of search mode and reused for later opens and closes.
     */
    private var queryFragment: LoginSelectCountryQueryFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tempBinding = CountryCodePickerBinding.inflate(LayoutInflater.from(this))
        binding = tempBinding
        setContentView(tempBinding.root)

        observeViewModel()
    }

    override fun createImmersiveConfig(): ToolbarStyle {
        return super.createImmersiveConfig().apply {
            isToolbarEnabled = true
            setTitle(resources.getString(StringRes2.select_country_title))
        }
    }

    private fun observeViewModel() {
        val tempBinding = binding
        if (tempBinding != null) {
            // Lets data-binding expressions in the layout observe LiveData for this activity's
            // lifecycle.
            tempBinding.lifecycleOwner = this
            viewModel.getShowDialog().observe(this) {
                if (it) {
                    // Only the first open creates the fragment and commits it into the container;
                    // later opens just show it again.
                    if (queryFragment == null) {
                        queryFragment = LoginSelectCountryQueryFragment()
                        supportFragmentManager.beginTransaction()
                            .replace(
                                ViewIds.query_fragment_container,
                                queryFragment!!
                            )
                            .commit()
                    }
                    queryFragment?.showFragment(this)

                    // Focus is made possible before it is requested, so the keyboard shown next
                    // has a focused field.
                    tempBinding.searchInput.isFocusable = true
                    tempBinding.searchInput.requestFocus()
                    tempBinding.searchInput.isFocusableInTouchMode = true
                    KeyboardUtils.showKeyboard(this, tempBinding.searchInput)
                } else {
                    // Clearing the text fires the watcher below, so search("") runs and the clear
                    // icon is removed before the fragment is hidden.
                    tempBinding.searchInput.setText("")
                    queryFragment?.hideFragment(this)
                    tempBinding.searchInput.isFocusable = false
                    KeyboardUtils.hideKeyboard(this)
                }
            }
            tempBinding.searchInput.setOnTouchListener { _, event ->
                if(event.action == MotionEvent.ACTION_UP) {
                    // compoundDrawables[2] is the right drawable, the clear icon. A tap counts as
                    // on it when rawX is at least left + measuredWidth − (icon width + 12dp).
                    // Example: with left 0, width 1000 px, a 48 px icon and 12dp as 36 px, the
                    // threshold is 916, so rawX 950 closes search and rawX 500 opens it. With no
                    // icon, d is false and the tap opens search.
                    val d = tempBinding.searchInput.compoundDrawables[2]?.bounds?.let {
                        if (event.rawX + (it.right - it.left + DisplayUtils.dpToPx(12f)) - tempBinding.searchInput.measuredWidth >= tempBinding.searchInput.left) {
                            viewModel.closeDialog()
                        } else {
                            viewModel.openDialog()
                        }
                        true
                    } ?: false
                    // 点击搜索框
                    if (!d) {
                        viewModel.openDialog()
                    }
                }
                // Returning false leaves the touch to the EditText itself, so cursor placement and
                // focus still work.
                false
            }
            tempBinding.searchInput.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Every change is sent to search. Then the clear icon is added when text appears
                // and removed when the text empties. The null checks avoid resetting the drawables
                // on each keystroke, and the left, top and bottom drawables are kept.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModel.search(s.toString())
                    s?.let { ss ->
                        with(tempBinding) {
                            if (ss.isNotEmpty()) {
                                if (searchInput.compoundDrawables[2] == null) {
                                    searchInput.setCompoundDrawablesWithIntrinsicBounds(
                                        /* left = */ searchInput.compoundDrawables[0],
                                        /* top = */ searchInput.compoundDrawables[1],
                                        /* right = */ ResourcesCompat.getDrawable(
                                            this@LoginSelectCountryActivity.resources,
                                            DrawableIds.ic_search_clear,
                                            null
                                        ),
                                        /* bottom = */ searchInput.compoundDrawables[3],
                                    )
                                }
                            } else {
                                if (searchInput.compoundDrawables[2] != null) {
                                    searchInput.setCompoundDrawablesWithIntrinsicBounds(
                                        /* left = */ searchInput.compoundDrawables[0],
                                        /* top = */ searchInput.compoundDrawables[1],
                                        /* right = */ null,
                                        /* bottom = */ searchInput.compoundDrawables[3],
                                    )
                                }
                            }
                        }
                    }
                }

            })
        }

        setupLetterIndex()
        // Each selected country ends the screen with RESULT_FIRST_USER rather than RESULT_OK, so
        // callers must check for that code.
        viewModel.getSelectedCountry().observe(this) { country ->
            val intent = Intent().apply {
                putExtra("extra_select_calling_code", country)
            }
            setResult(RESULT_FIRST_USER, intent)
            finish()
        }
    }

    /**
     * Gives the letter-indexed list the full country list, grouped by the hot-country map, or by
     * an empty map when that is null.
     */
    private fun setupLetterIndex() {
        val letterIndex = binding?.countryList ?: return
        letterIndex.setData(
            viewModel.getCountryCallings(),
            object : SectionSource<CountryCalling>() {
                override fun groups(): Map<String, List<CountryCalling>> {
                    return viewModel.getHotCountryCallingsMap() ?: emptyMap()
                }
            },
        )
    }
}
