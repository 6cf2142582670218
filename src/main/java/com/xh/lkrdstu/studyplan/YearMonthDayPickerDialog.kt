/*
 * Shows a dialog with three number wheels for year, month and day, limited to the current or next
 * year, and hands the chosen date to onConfirmListener. initView seeds the mSelected fields from
 * the fragment arguments, configures the wheels, and wires listeners that copy each wheel's value
 * back into those fields. Year and month changes both go through updateDayPicker, so the day
 * wheel's range follows the month length before confirm builds the label. Month stays zero-based
 * throughout, including in the callback.
 */
package com.xh.lkrdstu.studyplan

import android.util.Log
import android.widget.NumberPicker
import androidx.appcompat.widget.AppCompatTextView
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import java.util.Calendar

class YearMonthDayPickerDialog : BaseDialogFragment() {

    companion object {
        private const val TAG = "YearMonthDayPickerDialog"
        const val SELECT_YEAR = "select_year"
        const val SELECT_MONTH = "select_month"
        const val SELECT_DAY = "select_day"

        // month is zero-based (0 = January)
        fun getDaysInMonth(year: Int, month: Int): Int = when (month) {
            1 -> if (isLeapYear(year)) 29 else 28
            3, 5, 8, 10 -> 30
            else -> 31
        }

        /**
         * Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
         */
        private fun isLeapYear(year: Int): Boolean = (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)
    }

    private val mNpYear by lazy { mRootView?.findViewById<NumberPicker>(R.id.np_year) }
    private val mNpMonth by lazy { mRootView?.findViewById<NumberPicker>(R.id.np_month) }
    private val mNpDay by lazy { mRootView?.findViewById<NumberPicker>(R.id.np_day) }
    private val mBtnCancel by lazy { mRootView?.findViewById<AppCompatTextView>(R.id.tv_cancel) }
    private val mBtnConfirm by lazy { mRootView?.findViewById<AppCompatTextView>(R.id.tv_sure) }

    private var mSelectedYear = 0
    private var mSelectedMonth = 0
    private var mSelectedDay = 0

    /**
     * Read once on first access, so the allowed year range stays fixed for the life of this
     * instance.
     */
    private val currentYear by lazy {
        Calendar.getInstance().get(Calendar.YEAR)
    }
    private val nextYear by lazy {
        currentYear + 1
    }

    /**
     * Receives year, zero-based month, day and the display label built in the confirm handler.
     */
    var onConfirmListener: ((year: Int, month: Int, day: Int, format: String) -> Unit)? = null

    override fun getRootViewLayout(): Int {
        return R.layout.layout_year_month_day_picker_dialog
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_480)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_400)
    }

    override fun isNeedHeadView(): Boolean = false

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {}

    override fun initView() {
        val c = Calendar.getInstance()

        val arguments = arguments

        // A stored value of -1 is treated the same as a missing key, falling back to today's date
        // from c.
        mSelectedYear =
            if (arguments != null && arguments.containsKey(SELECT_YEAR) && arguments.getInt(SELECT_YEAR) != -1) {
                arguments.getInt(SELECT_YEAR)
            } else {
                c.get(Calendar.YEAR)
            }
        mSelectedMonth =
            if (arguments != null && arguments.containsKey(SELECT_MONTH) && arguments.getInt(SELECT_MONTH) != -1) {
                arguments.getInt(SELECT_MONTH)
            } else {
                c.get(Calendar.MONTH)
            }
        mSelectedDay =
            if (arguments != null && arguments.containsKey(SELECT_DAY) && arguments.getInt(SELECT_DAY) != -1) {
                arguments.getInt(SELECT_DAY)
            } else {
                c.get(Calendar.DAY_OF_MONTH)
            }

        // Only the year is clamped here; for example, an argument of 2020 becomes currentYear.
        // Month and day are clamped later when the wheels are set.
        if (mSelectedYear !in currentYear..nextYear) {
            mSelectedYear = currentYear
        }

        Log.d(TAG, "initArguments: year=$mSelectedYear, month=$mSelectedMonth, day=$mSelectedDay")

        mNpYear?.apply {
            minValue = currentYear
            maxValue = nextYear
            wrapSelectorWheel = false
            value = mSelectedYear
        }
        val months = arrayOf(
            "一月",
            "二月",
            "三月",
            "四月",
            "五月",
            "六月",
            "七月",
            "八月",
            "九月",
            "十月",
            "十一月",
            "十二月"
        )
        mNpMonth?.apply {
            // Clearing the labels first lets the range be reset freely; the 12-entry array is
            // attached only once the range is 0..11 and matches its length.
            displayedValues = null
            minValue = 0
            maxValue = 11
            wrapSelectorWheel = false
            // An out-of-range month such as 15 becomes 11, keeping the wheel's value inside its
            // bounds.
            value = mSelectedMonth.coerceIn(minValue, maxValue)
            displayedValues = months
        }
        mNpDay?.apply {
            wrapSelectorWheel = false
        }
        // Must run after the month wheel is set up and before the listeners, so the day range
        // matches the seeded year and month.
        updateDayPicker()

        mNpYear?.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                Log.d(TAG, "年 新值: $newVal")
                mSelectedYear = newVal
                updateDayPicker()
            }
        })
        mNpMonth?.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                Log.d(TAG, "月 新值: $newVal")
                mSelectedMonth = newVal
                updateDayPicker()
            }
        })
        mNpDay?.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                Log.d(TAG, "日 新值: $newVal")
                mSelectedDay = newVal
            }
        })

        mBtnCancel?.setOnClickListener {
            this@YearMonthDayPickerDialog.dismissAllowingStateLoss()
        }
        mBtnConfirm?.setOnClickListener {
            // Converts the zero-based month for display; a year other than currentYear gets the
            // next-year prefix, e.g. month 0, day 5 next year gives 明年1月5日.
            val format = if (mSelectedYear == currentYear)
                "${mSelectedMonth + 1}月${mSelectedDay}日" else "明年${mSelectedMonth + 1}月${mSelectedDay}日"
            onConfirmListener?.invoke(mSelectedYear, mSelectedMonth, mSelectedDay, format)
            this@YearMonthDayPickerDialog.dismissAllowingStateLoss()
        }
        Log.d(TAG, "year=(${mNpYear?.minValue}, ${mNpYear?.value}, ${mNpYear?.maxValue})")
        Log.d(TAG, "month=(${mNpMonth?.minValue}, ${mNpMonth?.value}, ${mNpMonth?.maxValue})")
        Log.d(TAG, "day=(${mNpDay?.minValue}, ${mNpDay?.value}, ${mNpDay?.maxValue})")
    }

    /**
     * Example: day 31 selected, then month switched to 3, so the maximum becomes 30 and the day is
     * pulled back to 30.
     */
    private fun updateDayPicker() {
        val daysInMonth = getDaysInMonth(mSelectedYear, mSelectedMonth)
        mNpDay?.apply {
            minValue = 1
            maxValue = daysInMonth

            val safeDay = mSelectedDay.coerceIn(1, daysInMonth)
            if (value != safeDay) {
                value = safeDay
            }
        }
        // Setting value in code does not trigger the day listener, so the field is synced from the
        // wheel here.
        mSelectedDay = mNpDay?.value ?: mSelectedDay
    }
}
