/*
 * A dialog that lets the user pick a calendar day no earlier than today and returns an end-of-day
 * millisecond timestamp through onDateSelectedListener. initView reads the starting timestamp from
 * the ARG_SELECTED_DATE argument, or today's end if it is absent. It shows that day in both the
 * CalendarView and the text label, and updates endTime as days are tapped. endTime is the state
 * shared by the date-change listener and the confirm check, which compares it with today's end
 * before invoking the listener and dismissing.
 */
package com.xh.lkrdstu.ui.fragment

import android.content.res.Configuration
import android.util.Log
import android.widget.CalendarView
import androidx.appcompat.widget.AppCompatTextView
import com.xh.common.base.BaseDialogFragment
import com.xh.common.log.HLog
import com.xh.common.util.DateUtils
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.utils.SimpleDateUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DatePickerDialogFragment : BaseDialogFragment() {
    /**
     * Receives the chosen timestamp in milliseconds and is called only from the confirm button;
     * when it is null, confirming just closes the dialog.
     */
    var onDateSelectedListener: ((Long) -> Unit)? = null

    private lateinit var selectedDateText: AppCompatTextView
    private lateinit var calendarView: CalendarView
    private lateinit var cancelButton: AppCompatTextView
    private lateinit var confirmButton: AppCompatTextView
    /**
     * The selected day as an end-of-day timestamp; it is set from the argument, from the
     * date-change listener, and by the same-day adjustment in confirm.
     */
    private var endTime = 0L
    private var toadyStartTime = 0L
    private var toadyEndTime = 0L
    /**
     * Created when the fragment is constructed, so it uses the default locale from before initView
     * replaces it; the pattern drops any time of day from the label.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    override fun getRootViewLayout(): Int {
        return R.layout.layout_fragment_date_picker
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_612)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_588)
    }

    private fun updateSelectedDateText(date: Long) {
        selectedDateText.text = dateFormat.format(date)
    }

    override fun initView() {
        // 设置语言和区域
        val locale = Locale("zh", "CN")
        // Locale.setDefault changes the default for the whole process, not only for this dialog.
        Locale.setDefault(locale)
        val config = Configuration()
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)

        selectedDateText = mRootView.findViewById(R.id.selected_date_text)
        calendarView = mRootView.findViewById(R.id.calendar_view)
        cancelButton = mRootView.findViewById(R.id.cancel_button)
        confirmButton = mRootView.findViewById(R.id.confirm_button)

        // 获取今天的开始时间和结束时间
        toadyStartTime = SimpleDateUtil.getStartOfTodayTimestamp()
        toadyEndTime = SimpleDateUtil.getEndOfTodayTimestamp()

        // 获取传入的日期参数，默认为今天的结束时间
        val argSelectedDate = arguments?.getLong(ARG_SELECTED_DATE, toadyEndTime) ?: toadyEndTime
        // For example, with no arguments endTime becomes today's end, so confirming right away
        // takes the same-day branch.
        endTime = argSelectedDate

        Log.d(TAG, "initView: 初始化 selectedDate=$argSelectedDate selectedDateFormat=${DateUtils.getDate2MStr(Date(endTime))}")

        // 设置日历视图的初始日期
        calendarView.date = endTime
        updateSelectedDateText(endTime)

        // 设置日历视图的最小日期为今天
        calendarView.minDate = toadyStartTime

        // 监听日期变化
        calendarView.setOnDateChangeListener { _, year, month, dayOfMonth ->
            // 保存选中日期 时间设置为结束时间
            endTime = SimpleDateUtil.getEndOfDayTimestamp(year, month, dayOfMonth)
            Log.d(TAG, "initView: 选中了 selectedDate=$endTime")
            updateSelectedDateText(endTime)
        }

        // 取消按钮
        cancelButton.setOnClickListener {
            // Closes the dialog without invoking onDateSelectedListener.
            dismissAllowingStateLoss()
        }

        // 确认按钮
        confirmButton.setOnClickListener {
            HLog.d(
                TAG,
                "initView: selectedDate=$endTime selectedDateFormat=${DateUtils.getDate2MStr(Date(endTime))}" +
                        " toadyEndTime=$toadyEndTime todayFormat=${DateUtils.getDate2MStr(Date(toadyEndTime))}"
            )

            // A date earlier than today's end is rejected with a toast and the dialog stays open.
            // An argument of 0 hits this branch; a missing key or missing arguments fall back to
            // today's end.
            if (SimpleDateUtil.isSameDay(endTime, toadyEndTime)) {
                Log.d(TAG, "initView: 同一天")
                // Replaces endTime with the stored end of today, so the listener gets exactly
                // toadyEndTime even if endTime held another time on this day.
                endTime = toadyEndTime
            } else if (endTime < toadyEndTime) {
                ToastUtils.showShort(ERROR_MESSAGE)
                return@setOnClickListener
            }
            // Reached for today or any later day; for example, tapping tomorrow gives its
            // end-of-day timestamp, which is greater than toadyEndTime.
            onDateSelectedListener?.invoke(endTime)
            dismiss()
        }
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }

    companion object {
        private const val TAG = "DatePickerDialogFragment"
        const val ARG_SELECTED_DATE = "selected_date"
        /**
         * Shown when the confirmed day is before today.
         */
        const val ERROR_MESSAGE = "开始时间不能大于结束时间"
    }
}
