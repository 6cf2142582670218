/*
 * Shows a year-picker dialog whose wheel lists the current year and the three years before it,
 * with the newest year last. initView fills the RecyclerView and attaches a LinearSnapHelper. A
 * scroll listener restyles the visible rows by their distance from the snapped row, and that
 * restyling also updates selectedYear. A task posted after layout centers the year passed in the
 * arguments. The confirm button sends selectedYear to the listener, and neither the back key nor
 * an outside tap closes the dialog.
 */
package com.xh.lkrdstu.independent

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import java.util.Calendar
import kotlin.math.abs

/**
 * 学生招生年份选择 DialogFragment
 */
class YearAdmissionPickerDialogFragment : BaseDialogFragment() {

    companion object {
        // 设置默认年份 传参 或 本地当前年份
        const val ARGS_SELECT_YEAR = "args_select_year"

        private val TAG = YearAdmissionPickerDialogFragment::class.simpleName
    }

    /** 回调：选中年份 */
    fun interface OnYearPickedListener { fun onYearPicked(year: Int) }
    /**
     * If no listener is set, the confirm button only dismisses the dialog.
     */
    private var onYearPickedListener: OnYearPickedListener? = null

    override fun getDialogWidth() = Utils.getDimension(R.dimen.dp_480)

    override fun getDialogHeight() =  Utils.getDimension(R.dimen.dp_462)

    override fun getRootViewLayout(): Int {
        return R.layout.dialog_year_picker
    }

    private lateinit var rvYear: RecyclerView
    private lateinit var yearAdapter: YearAdapter
    /**
     * Written by scrollToCenter and by whichever row updateVisualState finds in the center band.
     * It stays 0 until the posted initial scroll runs.
     */
    private var selectedYear: Int = 0

    fun setOnYearPickedListener(listener: OnYearPickedListener) {
        this.onYearPickedListener = listener
    }

    override fun initView() {
        rvYear = mRootView.findViewById(R.id.rv_year)
        setupRecycler()
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // For a current year Y this builds [Y-3, Y-2, Y-1, Y], oldest first.
        val years = List(4) { i -> currentYear - 3 + i }
        yearAdapter = YearAdapter(years)
        rvYear.adapter = yearAdapter
        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(rvYear)
        rvYear.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Restyling once more when the scroll goes idle leaves selectedYear matching the
                // row the snap helper settled on.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) updateVisualState(snapHelper)
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateVisualState(snapHelper)
            }
        })
        mRootView.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismissAllowingStateLoss() }
        mRootView.findViewById<View>(R.id.tv_sure).setOnClickListener {
            onYearPickedListener?.onYearPicked(selectedYear)
            dismissAllowingStateLoss()
        }
        // Posting waits for layout, so rv.height is measured before scrollToCenter computes its
        // offset.
        rvYear.post {
            var position = years.indexOf(arguments?.getInt(ARGS_SELECT_YEAR))
            if (position == -1) position = years.size - 1
            scrollToCenter(rvYear, position)
        }
    }

    // 不允许点击返回关闭
    override fun getOnCancelEnable(): Boolean {
        return false
    }
    // 不允许点击空白区域关闭
    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }

    /**
     * Every row is bound in the dimmed unselected style at a fixed 56dp height. updateVisualState
     * restyles the rows afterwards, and scrollToCenter relies on this same height.
     */
    private inner class YearAdapter(data: List<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_dialog_province_city_picker_wheel_text, data.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: Int) {
            val tv = holder.getView<AppCompatTextView>(R.id.tv)
            tv.text = "$item" + "年"
            tv.typeface = Typeface.DEFAULT_BOLD
            tv.alpha = 1f
            tv.textSize = 20f
            tv.setTextColor(Color.parseColor("#26000000"))
            val lp: ViewGroup.LayoutParams? = tv.layoutParams
            // Converts 56dp to pixels with rounding. At density 2 this gives 112.5, which becomes
            // 112 px.
            val h = (tv.resources.displayMetrics.density * 56f + 0.5f).toInt()
            if (lp != null && lp.height != h) { lp.height = h; tv.layoutParams = lp }
        }
    }

    // ======== 工具方法 ========
    private fun dp(dp: Float): Int = (dp * requireContext().resources.displayMetrics.density + 0.5f).toInt()
    /**
     * The center row shows the "年" suffix while other rows drop it, so the suffix moves as the
     * selection changes.
     */
    fun TextView.removeYearSuffix() { val t = text.toString(); text = if (t.endsWith("年")) t.dropLast(1) else t }
    fun TextView.ensureYearSuffix() { val t = text.toString(); text = if (t.endsWith("年")) t else "$t" + "年"  }

    // ======== RecyclerView 样式与交互 ========
    private fun setupRecycler() {
        rvYear.layoutManager = LinearLayoutManager(requireContext())
        rvYear.itemAnimator = null
        rvYear.overScrollMode = View.OVER_SCROLL_NEVER
        rvYear.clipToPadding = false
        updateRecyclerPadding()
    }

    private fun updateRecyclerPadding() {
        // 上下留白，使首尾项也能滚动到中间位置
        val topPad = dp(120f)
        // 120dp of padding top and bottom, together with clipToPadding=false, lets the first and
        // last years scroll into the middle.
        rvYear.setPadding(0, topPad, 0, topPad)
    }

    private fun scrollToCenter(rv: RecyclerView, position: Int) {
        // Worked example: at density 1 with a 500px-high list, the inner height is 500-240=260, so
        // the offset is 130-28=102 px.
        val centerVisibleTop = (rv.height - rv.paddingTop - rv.paddingBottom) / 2 - dp(56f) / 2 // 56dp 为单项高度
        val lm = rv.layoutManager as LinearLayoutManager
        lm.scrollToPositionWithOffset(position, centerVisibleTop)
        // Records the year directly rather than waiting for the scroll listener.
        selectedYear = yearAdapter.getItem(position)
    }

    private fun updateVisualState(snapHelper: LinearSnapHelper) {
        // With no attached children the snap view is null and nothing is restyled.
        val centeredView: View = snapHelper.findSnapView(rvYear.layoutManager) ?: return
        val viewCenterY = (centeredView.top + centeredView.bottom) / 2
        for (i in 0 until rvYear.childCount) {
            val child = rvYear.getChildAt(i) ?: continue
            val childView = child.findViewById<TextView>(R.id.tv) ?: continue
            val childCenterY = (child.top + child.bottom) / 2
            // Distance from the snapped row measured in row heights. The snapped row is 0 and its
            // neighbours are about 1.
            val diff = abs(childCenterY - viewCenterY).toFloat() / child.height
            when {
                // Under half a row counts as the selected row. For example, 20px off a 56px row
                // gives 0.36.
                diff < 0.5f -> {
                    childView.textSize = 24f
                    childView.setTextColor(Color.BLACK)
                    childView.typeface = Typeface.DEFAULT_BOLD
                    // selectedYear therefore changes while the user scrolls, not only when the
                    // scroll stops.
                    selectedYear = yearAdapter.getItem(rvYear.getChildAdapterPosition(child))
                    childView.ensureYearSuffix()
                }
                // Rows up to one and a half rows away stay bold but half-transparent. Rows farther
                // out lose bold and get the lighter color.
                diff < 1.5f -> {
                    childView.textSize = 20f
                    childView.setTextColor(Color.parseColor("#80000000"))
                    childView.typeface = Typeface.DEFAULT_BOLD
                    childView.removeYearSuffix()
                }
                else -> {
                    childView.textSize = 20f
                    childView.setTextColor(Color.parseColor("#26000000"))
                    childView.typeface = Typeface.DEFAULT
                    childView.removeYearSuffix()
                }
            }
        }
    }
}
