/*
 * Binds one day cell of a month grid. It shades the cell and the day number by whether the date is
 * in the shown month. It then asks eventsProvider for that date's events and builds one tappable
 * chip for each event. Top padding for each position comes from topSpacers, so cells in the same
 * week can line up. Taps go to onEventClick for a chip and to onClick for the rest of the cell.
 */
package com.xh.lkrdstu.studyplan.calendar

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.studyplan.ProgressStausView
import com.xh.lkrdstu.weiget.IconTextView
import java.time.LocalDate

/**
 * items may be null; it is passed straight to the base adapter as its data list.
 */
class MonthGridAdapter(
    private val items: MutableList<DayCell>?,
    private val eventsProvider: (LocalDate) -> List<EventBean>,
    private val topSpacers: Map<Int, Int>?,
    private val onEventClick: ((date: LocalDate, index: Int, event: EventBean) -> Unit)?,
    // 点击日期回调
    private val onClick: (LocalDate) -> Unit
) : BaseQuickAdapter<DayCell, BaseViewHolder>(R.layout.item_calendar_day, items) {

    override fun convert(holder: BaseViewHolder, cell: DayCell) {
        val tvDay = holder.getView<TextView>(R.id.dayText)
        val container = holder.getView<LinearLayout>(R.id.eventsContainer)
        val context = holder.itemView.context
        // This is truncated to a whole multiplier, so a density of 2.75 gives a 2px stroke, while
        // the chip paddings below multiply the unrounded density.
        val density = context.resources.displayMetrics.density.toInt()

        val bg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(if (cell.inMonth) Utils.getColor(R.color.color_ffffff) else Utils.getColor(R.color.color_f8f8f8))
            setStroke(1 * density, 0XFFDDDDDD.toInt())
            cornerRadius = 0f
        }
        holder.itemView.background = bg

        tvDay.text = cell.date.dayOfMonth.toString()
        //不是本月日期,字体颜色透明度30，字体粗细常规体
        tvDay.setTextColor(if (cell.inMonth) Utils.getColor(R.color.color_b2090909) else Utils.getColor(R.color.color_4d000000))
        tvDay.setTypeface(null, if (cell.inMonth) Typeface.BOLD else Typeface.NORMAL)

        val events = eventsProvider(cell.date)
        // Item views are recycled, so chips left from a date bound earlier must be cleared before
        // the new ones are added.
        container.removeAllViews()
        container.visibility = View.VISIBLE
        // The week's top spacer for this cell, so each day's stack lines up with the tallest day.
        container.setPadding(0, topSpacers?.get(holder.bindingAdapterPosition) ?: 0, 0, 0)

        val pL = (EVENT_CONTAINER_H_PADDING * context.resources.displayMetrics.density).toInt()
        val pT = (EVENT_CONTAINER_V_PADDING * context.resources.displayMetrics.density).toInt()
        val chipSpacing = (EVENTS_BETWEEN * context.resources.displayMetrics.density).toInt()
        events.forEachIndexed { index, eventBean ->
            val itv = IconTextView(context).apply {
                // A top margin is set only on chips after the first, so N chips get N-1 gaps.
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { if (index > 0) topMargin = chipSpacing }
                setText(eventBean.name)
                // A status with no entry in these lookups falls back to gray text, the grey icon
                // and a fixed background tint.
                setTextColor(ProgressStausView.statusColors[eventBean.status] ?: Utils.getColor(R.color.gray))
                setTextSize(EVENT_TEXT_SIZE)
                setImageResId(ProgressStausView.statusIconResId[eventBean.status] ?: R.drawable.icon_progress_staus_grey)
                setPadding(pL, pT, pL, pT)
            }
            itv.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ProgressStausView.statusBackgroundColors[eventBean.status]
                    ?: Utils.getColor(R.color.color_1a576b95))
                //处理圆角
                cornerRadius = EVENT_CORNER_RADIUS
            }
            //添加日历事件的点击事件监听
            itv.setOnClickListener {
                // index is the chip's position in the provider's list for this date, so the caller
                // can find the matching event again.
                onEventClick?.invoke(cell.date, index, eventBean)
            }
            container.addView(itv)
        }

        // A tap on a chip is taken by the chip's own listener, so this fires only for taps
        // elsewhere in the cell.
        holder.itemView.setOnClickListener { onClick(cell.date) }
    }
    companion object{
        //定义日历事件的容器内边距---上下内边距
        const val EVENT_CONTAINER_V_PADDING:Float=5f
        //定义日历事件的容器内边距---左右内边距
        const val EVENT_CONTAINER_H_PADDING:Float=7f
        //日历事件圆角半径
        const val EVENT_CORNER_RADIUS:Float=4f
        //定义日历事件之间的间隔
        const val EVENTS_BETWEEN:Float=6f
        const val EVENT_TEXT_SIZE:Float=16f
    }
}
