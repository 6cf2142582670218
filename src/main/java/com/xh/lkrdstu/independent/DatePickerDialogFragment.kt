/*
 * A dialog that lets the user pick a date from today up to the last day of the year three years
 * ahead, on three vertical RecyclerView wheels for year, month and day. initView builds the
 * adapters, snap helpers and scroll listeners. When a wheel settles, the centred item is read, and
 * a change of year or month rebuilds the lists below it through updateMonthList and updateDayList,
 * so earlier dates never appear. The starting date comes from findDefaultSelection, and the
 * initializing and visualEnabled flags keep listeners and styling quiet until a posted block
 * restores the padding. postUpdateVisual restyles the visible rows by their distance from the
 * snapped centre, and the confirm button saves the pick and passes it to OnDatePickListener.
 */
package com.xh.lkrdstu.independent

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.edit
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * 日期选择
 */

class DatePickerDialogFragment : BaseDialogFragment() {

    companion object {

        private val TAG = DatePickerDialogFragment::class.simpleName

        //日历
        private val calendar: Calendar get() = Calendar.getInstance()

        /**
         * 将时间戳转化为 yyyy-MM-dd
         * @param timestamp
         * @return
         */
        fun timestampToDate(timestamp: Long?): String {
            // A null timestamp falls through to the empty string. Otherwise the epoch milliseconds
            // are formatted in the device's default time zone, so 0L gives 1970-01-01 only where
            // that zone is UTC.
            timestamp?.let {
                return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(
                    Date(it)
                )
            }
            return ""

        }

        /**
         * 将 yyyy-MM-dd 转化为时间戳
         * @param dateStr
         * @return
         */
        fun dateToTimestamp(dateStr: String): Long {

            // SimpleDateFormat.parse throws ParseException when the text does not begin with a
            // parsable date, and the 0L fallback only covers a null result. Parsing is lenient by
            // default, so a month of 13 rolls into the next year instead of failing. The result is
            // midnight of that day in the default time zone.
            return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(
                dateStr
            )?.time ?: 0L

        }

        /**
         * All three "current" getters read a fresh Calendar on each call, so "today" here follows
         * the clock, as isDateBeforeToday does.
         */
        fun getCurrentYear() = calendar.get(Calendar.YEAR)
        /**
         * Calendar.MONTH is zero-based, so adding one gives 1 for the first month through 12 for
         * the last, matching the strings shown on the month wheel.
         */
        fun getCurrentMonth() = (calendar.get(Calendar.MONTH) + 1)
        fun getCurrentDay() = calendar.get(Calendar.DAY_OF_MONTH)
        /**
         * This is the upper bound of the year wheel: if the current year is Y, the wheel holds Y
         * through Y+3, which is four entries.
         */
        fun getMaxYear() = getCurrentYear() + 3

    }

    /**
     * This is the adapter for one wheel. Items are plain number strings without leading zeros,
     * bound at a fixed 56dp row in the faint style, and postUpdateVisual later restyles the
     * centred row.
     */
    class LoopTextAdapter(data: MutableList<String>?) :
        BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_dialog_province_city_picker_wheel_text,
            data
        ) {

        /**
         * This clamps an index into the data range. The -1 that indexOf returns for a missing
         * value becomes 0, and an empty list gives 0. For example, with four years, -1 maps to 0
         * and 7 maps to 3.
         */
        fun startPositionForIndex(idx: Int): Int {
            if (data.isEmpty()) return 0
            return idx.coerceIn(0, data.size - 1)
        }

        /**
         * Every bound row is reset to the unselected look and the 56dp height, because a recycled
         * view may still carry the 24sp black text, the 62dp height and the unit suffix that
         * postUpdateVisual gave the centre row.
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            val tv = holder.getView<AppCompatTextView>(R.id.tv)
            tv.text = item
            tv.typeface = Typeface.DEFAULT_BOLD  // 全部项目文字加粗
            tv.alpha = 1f
            // 初始默认：文字20sp、颜色 #26000000
            tv.textSize = 20f
            tv.setTextColor("#26000000".toColorInt())
            val vh = tv.layoutParams
            // This converts dp to px with rounding: at density 2.75, 56 × 2.75 + 0.5 = 154.5,
            // which truncates to 154px.
            val height = (56f * tv.resources.displayMetrics.density + 0.5f).toInt()
            // The layout params are reassigned only when the height differs, which avoids a layout
            // request on every bind.
            if (vh != null && vh.height != height) {
                vh.height = height
                tv.layoutParams = vh
            }

        }
    }

    private lateinit var rvYear: RecyclerView
    lateinit var rvMonth: RecyclerView
    lateinit var rvDay: RecyclerView

    /**
     * Each adapter's data list defines what a wheel position means. The listeners and the
     * getSelected methods map an adapter position back through this list with a floor modulo.
     */
    lateinit var yearAdapter: LoopTextAdapter
    lateinit var monthAdapter: LoopTextAdapter
    lateinit var dayAdapter: LoopTextAdapter

    // 默认考试时间
    private var defaultExamTime: String? = null

    // 初始化标志，防止初始化时触发滚动事件子集
    var initializing = false

    // 记录最后一次选择的年月日
    var lastYear = 0
    /**
     * lastYear, lastMonth and lastDay hold the values last taken from the wheels. The listeners
     * compare against them, so a settle that lands on the same value does no rebuilding.
     */
    var lastMonth = 0

    /**
     * updateDayList keeps lastDay as the centred day whenever it still falls inside the new day
     * range.
     */
    var lastDay = 0

    /**
     * This listener is set through setOnDatePickListener. It is called only from the confirm
     * button, and only when all three wheels resolve to a number.
     */
    private var onDatePickListener: OnDatePickListener? = null

    // 控制中心项显示视觉样式的开关
    private var visualEnabled = false

    /**
     * Until initView positions the wheels, the last-selected values are today's date.
     * visualEnabled starts true here; initView switches it off for the first positioning and back
     * on in its posted block.
     */
    init {
        lastYear = getCurrentYear()
        lastMonth = getCurrentMonth()
        lastDay = getCurrentDay()
        visualEnabled = true
    }


    /**
     * 保存上一次打开时的选择
     * @param year
     * @param month
     * @param day
     */
    private fun saveLastSelection(year: Int, month: Int, day: Int) {
        // The three values are written in one edit block, so they are applied together.
        // readLastSelection reads the same file and keys.
        val sp: SharedPreferences =
            requireContext().getSharedPreferences("date_picker", Context.MODE_PRIVATE)
        sp.edit {
            putInt("last_year", year)
            putInt("last_month", month)
            putInt("last_day", day)
        }
    }

    /**
     * 读取上一次保存的选择
     */
    private fun readLastSelection(): Triple<Int, Int, Int> {
        val sp = requireContext().getSharedPreferences("date_picker", Context.MODE_PRIVATE)
        // A value of -1 marks a missing key, and findDefaultSelection treats any -1 as "no saved
        // date".
        val y = sp.getInt("last_year", -1)
        val m = sp.getInt("last_month", -1)
        val d = sp.getInt("last_day", -1)
        return Triple(y, m, d)
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_480)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_462)
    }

    override fun getRootViewLayout(): Int {
        return R.layout.dialog_date_picker
    }

    /**
     * The steps run in a fixed order: layout managers and padding, then adapters and click
     * listeners, then snap helpers and scroll listeners, and finally the initial selection, which
     * relies on all of the earlier steps.
     */
    override fun initView() {
        rvYear = mRootView.findViewById(R.id.rv_year)
        rvMonth = mRootView.findViewById(R.id.rv_month)
        rvDay = mRootView.findViewById(R.id.rv_day)

        // 在 adapter 设置之前配置 RecyclerView（布局管理器、padding 等）
        setupRecycler(rvYear)
        setupRecycler(rvMonth)
        setupRecycler(rvDay)

        // 构造年份列表
        val yearList = (getCurrentYear()..getMaxYear()).map { it.toString() }.toMutableList()
        // The year list is fixed for the life of the dialog, while the month and day lists are
        // replaced as the selection changes.
        yearAdapter = LoopTextAdapter(yearList)
        rvYear.adapter = yearAdapter

        // 初始化月份列表（当前年）
        val currentYear = getCurrentYear()
        // For the current year, the months start at the current month; for example, in month 5 the
        // list is 5..12.
        monthAdapter = LoopTextAdapter(getValidMonthList(currentYear))
        rvMonth.adapter = monthAdapter

        // 初始化日期列表（选当前月，动态生成）
        dayAdapter = LoopTextAdapter(null)
        // The day list starts empty, and updateDayList fills it during the initial selection
        // below.
        rvDay.adapter = dayAdapter


        // A newly selected year, by a tap or a fling, rebuilds the months and the days.
        fun onYearSelected(selectedYear: Int) {
            lastYear = selectedYear
            updateMonthList(selectedYear)
            // 重置为该年第一个合法月份
            var desiredMonth =
                if (selectedYear == getCurrentYear()) getCurrentMonth() else 1
            // desiredMonth is the current month in the current year and 1 in any other year.
            // Either value is the first entry of the rebuilt month list, so the lookup succeeds
            // and the month wheel returns to its top entry.
            val ym = monthAdapter.data
            val existIndex = ym.indexOf(desiredMonth.toString())
            if (existIndex != -1) {
                val startPos = monthAdapter.startPositionForIndex(existIndex)
                scrollToCenter(rvMonth, startPos)
            }
            // lastMonth is set before updateDayList so that the day range follows the new month.
            // lastDay is kept, and it is reused if it still fits.
            lastMonth = desiredMonth
            // 同步更新日
            updateDayList(selectedYear, lastMonth)
        }

        // 点击滚动到中间
        yearAdapter.setOnItemClickListener { _, _, pos ->
            scrollToCenter(rvYear, pos)
            // Click positions index the data directly, without the modulo that the scroll
            // listeners apply.
            val selectedYear = yearAdapter.data[pos].toInt()
            // Taps made during the initial positioning are ignored, and tapping the year that is
            // already selected does nothing beyond the scroll.
            if (!initializing && selectedYear != lastYear) {
                onYearSelected(selectedYear)
            }
        }
        monthAdapter.setOnItemClickListener { _, _, pos ->
            scrollToCenter(rvMonth, pos)
            val selectedMonth = monthAdapter.data[pos].toInt()
            if (!initializing && selectedMonth != lastMonth) {
                lastMonth = selectedMonth
                updateDayList(lastYear, lastMonth)
            }
        }
        // A day tap only scrolls; lastDay is updated once that scroll settles, in the day wheel's
        // idle handler.
        dayAdapter.setOnItemClickListener { _, _, pos ->
            scrollToCenter(rvDay, pos)
        }


        // 居中对齐
        val yearSnapHelper = LinearSnapHelper()
        // LinearSnapHelper settles each fling on the child nearest the centre, and the same helper
        // is later asked, through findSnapView, which child that is.
        yearSnapHelper.attachToRecyclerView(rvYear)

        val monthSnapHelper = LinearSnapHelper()
        monthSnapHelper.attachToRecyclerView(rvMonth)

        val daySnapHelper = LinearSnapHelper()
        daySnapHelper.attachToRecyclerView(rvDay)


        // 滚动事件（在idle时读取中心项的选中值，在每次滚动后计算中心并更新视觉）
        rvYear.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // The selection is read only in SCROLL_STATE_IDLE, after the snap has finished, so
            // intermediate positions during a drag or fling never rebuild the month or day lists.
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // idle 时读取中心项；找不到中心项则不做任何处理
                    val centerView = yearSnapHelper.findSnapView(rv.layoutManager) ?: return
                    val pos = rv.getChildAdapterPosition(centerView)
                    // The floor modulo keeps the index in range even for a negative position: with
                    // four years, position 5 maps to 1 and position -1 maps to 3.
                    val mod = ((pos % yearAdapter.data.size) + yearAdapter.data.size) % yearAdapter.data.size
                    val selectedYear = yearAdapter.data[mod].toInt()
                    // 仅当选中值变化（且非初始化）时更新月和日
                    if (!initializing && selectedYear != lastYear) {
                        onYearSelected(selectedYear)
                        // The year change has just replaced the month and day data, so those two
                        // wheels are restyled as well as this one.
                        postUpdateVisual(rvMonth, monthSnapHelper)
                        postUpdateVisual(rvDay, daySnapHelper)
                    }
                }
                // 在触摸过程中或滚动结束时也更新视觉（确保字体颜色/大小立即反映中间项）
                postUpdateVisual(rv, yearSnapHelper)
            }

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                // 滚动过程中实时更新视觉
                postUpdateVisual(rv, yearSnapHelper)
            }
        })

        rvMonth.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // This follows the same idle-read pattern as the year wheel, one level down: a new
            // month rebuilds only the days.
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val centerView = monthSnapHelper.findSnapView(rv.layoutManager) ?: return
                    val pos = rv.getChildAdapterPosition(centerView)
                    val mod =
                        ((pos % monthAdapter.data.size) + monthAdapter.data.size) % monthAdapter.data.size
                    val selectedMonth = monthAdapter.data[mod].toInt()
                    if (!initializing && selectedMonth != lastMonth) {
                        lastMonth = selectedMonth
                        updateDayList(lastYear, lastMonth)
                        postUpdateVisual(rvDay, daySnapHelper)
                    }
                }
                postUpdateVisual(rv, monthSnapHelper)
            }

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                postUpdateVisual(rv, monthSnapHelper)
            }
        })

        rvDay.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // The day wheel is at the end of the chain, so settling only records lastDay and
            // nothing is rebuilt.
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val centerView = daySnapHelper.findSnapView(rv.layoutManager) ?: return
                    val pos = rv.getChildAdapterPosition(centerView)
                    val mod =
                        ((pos % dayAdapter.data.size) + dayAdapter.data.size) % dayAdapter.data.size
                    lastDay = dayAdapter.data[mod].toInt()
                }
                postUpdateVisual(rv, daySnapHelper)
            }

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                postUpdateVisual(rv, daySnapHelper)
            }
        })

        // 取得默认选中（并重建月/日列表的内容）
        val initSelection = findDefaultSelection()
        // findDefaultSelection returns either today or a date that passed isValidDate, so each of
        // the three values is present in the lists built from it below.
        val (selY, selM, selD) = initSelection

        // 设置 initializing 标志
        initializing = true

        // 初始阶段禁止视觉更新（避免一进入就把中间项识别为特殊样式）
        visualEnabled = false
        // padding 临时设为 0（避免初始时 rv.height 为0导致中心计算错）
        rvYear.setPadding(rvYear.paddingLeft, 0, rvYear.paddingRight, 0)
        rvMonth.setPadding(rvMonth.paddingLeft, 0, rvMonth.paddingRight, 0)
        rvDay.setPadding(rvDay.paddingLeft, 0, rvDay.paddingRight, 0)

        // 跳到选中年份并加载对应月日（把 adapter 内容设为匹配选择）
        // 先把年滚到中央（不允许视觉变大）
        val targetYearPos = yearAdapter.startPositionForIndex(yearList.indexOf(selY.toString()))
        // selY lies between the current year and getMaxYear, so indexOf finds it in yearList and
        // the clamp leaves the index unchanged.
        centerByExactOffset(rvYear, targetYearPos, 62f)

        // 同步月和日（确保位置正确）
        val monthList = getValidMonthList(selY)
        // The month list is set directly here. Because initializing is true, any idle settle
        // caused by this positioning skips the listeners' rebuild path.
        monthAdapter.setNewInstance(monthList)
        val targetMonthIndex = monthList.indexOf(selM.toString())
        val targetMonthPos = monthAdapter.startPositionForIndex(targetMonthIndex)
        centerByExactOffset(rvMonth, targetMonthPos, 62f)

        // updateDayList fills the day list and centres it on its own choice of day. The
        // centerByExactOffset call below then moves the wheel to selD.
        updateDayList(selY, selM)
        // 日同理，使用 selD 的位置
        val dayList = dayAdapter.data
        val dayIndex = dayList.indexOf(selD.toString())
        val targetDayPos = dayAdapter.startPositionForIndex(dayIndex)
        centerByExactOffset(rvDay, targetDayPos, 56f)

        // 在下一帧（确保布局 stable）恢复 padding 与 visualEnabled 并更新样式
        rvYear.post {
            // 恢复 bottom/top padding
            visualEnabled = true
            // The padding is recomputed now that visualEnabled is true, so it centres a 62dp row.
            // For example, a wheel 300dp tall gets (300 − 62) / 2 = 119dp of padding at the top
            // and bottom.
            updateRecyclerPadding(rvYear)
            updateRecyclerPadding(rvMonth)
            updateRecyclerPadding(rvDay)

            // 更新 lastX 并触发视觉（postUpdateVisual 现在会因 visualEnabled=true 生效）
            lastYear = selY
            // The last-selected values are set only now, so the listeners compare later settles
            // against the date that was actually placed.
            lastMonth = selM
            lastDay = selD

            postUpdateVisual(rvYear, yearSnapHelper)
            postUpdateVisual(rvMonth, monthSnapHelper)
            postUpdateVisual(rvDay, daySnapHelper)

            // 结束初始化
            initializing = false
        }



        val cancel = mRootView.findViewById<TextView>(R.id.tv_cancel)
        val confirm = mRootView.findViewById<TextView>(R.id.tv_confirm)

        // Cancel closes the dialog without saving anything or notifying the listener.
        cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }

        confirm.setOnClickListener {
            // The confirmed values are read from the wheels' snapped centres, not from lastYear,
            // lastMonth and lastDay.
            val y = getSelectedYear(yearSnapHelper)
            val m = getSelectedMonth(monthSnapHelper)
            val d = getSelectedDay(daySnapHelper)
            // If any wheel has no snap view, an empty list or a non-numeric entry, nothing is
            // saved or reported, but the dialog still closes.
            if (y != null && m != null && d != null) {
                // 保存
                saveLastSelection(y, m, d)
                onDatePickListener?.onPicked(y, m, d)
            }
            dismissAllowingStateLoss()
        }
    }

    /**
     * 返回当前选中的年份
     */
    private fun getSelectedYear(snapHelper: LinearSnapHelper): Int? {
        // This mirrors the idle handlers, but it returns null when there is no centre view, the
        // list is empty or the entry does not parse as a number.
        val centerView = snapHelper.findSnapView(rvYear.layoutManager) ?: return null
        val pos = rvYear.getChildAdapterPosition(centerView)
        val size = yearAdapter.data.size
        // Checking the size first keeps the modulo below from dividing by zero.
        if (size <= 0) return null
        val mod = ((pos % size) + size) % size
        return yearAdapter.data.getOrNull(mod)?.toIntOrNull()
    }

    /**
     * 返回当前选中的月份
     */
    private fun getSelectedMonth(snapHelper: LinearSnapHelper): Int? {
        // The steps are the same as in getSelectedYear, applied to the month wheel and its current
        // list.
        val centerView = snapHelper.findSnapView(rvMonth.layoutManager) ?: return null
        val pos = rvMonth.getChildAdapterPosition(centerView)
        val size = monthAdapter.data.size
        if (size <= 0) return null
        val mod = ((pos % size) + size) % size
        return monthAdapter.data.getOrNull(mod)?.toIntOrNull()
    }

    /**
     * 返回当前选中的日期
     */
    private fun getSelectedDay(snapHelper: LinearSnapHelper): Int? {
        // The steps are the same as in getSelectedYear, applied to the day wheel and its current
        // list.
        val centerView = snapHelper.findSnapView(rvDay.layoutManager) ?: return null
        val pos = rvDay.getChildAdapterPosition(centerView)
        val size = dayAdapter.data.size
        if (size <= 0) return null
        val mod = ((pos % size) + size) % size
        return dayAdapter.data.getOrNull(mod)?.toIntOrNull()
    }

    /**
     * In the current year, the months before the current one are left out; every other year gets
     * all twelve months. The strings have no leading zeros, so lookups elsewhere use a plain
     * toString().
     */
    private fun getValidMonthList(year: Int) =
        if (year == getCurrentYear()) {
            (getCurrentMonth()..12).map { it.toString() }.toMutableList()
        } else {
            (1..12).map { it.toString() }.toMutableList()
        }

    /**
     * setNewInstance replaces the list and refreshes the wheel; the callers scroll the wheel
     * afterwards.
     */
    fun updateMonthList(year: Int) {
        val months = getValidMonthList(year)
        monthAdapter.setNewInstance(months)
    }

    /**
     * The day range runs from today's day (in the current month of the current year) or from 1, up
     * to the month's length. For example, on the 20th of a 30-day current month the range is
     * 20..30, and February of a leap year gives 1..29.
     */
    fun updateDayList(year: Int, month: Int) {
        val max = getDayCount(year, month)
        val start =
            if (year == getCurrentYear() && month == getCurrentMonth()) getCurrentDay() else 1
        val days = (start..max).map { it.toString() }.toMutableList()
        dayAdapter.setNewInstance(days)
        // 确保日的中间位置：居中到选中的天
        if (days.isNotEmpty()) {
            // 若 lastDay 合法则优先选 lastDay（保留上次），否则选开头
            val desired = if (lastDay in start..max) lastDay else start
            // desired lies within start..max, so it is present in days and indexOf does not return
            // -1.
            val startPos = dayAdapter.startPositionForIndex(days.indexOf(desired.toString()))
            scrollToCenter(rvDay, startPos)
        }
    }


    /**
     * month is 1-based here, and any value other than 2, 4, 6, 9 or 11 counts as 31 days.
     */
    private fun getDayCount(year: Int, month: Int): Int {
        return when (month) {
            2 -> if (isLeapYear(year)) 29 else 28
            4, 6, 9, 11 -> 30
            else -> 31
        }
    }

    private fun isLeapYear(year: Int): Boolean {
        // This is the Gregorian leap-year rule: 2024 gives true, 1900 gives false because it is
        // divisible by 100, and 2000 gives true because it is divisible by 400.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0
    }

    /**
     * This checks the preset and saved dates. For example, if today is the 15th of month 3, day 10
     * of month 3 this year fails the minDay check, and day 31 of month 4 fails because maxDay is
     * 30.
     */
    private fun isValidDate(year: Int, month: Int, day: Int): Boolean {
        // year 必须是当前年或以后
        if (year < getCurrentYear() || year > getMaxYear()) return false
        // month 必须 >= 当前月，若 year == 当前年
        val minMonth = if (year == getCurrentYear()) getCurrentMonth() else 1
        if (month < minMonth || month > 12) return false
        // day 必须 >= 当前日（若是当前年月），且不超过当月最大天
        val minDay = if (year == getCurrentYear() && month == getCurrentMonth()) getCurrentDay() else 1
        val maxDay = getDayCount(year, month)
        if (day < minDay || day > maxDay) return false
        return true
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {}

    override fun getOnCancelEnable(): Boolean {
        return false
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    /**
     * This must run before the adapters are assigned. The LinearLayoutManager installed here is
     * what scrollToCenter and centerByExactOffset cast to.
     */
    private fun setupRecycler(rv: RecyclerView) {
        rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // 禁用默认动画避免干扰
        rv.itemAnimator = null
        // 关键：关闭 overscroll，并不把 padding 作为 cliprect（这样 padding 区域可以显示第一/最后项的一部分）
        rv.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        rv.clipToPadding = false
        // 等布局后设置 padding（确保 rv.height 已有效）
        rv.post { updateRecyclerPadding(rv) }
        // 如果 adapter 未绑定，绑定一个空 adapter 以保证高度与可滚动性（后面会 setAdapter）
        if (rv.adapter == null) {
            rv.adapter = LoopTextAdapter(null)
        }
    }

    /**
     * This converts dp to px, rounding to the nearest pixel: 62dp at density 1.5 gives 93 + 0.5 =
     * 93.5, which truncates to 93.
     */
    private fun dp(dp: Float): Int =
        (dp * requireContext().resources.displayMetrics.density + 0.5f).toInt()

    /** helper: 返回期望的中心 item 高度（根据 visualEnabled） */
    private fun centerOffsetPx(rv: RecyclerView): Int {
        // For example, a wheel 400px tall at density 2 with visualEnabled gives (400 − 124) / 2 =
        // 138px.
        val centerValue = if (visualEnabled) 62f else 56f
        val centerPx = dp(centerValue)
        return ((rv.height - centerPx) / 2)
    }

    /** 更新 recycler 的 top/bottom padding（保持 left/right 原值） 中心 expected 高度：若 visualEnabled==true 用 62dp，否则用 56dp（静止状态） */
    private fun updateRecyclerPadding(rv: RecyclerView) {
        val offset = centerOffsetPx(rv)
        // A negative offset, which comes from a wheel that is unmeasured (height 0) or shorter
        // than one row, is clamped to 0.
        val safe = offset.coerceAtLeast(0)
        // The padding is set only when it changes, because setPadding requests a new layout.
        if (rv.paddingTop != safe || rv.paddingBottom != safe) {
            rv.setPadding(rv.paddingLeft, safe, rv.paddingRight, safe)
        }
    }

    /** 视觉上 item 的基准高（56dp为默认，不放大时） */
    private fun baseItemHeightPx(): Int =
        if (visualEnabled) {
            dp(56f)
        } else {
            dp(62f)
        }

    /**
     * 把 item 滚动到 RecyclerView 中心：计算并把 position 滚到 RecyclerView 中心并始终以字体平均高度为基准居中
     */
    fun scrollToCenter(rv: RecyclerView, position: Int) {
        val lm = rv.layoutManager as LinearLayoutManager
        // The offset places the centre of a 56dp row at the middle of the padded area. With 300px
        // available at density 2, the offset is 150 − 56 = 94px from the top padding edge.
        val doCenter = {
            val paddingTop = rv.paddingTop
            val paddingBottom = rv.paddingBottom
            val availableSpace = rv.height - paddingTop - paddingBottom
            // 始终以字体平均高度为基准居中
            val averageItemHeight = dp(56f)
            val offset = (availableSpace / 2) - (averageItemHeight / 2)
            lm.scrollToPositionWithOffset(position, offset)
        }
        // Before the first layout the height is 0, so the work is posted to run once the height
        // and padding are known.
        if (rv.height == 0) rv.post { doCenter() } else doCenter()
    }

    /**
     * 在布局完成后，将目标 position 滚动到视觉中心（以 56dp 为基准高度居中）
     */
    fun centerByExactOffset(rv: RecyclerView, position: Int, itemHeightDp: Float) {
        val lm = rv.layoutManager as LinearLayoutManager
        val itemHeightPx = dp(itemHeightDp)
        // This computes the same 56dp-based offset as scrollToCenter, using the padding that is
        // current when the block runs; during initView that padding is 0.
        val doCenter = {
            val paddingTop = rv.paddingTop
            val paddingBottom = rv.paddingBottom
            val availableSpace = rv.height - paddingTop - paddingBottom
            // 始终以字体平均高度为基准居中
            val averageItemHeight = dp(56f)
            val offset = (availableSpace / 2) - (averageItemHeight / 2)
            lm.scrollToPositionWithOffset(position, offset)
        }
        if (rv.height == 0) rv.post { doCenter() }
        else doCenter()
    }

    /**
     * 在布局稳定后更新视觉效果（缩放、颜色、后缀），基于 SnapHelper 找到的中心 View。
     */
    fun postUpdateVisual(rv: RecyclerView, helper: LinearSnapHelper) {
        // Posting defers the restyle until after the pending layout, so findSnapView and the child
        // positions reflect the latest scroll. Each call posts its own pass.
        rv.post {
            // Without a snap view, for example when the wheel has no children, no row is restyled.
            val centerView = helper.findSnapView(rv.layoutManager) ?: return@post
            // 计算中心点的y坐标（相对于RecyclerView）
            val rv_center_y = (centerView.top + centerView.bottom) / 2
            
            // 遍历所有可见的项目
            for (i in 0 until rv.childCount) {
                val child = rv.getChildAt(i) ?: continue
                val tv = child.findViewById<TextView>(R.id.tv) ?: continue
                
                // 如果视觉效果被禁用，所有项目都按未选中处理
                if (!visualEnabled) {
                    // While visualEnabled is false, every row gets the faint 20sp style at a
                    // height of 62dp.
                    tv.typeface = Typeface.DEFAULT_BOLD
                    tv.alpha = 1f
                    tv.textSize = 20f
                    tv.setTextColor("#26000000".toColorInt())
                    
                    // 确保项目高度为 62dp
                    val current = child.layoutParams
                    val targetHeight = dp(62f)
                    if (current.height != targetHeight) {
                        current.height = targetHeight
                        child.layoutParams = current
                    }
                    continue
                }
                
                // 计算当前项目中心与RecyclerView中心的距离
                val child_center_y = (child.top + child.bottom) / 2
                // relativeDistance is the distance in row heights. With a 124px row, a child 30px
                // from the centre gives about 0.24, the centre style; 150px gives about 1.2, the
                // neighbour style; and 300px gives about 2.4, the faint style.
                val distance = (abs(child_center_y - rv_center_y)).toFloat()
                val itemHeight = child.height.toFloat()
                
                // 计算相对距离（以项目高度为单位）
                val relativeDistance = if (itemHeight > 0) distance / itemHeight else Float.MAX_VALUE
                
                // 重置所有样式属性
                tv.typeface = Typeface.DEFAULT_BOLD  // 全部项目文字加粗
                tv.alpha = 1f
                
                // 根据中心点距离应用样式
                val density = rv.resources.displayMetrics.density
                // These use the same rounding as dp(): at density 3, 62dp is 186px and 56dp is
                // 168px.
                val centerHeight = (62f * density + 0.5f).toInt()
                val normalHeight = (56f * density + 0.5f).toInt()
                
                when {
                    // 中心项目（距离小于0.5个item高度）
                    relativeDistance < 0.5f -> {
                        tv.textSize = 24f
                        tv.setTextColor("#ff000000".toColorInt())
                        
                        // 确保中心状态的高度（centerHeight）
                        val current = child.layoutParams
                        // The centre row grows to 62dp while the other rows stay at 56dp. Heights
                        // are written only when they differ, to avoid repeated layout requests on
                        // every scroll frame.
                        if (current.height != centerHeight) {
                            current.height = centerHeight
                            child.layoutParams = current
                            child.requestLayout()
                        }
                        
                        // The unit suffix is added only to the centre row and stripped from the
                        // neighbour and faint rows, so a row that leaves the centre loses it.
                        tv.ensureSuffix(rv)
                    }
                    // 相邻项目（距离在0.5到1.5个item高度之间）
                    relativeDistance < 1.5f -> {
                        tv.textSize = 20f
                        tv.setTextColor("#80000000".toColorInt())
                        
                        // 确保中等距离状态的高度（normalHeight）
                        val current = child.layoutParams
                        if (current.height != normalHeight) {
                            current.height = normalHeight
                            child.layoutParams = current
                            child.requestLayout()
                        }
                        
                        tv.removeSuffix(rv)
                    }
                    // 未选中项目（距离大于1.5个item高度）
                    else -> {
                        tv.textSize = 20f
                        tv.setTextColor("#26000000".toColorInt())
                        
                        // 确保远距离状态的高度（normalHeight）
                        val current = child.layoutParams
                        if (current.height != normalHeight) {
                            current.height = normalHeight
                            child.layoutParams = current
                            child.requestLayout()
                        }
                        
                        tv.removeSuffix(rv)
                    }
                }
            }
        }
    }

    /**
     * The wheel is matched against the three fields. The suffix is one character, so dropLast(1)
     * removes exactly that character: "12月" becomes "12".
     */
    fun TextView.removeSuffix(rv: RecyclerView) {
        val suffix = when (rv) {
            rvYear -> "年"
            rvMonth -> "月"
            rvDay -> "日"
            else -> ""
        }
        val raw = text.toString()
        val removed = if (raw.endsWith(suffix)) raw.dropLast(1) else raw
        text = removed
    }

    /**
     * This does not stack suffixes: "5" on the month wheel becomes "5月", and "5月" stays unchanged,
     * so repeated visual passes add nothing.
     */
    fun TextView.ensureSuffix(rv: RecyclerView) {
        val suffix = when (rv) {
            rvYear -> "年"
            rvMonth -> "月"
            rvDay -> "日"
            else -> ""
        }
        val raw = text.toString()
        val added = if (raw.endsWith(suffix)) raw else "$raw$suffix"
        text = added
    }

    /**
     * The listener receives the confirmed year, the 1-based month and the day.
     */
    interface OnDatePickListener {
        fun onPicked(year: Int, month: Int, day: Int)

    }

    fun getOnDatePickListener(): OnDatePickListener? {
        return onDatePickListener
    }

    fun setOnDatePickListener(listener: OnDatePickListener?) {
        onDatePickListener = listener
    }

    /**
     * The preset is read only by findDefaultSelection inside initView, so it must be set before
     * initView runs to have any effect.
     */
    fun getDefaultExamTime(): String? = defaultExamTime

    fun setDefaultExamTime(value: String?) {
        defaultExamTime = value
    }

    /**
     * Three sources are tried in order, and the first one that passes both isValidDate and
     * isDateBeforeToday is returned.
     */
    private fun findDefaultSelection(): Triple<Int, Int, Int> {
        // 1) defaultExamTime（yyyy-MM-dd）优先
        defaultExamTime?.let { s ->
            try {
                val parts = s.split("-")
                if (parts.size == 3) {
                    // Parts with leading zeros, such as "03", parse to 3. A non-numeric part
                    // throws NumberFormatException, which the catch below absorbs.
                    val y = parts[0].toInt()
                    val m = parts[1].toInt()
                    val d = parts[2].toInt()
                    // 检查是否合法且不早于今天
                    if (isValidDate(y, m, d) && !isDateBeforeToday(y, m, d)) {
                        return Triple(y, m, d)
                    }
                }
            } catch (e:Exception) {
                // 解析失败则继续使用后面的默认值
            }
        }
        // 2) 上次保存的日期
        val (sy, sm, sd) = readLastSelection()
        // A saved date that has since passed, or that now falls outside the year range, is skipped
        // in favour of today.
        if (sy != -1 && sm != -1 && sd != -1 && isValidDate(sy, sm, sd) && !isDateBeforeToday(sy, sm, sd)) {
            return Triple(sy, sm, sd)
        }
        // 3) 兜底：返回 getCurrent
        return Triple(getCurrentYear(), getCurrentMonth(), getCurrentDay())
    }

    /**
     * 检查指定日期是否早于今天
     */
    private fun isDateBeforeToday(year: Int, month: Int, day: Int): Boolean {
        // The comparison goes by year, then month, then day, and the 1-based month matches the
        // values the callers pass in.
        val today = Calendar.getInstance()
        val todayYear = today.get(Calendar.YEAR)
        val todayMonth = today.get(Calendar.MONTH) + 1 // Calendar.MONTH 从0开始
        val todayDay = today.get(Calendar.DAY_OF_MONTH)
        
        if (year < todayYear) return true
        if (year > todayYear) return false
        if (month < todayMonth) return true
        if (month > todayMonth) return false
        return day < todayDay // 注意：如果日期等于今天，则认为是有效的（不是早于今天）
    }
}
