/*
 * Shows a bottom-sheet date picker whose year, month and day columns are limited to a range
 * between two timestamps, and reports the confirmed date through a callback. launch splits the
 * initial, minimum and maximum times into calendar fields, puts the bounds (as a Boundary) and the
 * initial date into the fragment arguments, shows the dialog, and then attaches the callback.
 * createContentView reads those arguments back and builds a tree of YearItem nodes. The Month and
 * Day children of that tree are recomputed from the shared Boundary on every access. The view
 * preselects the path that matches the initial date, and on confirm it maps the picker's selected
 * indices back through the same tree.
 */
package com.netease.appcommon.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import bottomsheet.BottomSheetConfig
import bottomsheet.DialogLauncher
import com.netease.appcommon.R
import com.netease.appcommon.widget.CheersNormalBtn
import com.netease.appcommon.widget.MultiRowView
import com.netease.appcommon.widget.TreeNode
import com.netease.cloudmusic.bottom.CommonDialogFragment
import app.dimen.CornerRadii
import app.dimen.SolidColor
import app.util4.DisplayUtils
import java.util.Calendar

class DatePickDialog : CommonDialogFragment() {

    companion object {
        // February is not looked up here; its length depends on the year
        private val monthDayMapping = mapOf(
            1 to 31,
            2 to 0,
            3 to 31,
            4 to 30,
            5 to 31,
            6 to 30,
            7 to 31,
            8 to 31,
            9 to 30,
            10 to 31,
            11 to 30,
            12 to 31
        )

        /**
         * Read-only view of the month lengths; Month reads it for every month except February.
         */
        val monthDayMapper: Map<Int, Int>
            get() = monthDayMapping

        /**
         * These keys are shared by launch, which writes the arguments, and createContentView,
         * which reads them back.
         */
        private val boundaryKey = "extra_boundary"
        private val yearKey = "extra_current_year"
        private val monthKey = "extra_current_month"
        private val dayKey = "extra_current_day"
        /**
         * <ul>
         * <li> [now] 当前时间</li>
         * <li> [min] 起始时间</li>
         * <li> [max] 截止时间</li>
         * <li> [actionCallback] 输入的结果回调(年,月,日)</li>
         * </ul>
         */
        fun launch(
            host: FragmentActivity,
            now: Long = System.currentTimeMillis(),
            actionCallback: ((y: Int, m: Int, d: Int) -> Unit)? = null,
            min: Long = System.currentTimeMillis(),
            max: Long = System.currentTimeMillis()
        ) {
            // Calendar uses the default time zone, and Calendar.MONTH is zero-based, so adding 1
            // yields months 1 to 12 everywhere in this class.
            val nowReal = Calendar.getInstance().apply {
                timeInMillis = now
            }
            val nowYear = nowReal.get(Calendar.YEAR)
            val nowMonth = nowReal.get(Calendar.MONTH) + 1
            val nowDay = nowReal.get(Calendar.DAY_OF_MONTH)

            val minCalendar = Calendar.getInstance().apply {
                timeInMillis = min
            }
            val minYear = minCalendar.get(Calendar.YEAR)
            val minMonth = minCalendar.get(Calendar.MONTH) + 1
            val minDay = minCalendar.get(Calendar.DAY_OF_MONTH)

            val maxCalendar = Calendar.getInstance().apply {
                timeInMillis = max
            }
            val maxYear = maxCalendar.get(Calendar.YEAR)
            val maxMonth = maxCalendar.get(Calendar.MONTH) + 1
            val maxDay = maxCalendar.get(Calendar.DAY_OF_MONTH)

            // Arguments go in the order max year, min year, max month, max day, min month, min
            // day. Because min and max both default to the call time, a caller who omits them gets
            // only that single day.
            val boundary = Boundary(
                maxYear,
                minYear,
                maxMonth,
                maxDay,
                minMonth,
                minDay
            )
            // The Boundary travels in the bundle and is read back with getSerializable in
            // createContentView.
            val args = bundleOf(
                boundaryKey to boundary,
                yearKey to nowYear,
                monthKey to nowMonth,
                dayKey to nowDay
            )
            // show may return null, in which case no callback is attached. The callback is set on
            // the returned instance after showing and lives only in a field, not in the arguments
            // bundle.
            val dialog = DialogLauncher.show(host, DatePickDialog::class.java, args)
            dialog?.setActionCallback(actionCallback)
        }
    }

    /**
     * Invoked at most once per confirm click, with a 1-based month.
     */
    private var actionCallback: ((y: Int, m: Int, d: Int) -> Unit)? = null
    fun setActionCallback(actionCallback: ((y: Int, m: Int, d: Int) -> Unit)?) {
        this.actionCallback = actionCallback
    }

    inner class YearItem(val year: Int, private val boundary: Boundary) : TreeNode() {
        override val children: List<TreeNode>
            get() {
                // Example: bounds 2020-05-10 to 2021-03-15 give 2020 the months 5..12 and 2021 the
                // months 1..3. Years strictly between the bounds get 1..12.
                val monthTreeSet = if (year == boundary.minYear) {
                    (boundary.minMonth..(if (year == boundary.maxYear) boundary.maxMonth else 12)).toList()
                } else if (year == boundary.maxYear) {
                    (1..boundary.maxMonth)
                } else {
                    (1..12)
                }
                return monthTreeSet
                    .map { month ->
                        Month(year, month, boundary)
                    }
            }

        override val title: String
            get() = "$year"
    }

    inner class Month(private val year: Int, val month: Int, private val boundary: Boundary) :
        TreeNode() {
        override val children: List<TreeNode>
            get() {
                // February gets 29 days in a Gregorian leap year and 28 otherwise. A month missing
                // from the map falls back to 31.
                val dayOfMonth = if (month != 2) {
                    monthDayMapper[month] ?: 31
                } else {
                    if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) {
                        29
                    } else {
                        28
                    }
                }

                // With the same example bounds, May 2020 offers days 10..31 and March 2021 offers
                // days 1..15. When min and max fall in the same month, the range runs from minDay
                // to maxDay.
                val dayTreeSet = if (year == boundary.minYear && month == boundary.minMonth) {
                    (boundary.minDay..(if (year == boundary.maxYear && month == boundary.maxMonth) boundary.maxDay else dayOfMonth))
                } else if (year == boundary.maxYear && month == boundary.maxMonth) {
                    (1..boundary.maxDay)
                } else {
                    (1..dayOfMonth)
                }
                return dayTreeSet
                    .map { day ->
                        Day(day)
                    }
            }

        override val title: String
            get() = "$month"
    }

    /**
     * Leaf node with no children, which ends the three-level year, month, day tree.
     */
    inner class Day(val day: Int) : TreeNode() {
        override val children: List<TreeNode>
            get() = emptyList()

        override val title: String
            get() = "$day"
    }

    override fun createConfig(): BottomSheetConfig {
        return super.createConfig().apply {
            setGravity(Gravity.BOTTOM)
            setOutsideDismiss(true)
            setCancelable(false)
            // The sheet height is fixed at 375dp, converted to pixels for the current screen.
            setHeight(DisplayUtils.dpToPx(375f))
            setBackground(
                SolidColor.of(resources.getColor(R.color.cm_white))
                    .withCorner(CornerRadii.of(16f, 16f, 0f, 0f))
                    .build()
            )
            setDimAmount(0.6f)
            setFullScreen(true)
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.date_picker_layout, container, false)
        // The non-null assertion makes a layout without this id fail here, before any data is
        // built.
        val datePicker: MultiRowView<TreeNode> = contentView.findViewById<MultiRowView<TreeNode>>(R.id.datePicker)!!
        val currentTime = System.currentTimeMillis()
        val current = Calendar.getInstance().apply {
            timeInMillis = currentTime
        }
        // Bundle.getInt returns 0 for a missing key, so these fallbacks to the current date apply
        // only when the arguments bundle itself is null.
        val currentYear = arguments?.getInt(yearKey) ?: (current.get(Calendar.YEAR))
        val currentMonth = arguments?.getInt(monthKey) ?: (current.get(Calendar.MONTH) + 1)
        val currentDay = arguments?.getInt(dayKey) ?: (current.get(Calendar.DAY_OF_MONTH))
        // Without a stored Boundary, one is built from the current year, month and day values
        // alone.
        val boundary =
            arguments?.getSerializable(boundaryKey) as? Boundary ?: Boundary(
                currentYear,
                currentYear,
                currentMonth,
                currentMonth,
                currentDay,
                currentDay
            )
        // One YearItem per year, with both ends included. Their children are not cached and are
        // rebuilt on each read.
        val years = (boundary.minYear..boundary.maxYear)
            .map { year ->
                val item = YearItem(year, boundary)
                item
            }
        // select the last year when the current year is out of range
        var matchIndexYear = years.indexOfFirst { it.year == currentYear }
        if (matchIndexYear < 0) {
            matchIndexYear = years.size - 1
        }
        // indexOfFirst returns -1 when the current month is not offered in the chosen year. For
        // example, current month 3 in a year whose months start at 5 returns -1, which the next
        // check turns into 0.
        var matchIndexMonth = years[matchIndexYear].children.indexOfFirst {
            if (it !is Month) {
                false
            } else {
                it.month == currentMonth
            }
        }
        // A match at index 0 also enters this branch and is left unchanged, so only a missing
        // month moves the selection.
        if (matchIndexMonth <= 0) {
            matchIndexMonth = 0
        }
        // This depends on the year and month indices fixed above. A day outside the offered range
        // is likewise clamped to the first day.
        var matchIndexDay = years[matchIndexYear]
            .children[matchIndexMonth]
            .children
            .indexOfFirst {
                if (it !is Day) {
                    false
                } else {
                    it.day == currentDay
                }
            }
        if (matchIndexDay <= 0) {
            matchIndexDay = 0
        }
        // The tree is three levels deep, and the initial selection list holds one index per level.
        datePicker.setData(3, years, listOf(matchIndexYear, matchIndexMonth, matchIndexDay))
        val confirmBtn = contentView.findViewById<CheersNormalBtn>(R.id.index_cl_confirm)
        confirmBtn?.setOnClickListener {
            // The selected indices come back untyped and are cast to Int. The children are
            // recomputed from the same Boundary, so each index lands on the same node the picker
            // displayed.
            val selectedIndices = datePicker.getMineSelected()
            val selectedYearItem = years[selectedIndices[0] as Int]
            val selectedYear = selectedYearItem.year
            val selectedYearItemChild = selectedYearItem.children
            val selectedMonthItem = selectedYearItemChild[selectedIndices[1] as Int] as Month
            val selectedMonth = selectedMonthItem.month
            val selectedMonthItemChild = selectedMonthItem.children
            val selectedDayItem = selectedMonthItemChild[selectedIndices[2] as Int] as Day
            val selectedDay = selectedDayItem.day
            actionCallback?.invoke(selectedYear, selectedMonth, selectedDay)
            // The dialog is dismissed only after the callback has run.
            dismiss()
        }
        return contentView
    }
}
